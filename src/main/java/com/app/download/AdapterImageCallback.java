package com.app.download;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

/**
 * Hands loaded icons back to a list row. The row is found by the Integer position tag that getView
 * puts on each row's icon view.
 */
final class AdapterImageCallback implements ImageCallback {

   final ShowBoxAdapter adapter;

   AdapterImageCallback(ShowBoxAdapter adapter) {
      this.adapter = adapter;
   }

   public void showBitmap(Integer position, Bitmap bitmap) {
      // No view is found when the row has scrolled away or now shows another position. The bitmap
      // is then dropped and not cached on the task.
      View view = this.adapter.activity.adapter.listView.findViewWithTag(position);
      if(view != null) {
         ((ImageView)view.findViewById(ResourceIdHelper.getId(this.adapter.activity.context, "qgm_show_box_item_imageview"))).setImageBitmap(bitmap);
         ((DownloadTask)this.adapter.activity.adapter.items.get(position.intValue())).setIcon(bitmap);
      }
   }

   public void showPlaceholder(Integer position) {
      View view = this.adapter.activity.adapter.listView.findViewWithTag(position);
      if(view != null) {
         ((ImageView)view.findViewById(ResourceIdHelper.getId(this.adapter.activity.context, "qgm_show_box_item_imageview"))).setImageBitmap(this.adapter.activity.defaultIcon);
      }
   }
}
