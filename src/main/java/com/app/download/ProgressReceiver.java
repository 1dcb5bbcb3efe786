/*
 * Handles download broadcasts. A progress broadcast finds the row by URL key and sets its percent.
 * The completion broadcast finds it by package, sets 100 and opens the package installer on the
 * saved file. Either way the row switches from its info view to its progress view.
 */
package com.app.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.io.File;

// 下载进度与完成: 更新行, 完成后打开安装界面
final class ProgressReceiver extends BroadcastReceiver {

   final ShowBoxAdapter adapter;

   ProgressReceiver(ShowBoxAdapter adapter) {
      this.adapter = adapter;
   }

   public void onReceive(Context context, Intent intent) {
      boolean done = "ycf.usg.bwk".equals(intent.getAction());
      DownloadTask task = done ? this.adapter.findItemByPackage(intent.getStringExtra("package"))
         : this.adapter.findItemByKey(intent.getStringExtra("key"));
      // A progress extra of 25 shows "25%", and a missing extra counts as 0.
      int progress = done ? 100 : intent.getIntExtra("progress", 0);
      task.downloadProgress = progress;
      task.percentText = progress + "%";
      task.setInfoVisibility(View.GONE);
      task.setProgressVisibility(View.VISIBLE);
      this.adapter.notifyDataSetChanged();
      if(done) {
         this.adapter.activity.startActivity(new Intent(Intent.ACTION_VIEW)
            .setDataAndType(Uri.fromFile(new File(intent.getStringExtra("path"))), "application/vnd.android.package-archive"));
      }
   }
}
