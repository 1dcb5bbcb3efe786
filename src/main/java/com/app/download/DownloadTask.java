package com.app.download;

import android.graphics.Bitmap;

// 列表中的一行: 推广的应用及其下载状态
final class DownloadTask {

   String packageName; // 图标地址
   String name;
   String iconUrl; // 大小
   String description; // 版本
   String url; // 简介
   int totalSize; // 积分
   String version; // 包名
   String savePath; // 下载地址
   int appId;
   int count;
   int progress;
   int flags;
   String md5;
   String fileName;
   String mimeType;
   int retryCount; // 简介区的可见性
   int state; // 进度区的可见性
   String cookie; // 按钮文字
   int speed; // 积分的可见性
   int startPosition;
   int endPosition; // 下载进度
   String tag; // 百分比
   Bitmap icon;

   void setPackageName(String packageName) { this.packageName = packageName; }
   void setName(String name) { this.name = name; }
   void setIconUrl(String iconUrl) { this.iconUrl = iconUrl; }
   void setDescription(String description) { this.description = description; }
   void setUrl(String url) { this.url = url; }
   void setTotalSize(int totalSize) { this.totalSize = totalSize; }
   void setVersion(String version) { this.version = version; }
   void setSavePath(String savePath) { this.savePath = savePath; }
   void setAppId(int appId) { this.appId = appId; }
   void setCount(int count) { this.count = count; }
   void setProgress(int progress) { this.progress = progress; }
   void setFlags(int flags) { this.flags = flags; }
   void setMd5(String md5) { this.md5 = md5; }
   void setFileName(String fileName) { this.fileName = fileName; }
   void setMimeType(String mimeType) { this.mimeType = mimeType; }
   void setRetryCount(int retryCount) { this.retryCount = retryCount; }
   void setState(int state) { this.state = state; }
   void setCookie(String cookie) { this.cookie = cookie; }
   void setSpeed(int speed) { this.speed = speed; }
   void setStartPosition(int startPosition) { this.startPosition = startPosition; }
   void setIcon(Bitmap icon) { this.icon = icon; }
}
