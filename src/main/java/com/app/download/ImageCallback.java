/*
 * Both methods run on the main thread and are keyed by list position.
 */
package com.app.download;

import android.graphics.Bitmap;

interface ImageCallback {

   void showBitmap(Integer position, Bitmap bitmap);

   void showPlaceholder(Integer position);
}
