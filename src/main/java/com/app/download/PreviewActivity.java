/*
 * Shows the promo app list. onCreate works out the paths, finds the views by resource name and
 * runs LoadListTask on a background thread. The handler gets the outcome: what 0 builds a
 * ShowBoxAdapter over completedList, and anything else shows the retry button and an error text.
 */
package com.app.download;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.IxbeRen.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

// 推荐软件列表
public class PreviewActivity extends Activity {

   Context context;
   AppUtils codec = new AppUtils();
   boolean isFromPoint;
   String recordedPackages = ""; // 已记录的包名, 以 # 结尾
   String externalDataPath;
   String externalDocsPath;
   String basePath;
   String filesDirPath;
   String serverUrl; // 推广服务器地址
   int currentPage;
   String pointsLabel = "积分";
   /**
    * A one-pixel bitmap whose ARGB value is fully opaque grey.
    */
   Bitmap defaultIcon = Bitmap.createBitmap(new int[] {0xFF999999}, 1, 1, Bitmap.Config.ARGB_8888);
   List pendingList = new ArrayList();
   List fileList = new ArrayList();
   List completedList = new ArrayList();
   ShowBoxAdapter adapter;
   BroadcastReceiver receiver;
   ListView listView;
   Button reloadButton;
   ProgressBar progressBar;
   TextView loadingText;

   /**
    * Created with the activity on the main thread, so handleMessage may touch views. The progress
    * bar is hidden in both outcomes.
    */
   Handler handler = new Handler() {
      public void handleMessage(Message msg) {
         PreviewActivity activity = PreviewActivity.this;
         activity.progressBar.setVisibility(View.GONE);
         if(msg.what == 0) {
            activity.loadingText.setVisibility(View.GONE);
            // Each successful load builds a new adapter, replacing any earlier one.
            activity.adapter = new ShowBoxAdapter(activity, activity.completedList, activity.listView);
            activity.listView.setAdapter(activity.adapter);
         } else {
            activity.reloadButton.setVisibility(View.VISIBLE);
            activity.loadingText.setText("数据加载失败, 请检查网络后重试");
         }
      }
   };

   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(ResourceIdHelper.getLayoutId(this, "qgm_show_box"));
      this.context = this;
      this.isFromPoint = getIntent().getBooleanExtra("isFromPoint", false);
      // basePath sits beside the private files folder, while externalDocsPath on shared storage
      // receives downloads and packages.db.
      this.basePath = getFilesDir().getParent() + "/Document/";
      this.filesDirPath = getFilesDir().getPath() + "/";
      this.externalDocsPath = Environment.getExternalStorageDirectory().getPath() + "/Document/";
      // The folder must exist before a download writes into it, and a failed mkdirs is ignored.
      new File(this.externalDocsPath).mkdirs();
      this.externalDataPath = this.externalDocsPath + "packages.db";
      this.serverUrl = getString(R.string.promo_server);
      this.listView = (ListView)findViewById(ResourceIdHelper.getId(this, "qgm_show_box_list"));
      this.reloadButton = (Button)findViewById(ResourceIdHelper.getId(this, "qgm_show_box_reload"));
      this.progressBar = (ProgressBar)findViewById(ResourceIdHelper.getId(this, "qgm_show_box_progress"));
      this.loadingText = (TextView)findViewById(ResourceIdHelper.getId(this, "qgm_show_box_loading"));
      findViewById(ResourceIdHelper.getId(this, "qgm_show_box_back")).setOnClickListener(new FinishClickListener(this));
      this.reloadButton.setOnClickListener(new RetryClickListener(this));
      // Loading starts only after every view field is assigned, because the handler uses them.
      this.loadData();
   }

   void loadData() {
      new Thread(new LoadListTask(this)).start();
   }

   protected void onDestroy() {
      super.onDestroy();
      if(this.receiver != null) {
         // receiver stays null unless assigned, and unregistering a null receiver would throw.
         unregisterReceiver(this.receiver);
      }
   }
}
