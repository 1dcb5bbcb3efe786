/*
 * Handles a promo row's button. An installed package gets a dialog offering to open it, and
 * otherwise the APK downloads on a new thread. Progress and completion go out as broadcasts, which
 * ProgressReceiver uses to update the row.
 */
package com.app.download;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

// 行的按钮: 已安装则提示打开, 否则后台下载
final class DownloadClickListener implements View.OnClickListener, Runnable {

   final ShowBoxAdapter adapter;
   final DownloadTask task;

   DownloadClickListener(ShowBoxAdapter adapter, DownloadTask task, int position) {
      this.adapter = adapter;
      this.task = task;
   }

   public void onClick(View view) {
      PreviewActivity activity = this.adapter.activity;
      // A version code of -1 means the package lookup failed, so the app counts as not installed.
      if(activity.codec.getVersionCode(activity.context, this.task.packageName) != -1) {
         new AlertDialog.Builder(activity).setTitle(this.task.name).setMessage("已安装")
            .setPositiveButton(activity.codec.decodeHexString("E68993E5BCpntiem80"), new OpenAppClickListener(activity, this.task.packageName))
            .setNegativeButton("取消", null).show();
      } else {
         new Thread(this).start();
      }
   }

   public void run() {
      PreviewActivity activity = this.adapter.activity;
      String link = this.task.downloadUrl;
      // The file is named after the last URL segment, so .../files/app.apk is saved as app.apk in
      // the external Document folder.
      File file = new File(activity.externalDocsPath + link.substring(link.lastIndexOf('/') + 1));
      try {
         URLConnection connection = new URL(link).openConnection();
         int total = connection.getContentLength();
         InputStream in = connection.getInputStream();
         FileOutputStream out = new FileOutputStream(file);
         byte[] buffer = new byte[8192];
         int done = 0;
         for(int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
            done += n;
            // The percent is based on the reported length, so 50,000 of 200,000 bytes gives 25.
            // The link is the key ProgressReceiver matches with findItemByKey.
            activity.sendBroadcast(new Intent("izo.wxk.ovq").putExtra("key", link).putExtra("progress", done * 100 / total));
         }
         out.close();
         in.close();
         // Completion is keyed by package name and carries the saved path for the installer
         // screen.
         activity.sendBroadcast(new Intent("ycf.usg.bwk").putExtra("package", this.task.packageName).putExtra("path", file.getPath()));
      } catch (Exception e) {
         e.printStackTrace();
      }
   }
}
