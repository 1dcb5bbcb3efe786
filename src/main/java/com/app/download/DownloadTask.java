/*
 * One promo row. It holds the app details plus the view state the list reads: visibility
 * constants, button text, download progress and the icon. The fields are package-private, and each
 * setter only assigns.
 */
package com.app.download;

import android.graphics.Bitmap;

// 列表中的一行: 推广的应用及其下载状态
final class DownloadTask {

   String iconUrl;
   String name;
   String size;
   String version;
   String summary;
   int points;
   String packageName;
   /**
    * DownloadClickListener names the saved file after this URL's last segment and also uses the
    * URL as the progress broadcast key.
    */
   String downloadUrl;
   int appId;
   int count;
   int progress;
   int flags;
   String md5;
   String fileName;
   String mimeType;
   /**
    * Holds a View visibility constant. ProgressReceiver sets it to GONE while making
    * progressVisibility VISIBLE.
    */
   int infoVisibility;
   int progressVisibility;
   String buttonText;
   int pointsVisibility;
   int startPosition;
   /**
    * A 0 to 100 percentage set by ProgressReceiver, which becomes 100 once the completion
    * broadcast arrives.
    */
   int downloadProgress;
   /**
    * The shown form of downloadProgress, so 25 becomes "25%".
    */
   String percentText;
   Bitmap icon;

   void setIconUrl(String iconUrl) { this.iconUrl = iconUrl; }
   void setName(String name) { this.name = name; }
   void setSize(String size) { this.size = size; }
   void setVersion(String version) { this.version = version; }
   void setSummary(String summary) { this.summary = summary; }
   void setPoints(int points) { this.points = points; }
   void setPackageName(String packageName) { this.packageName = packageName; }
   void setDownloadUrl(String downloadUrl) { this.downloadUrl = downloadUrl; }
   void setAppId(int appId) { this.appId = appId; }
   void setCount(int count) { this.count = count; }
   void setProgress(int progress) { this.progress = progress; }
   void setFlags(int flags) { this.flags = flags; }
   void setMd5(String md5) { this.md5 = md5; }
   void setFileName(String fileName) { this.fileName = fileName; }
   void setMimeType(String mimeType) { this.mimeType = mimeType; }
   void setInfoVisibility(int infoVisibility) { this.infoVisibility = infoVisibility; }
   void setProgressVisibility(int progressVisibility) { this.progressVisibility = progressVisibility; }
   void setButtonText(String buttonText) { this.buttonText = buttonText; }
   void setPointsVisibility(int pointsVisibility) { this.pointsVisibility = pointsVisibility; }
   void setStartPosition(int startPosition) { this.startPosition = startPosition; }
   void setIcon(Bitmap icon) { this.icon = icon; }
}
