package com.app.download;

import android.widget.AbsListView;

final class ScrollListener implements AbsListView.OnScrollListener {

   final ShowBoxAdapter adapter;

   ScrollListener(ShowBoxAdapter adapter) {
      this.adapter = adapter;
   }

   /**
    * Position changes are not used; only state changes matter.
    */
   public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
   }

   /**
    * Image loading pauses while the list is touched or flung. On idle it resumes for rows around
    * the visible ones.
    */
   public void onScrollStateChanged(AbsListView view, int scrollState) {
      switch(scrollState) {
         case AbsListView.OnScrollListener.SCROLL_STATE_IDLE: {
            this.adapter.loadVisibleRange();
            break;
         }
         case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL: {
            this.adapter.imageLoader.pause();
            break;
         }
         case AbsListView.OnScrollListener.SCROLL_STATE_FLING: {
            this.adapter.imageLoader.pause();
            break;
         }
      }
   }
}
