/*
 * Holds the views of one promo row, split into an info group and a progress group that match
 * DownloadTask's visibility fields. The owning adapter is fixed at construction.
 */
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
   TextView pointsView;
   TextView titleView;
   LinearLayout infoLayout;
   TextView sizeView;
   TextView versionView;
   TextView summaryView;
   LinearLayout progressLayout;
   TextView statusView;
   TextView percentView;
   ProgressBar progressBar;

   ItemViewHolder(ShowBoxAdapter adapter) {
      this.adapter = adapter;
   }
}
