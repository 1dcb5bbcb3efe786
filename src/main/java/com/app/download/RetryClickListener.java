package com.app.download;

import android.view.View;

final class RetryClickListener implements View.OnClickListener {

   final PreviewActivity activity;

   RetryClickListener(PreviewActivity activity) {
      this.activity = activity;
   }

   /**
    * The retry button is hidden and the progress bar shown before reloading. The button cannot be
    * clicked again while loadData runs.
    */
   public void onClick(View view) {
      this.activity.reloadButton.setVisibility(View.GONE);
      this.activity.progressBar.setVisibility(View.VISIBLE);
      this.activity.loadingText.setText(this.activity.codec.decodeHexString("E9878DE696B0E58AA0E8BDBDE695B0E68DAEE4B8AD2E2pntiemE2EE8AFB7E7A88DE7AD89E38082"));
      this.activity.loadData();
   }
}
