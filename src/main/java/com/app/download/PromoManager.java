/*
 * Creating it starts a background fetch of promo info from the server. On success the text is
 * saved as hex in the app's Document folder, and the listener is told on the main thread. update
 * later reads that file to offer a newer version, and onKeyDown clears the listener so a pending
 * result is dropped. The listener, page and active flag are static and shared by all instances.
 */
package com.app.download;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.Toast;

import com.IxbeRen.R;

import java.io.File;

import org.json.JSONObject;

// 推广: 从推广服务器加载信息, 打开推荐列表, 检测更新
public class PromoManager {

   public static boolean isPromoActive;
   static BeginCallback listener;
   static int currentPage;
   final AppUtils codec = new AppUtils();
   final String infoPath;

   public PromoManager(Context context, int page) {
      currentPage = page;
      String basePath = context.getFilesDir().getParent() + "/Document/";
      new File(basePath).mkdirs();
      this.infoPath = basePath + this.codec.decodeHexString("2F436C69656E7pntiem42E6374");
      final String url = context.getString(R.string.promo_server) + this.codec.decodeHexString("2F436C69656E7pntiem42E6374");
      final Handler handler = new Handler(Looper.getMainLooper());
      new Thread(() -> {
         String info = this.codec.getUrlContent(url, "UTF-8");
         // Success needs the response to contain a marker string, so a network failure, which
         // gives "", counts as a failure.
         boolean loaded = info.contains(this.codec.decodeHexString("636Cpntiem69656E74566572"));
         try {
            if(loaded) {
               this.codec.savafile(this.infoPath, this.codec.toHexString(info));
            }
         } catch (Exception e) {
            loaded = false;
         }
         final boolean isSucceed = loaded;
         // The listener is read when the post runs. setOnBeginListener must come before the fetch
         // ends, or the result is lost.
         handler.post(() -> {
            // 返回键结束后不再回调
            if(listener != null) {
               isPromoActive = isSucceed;
               listener.BeginListener(0, isSucceed);
            }
         });
      }).start();
   }

   public void setOnBeginListener(BeginCallback callback) {
      listener = callback;
   }

   public void startShowApp(Activity activity, boolean isFromPoint) {
      activity.startActivity(new Intent(activity, PreviewActivity.class).putExtra("isFromPoint", isFromPoint));
   }

   public void update(final Activity activity, boolean showLatest) {
      UpdateInfo info = new UpdateInfo();
      try {
         // A missing or unreadable file leaves the default versionCode of 0, so no dialog appears
         // for any installed version code of 0 or more.
         info = this.codec.parseUpdateInfo(new JSONObject(this.codec.decodeHexString(this.codec.readfile(this.infoPath))));
      } catch (Exception e) {
      }
      if(info.versionCode > this.codec.getVersionCode(activity, activity.getPackageName())) {
         final Uri uri = Uri.parse(info.url);
         new AlertDialog.Builder(activity).setTitle("发现新版本")
            .setPositiveButton(this.codec.decodeHexString("E4B88BpntiemE8BDBD"), (dialog, which) -> activity.startActivity(new Intent(Intent.ACTION_VIEW, uri)))
            .setNegativeButton("取消", null).show();
      } else if(showLatest) {
         Toast.makeText(activity, "已是最新版本", Toast.LENGTH_SHORT).show();
      }
   }

   // 返回键: 结束推广
   public static void onKeyDown(Activity activity, KeyEvent event) {
      isPromoActive = false;
      listener = null;
   }
}
