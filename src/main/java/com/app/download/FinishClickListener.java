package com.app.download;

import android.view.View;

final class FinishClickListener implements View.OnClickListener {

   final PreviewActivity activity;

   FinishClickListener(PreviewActivity activity) {
      this.activity = activity;
   }

   /**
    * Closes the preview screen directly, with nothing saved first.
    */
   public void onClick(View view) {
      this.activity.finish();
   }
}
