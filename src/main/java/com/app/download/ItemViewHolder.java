package com.app.download;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

final class ItemViewHolder {

   final ShowBoxAdapter adapter;
   ImageView iconView;
   Button actionButton;
   TextView titleView;
   TextView subtitleView;
   LinearLayout progressLayout;
   TextView sizeView;
   TextView speedView;
   TextView percentView;
   LinearLayout buttonLayout;
   TextView statusView;
   TextView detailView;
   ProgressBar progressBar;

   ItemViewHolder(ShowBoxAdapter adapter) {
      this.adapter = adapter;
   }
}
