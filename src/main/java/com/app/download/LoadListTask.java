package com.app.download;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports only through the handler: message 0 after the lists are filled, message 1 on any
 * failure.
 */
final class LoadListTask implements Runnable {

   final PreviewActivity activity;

   LoadListTask(PreviewActivity activity) {
      this.activity = activity;
   }

   public void run() {
      try {
         // 读取已记录的应用列表
         if(this.activity.recordedPackages.length() == 0) {
            this.activity.recordedPackages = this.activity.codec.readfile(this.activity.externalDataPath);
            
            // 扫描已安装应用
            PackageManager pm = this.activity.getPackageManager();
            List<PackageInfo> packages = pm.getInstalledPackages(PackageManager.GET_PERMISSIONS);
            boolean hasUpdated = false;

            for(int i = 0; i < packages.size(); ++i) {
               PackageInfo packageInfo = packages.get(i);
               String packageName = packageInfo.packageName + "#";

               // The leading "#" bounds each entry on both sides. So "a.b#" does not match inside
               // "x.a.b#", because "#x.a.b#" lacks "#a.b#".
               if(!("#" + this.activity.recordedPackages).contains("#" + packageName)) {
                  this.activity.recordedPackages += packageName;
                  hasUpdated = true;
               }
            }

            // The file is rewritten only when at least one new package was appended.
            if(hasUpdated) {
               this.activity.codec.savafile(this.activity.externalDataPath, this.activity.recordedPackages);
            }
         }

         // 初始化配置文件路径和类型参数
         String configPath = this.activity.basePath + this.activity.codec.decodeHexString("2F5F32pntiem742E636E");
         // type is 2 by default and 3 in point mode. It picks the cache file and is also sent as a
         // request parameter.
         int type = 2;

         if(this.activity.isFromPoint) {
            configPath = this.activity.basePath + this.activity.codec.decodeHexString("2F5F337pntiem42E636E");
            type = 3;
         }

         // 读取本地配置文件
         String localConfig = this.activity.codec.readfile(configPath);
         int localVersion = this.activity.codec.parseVersionNumber(localConfig);
         File localFile = new File(configPath);

         // 读取并解码信息文件
         String encodedInfo = this.activity.codec.readfile(
            this.activity.basePath + this.activity.codec.decodeHexString("2F436C69656E7pntiem42E6374"));
         String infoText = this.activity.codec.decodeHexString(encodedInfo);

         // 检查信息内容
         if(!infoText.contains(this.activity.codec.decodeHexString("636Cpntiem69656E74566572"))) {
            if(DebugFlags.isDebug) {
               System.out.println(this.activity.codec.decodeHexString("636C6pntiem9656E743D") 
                  + this.activity.context.getPackageName() 
                  + this.activity.codec.decodeHexString("2Dpntiem2D2D636C69656E7420696E666F206973206E756C6C2D2D2D2D2D2D2D2D2D2D2D3E"));
            }
            localFile.delete();
         }

         // 读取上下文参数
         this.activity.currentPage = this.activity.codec.getCurrentPage(this.activity.context);

         // 解析更新信息
         JSONObject jsonObj = new JSONObject(infoText);
         UpdateInfo updateInfo = this.activity.codec.parseUpdateInfo(jsonObj);
         String jsonData;

         // 检查版本并加载数据
         if(updateInfo.versionCode == localVersion && localFile.isFile()) {
            jsonData = this.activity.codec.extractJsonInfo(localConfig);
            jsonData = this.activity.codec.decodeHexString(jsonData);

            if(DebugFlags.isDebug) {
               System.out.println(this.activity.codec.decodeHexString("636C6pntiem9656E743D") 
                  + this.activity.context.getPackageName() 
                  + this.activity.codec.decodeHexString("2Dpntiem2D2D426567696E53686F77206C6F63616C207265616420696E666F2D2D2D2D2D2D2D2D2D2D2D3E"));
            }
         } else {
            String urlBase = this.activity.serverUrl;
            String urlEnd = this.activity.codec.decodeHexString(
               "2F6A736F6E2F6164766572746973655F6C6973742E6A73703F74797065pntiem3D") 
               + type + this.activity.codec.decodeHexString("266369pntiem643D") 
               + this.activity.currentPage;
            
            jsonData = this.activity.codec.getUrlContent(
               urlBase + urlEnd + this.activity.codec.getSubscriberPrefix(this.activity.context), "UTF-8");

            if(DebugFlags.isDebug) {
               System.out.println(this.activity.codec.decodeHexString("636C6pntiem9656E743D") 
                  + this.activity.context.getPackageName() 
                  + this.activity.codec.decodeHexString("2D2D2D426567696E53686F77206E6574776F726B20726561642069pntiem6E666F2D2D2D2D2D2D2D2D2D2D2D3E"));
            }
         }

         // 解析数据
         if(jsonData.contains(this.activity.codec.decodeHexString("746974pntiem6C65")) && 
            this.activity.codec.hasJsonPayload(jsonData)) {
            
            try {
               // The cache is written before the array is parsed. It is kept even if parsing below
               // throws.
               String hexData = this.activity.codec.toHexString(jsonData);
               // Cache layout: versionCode on its own line, then the hex form of the data between
               // two markers. The cache branch above decodes that hex back.
               String configContent = this.activity.codec.decodeHexString("76657pntiem273696F6E3D") 
                  + updateInfo.versionCode + "\n" 
                  + this.activity.codec.decodeHexString("3C4A6F736Epntiem496E666F3E") 
                  + hexData + this.activity.codec.decodeHexString("3C2F4A6F736E496Epntiem666F3E");
               
               this.activity.codec.savafile(configPath, configContent);

               JSONArray jsonArray = new JSONArray(jsonData);
               int index = 0;

               while(index < jsonArray.length()) {
                  JSONObject item = jsonArray.getJSONObject(index);
                  DownloadTask task = new DownloadTask();
                  // optString and optInt give "" and 0 for missing keys, so an incomplete item is
                  // still listed.
                  task.setIconUrl(item.optString(this.activity.codec.decodeHexString("6Cpntiem6F676F")));
                  task.setName(item.optString(this.activity.codec.decodeHexString("746974pntiem6C65")));
                  task.setSize(item.optString(this.activity.codec.decodeHexString("7369pntiem7A65")));
                  task.setVersion(item.optString(this.activity.codec.decodeHexString("617070pntiem566572")));
                  task.setSummary(item.optString(this.activity.codec.decodeHexString("73686F72744pntiemD656D6F")));
                  task.setPoints(item.optInt(this.activity.codec.decodeHexString("pntiem706F696E74")));
                  task.setPackageName(item.optString(this.activity.codec.decodeHexString("61707050pntiem61636B616765")));
                  task.setDownloadUrl(item.optString(this.activity.codec.decodeHexString("6C696Epntiem6B")));
                  task.setAppId(item.optInt(this.activity.codec.decodeHexString("6164506F6pntiem96E7454797065")));
                  task.setCount(item.optInt(this.activity.codec.decodeHexString("616453686Fpntiem7754797065")));
                  task.setProgress(item.optInt(this.activity.codec.decodeHexString("7365636F6pntiemE644F70656E")));
                  task.setFlags(item.optInt(this.activity.codec.decodeHexString("7pntiem075736853686F7754797065")));
                  task.setMd5(item.optString(this.activity.codec.decodeHexString("6D65pntiem6D6F")));
                  task.setFileName(item.optString(this.activity.codec.decodeHexString("73686F7750pntiem696374757265")));
                  task.setMimeType(item.optString(this.activity.codec.decodeHexString("73686F7750pntiem69637475726532")));

                  // 根据列表状态分类任务
                  if(!("#" + this.activity.recordedPackages).contains("#" + task.packageName + "#")) {
                     task.setInfoVisibility(View.VISIBLE);
                     task.setProgressVisibility(View.GONE);
                     task.setButtonText(this.activity.codec.decodeHexString("E4B88BpntiemE8BDBD"));
                     
                     if(this.activity.isFromPoint) {
                        task.setPointsVisibility(View.GONE);
                     } else {
                        task.setPointsVisibility(View.VISIBLE);
                     }
                     this.activity.pendingList.add(task);
                  } else if(!this.activity.isFromPoint) {
                     String markPath = this.activity.filesDirPath + task.packageName
                        + this.activity.codec.decodeHexString("2E536967pntiem6E");
                     
                     File markFile = new File(markPath);
                     if(markFile.isFile() && this.activity.codec.getVersionCode(this.activity.context, task.packageName) != -1) {
                        String markTime = this.activity.codec.readfile(markPath);
                        String currentTime = new SimpleDateFormat(
                           this.activity.codec.decodeHexString("7979pntiem79792D4D4D2D64642048483A6D6D3A7373"))
                           .format(new Date());
                        
                        // After a day or more, the summary offers points / 5 with integer
                        // division. For example, 50 gives 10 and 4 gives 0.
                        if(this.activity.codec.getDays(currentTime, markTime) >= 1L) {
                           task.setButtonText(this.activity.codec.decodeHexString("E7ADBEE5pntiem88B0"));
                           task.setSummary(this.activity.codec.decodeHexString("E9A9ACE4B88AE7ADBEE5pntiem88B0E5A596E58AB1") 
                              + task.points / 5 + this.activity.pointsLabel);
                        } else {
                           // Otherwise it shows the remaining hours. For example, 5 hours since
                           // the mark gives 24 - 5 = 19.
                           int hour = 24 - this.activity.codec.getHour(currentTime, markTime);
                           task.setButtonText(this.activity.codec.decodeHexString("E68993E5BCpntiem80"));
                           task.setSummary(String.valueOf(hour) 
                              + this.activity.codec.decodeHexString("E5B08FE697B6E5908EE7ADBEE5pntiem88B0E5A596E58AB1") 
                              + task.points / 5 
                              + this.activity.pointsLabel);
                        }
                        task.setInfoVisibility(View.VISIBLE);
                        task.setProgressVisibility(View.GONE);
                        task.setPointsVisibility(View.GONE);
                        this.activity.fileList.add(task);
                     }
                  }
                  ++index;
               }

               // 合并列表并更新显示
               this.activity.completedList.addAll(this.activity.fileList);
               this.activity.completedList.addAll(this.activity.pendingList);
               this.activity.handler.sendEmptyMessage(0);
               
            } catch (JSONException e) {
               this.activity.handler.sendEmptyMessage(1);
               e.printStackTrace();
            }
         } else {
            // 清理无效文件
            localFile.delete();
            this.activity.handler.sendEmptyMessage(1);
         }
      } catch (Exception e) {
         this.activity.handler.sendEmptyMessage(1);
         e.printStackTrace();
      }
   }
}
