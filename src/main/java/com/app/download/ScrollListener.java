package com.app.download;

import android.widget.AbsListView;

final class ScrollListener implements AbsListView.OnScrollListener {

   final ShowBoxAdapter adapter;

   ScrollListener(ShowBoxAdapter adapter) {
      this.adapter = adapter;
   }

   public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
   }

   public void onScrollStateChanged(AbsListView view, int scrollState) {
      switch(scrollState) {
         case 0: {
            this.adapter.loadVisibleRange();
            break;
         }
         case 1: {
            this.adapter.imageLoader.pause();
            break;
         }
         case 2: {
            this.adapter.imageLoader.pause();
            break;
         }
      }
   }
}
