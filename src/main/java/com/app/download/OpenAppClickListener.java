package com.app.download;

import android.content.DialogInterface;

/**
 * Dialog handler that opens the package fixed at construction. which is ignored, so every button
 * opens it.
 */
final class OpenAppClickListener implements DialogInterface.OnClickListener {

   final PreviewActivity activity;
   private final String packageName; // 包名

   OpenAppClickListener(PreviewActivity activity, String packageName) {
      this.activity = activity;
      this.packageName = packageName;
   }

   public void onClick(DialogInterface dialog, int which) {
      this.activity.codec.openApp(this.activity.context, this.packageName);
   }
}
