/*
 * The fields stay 0 and null until parseUpdateInfo fills them.
 */
package com.app.download;

final class UpdateInfo {

   int versionCode;
   String url;
}
