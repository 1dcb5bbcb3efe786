/*
 * Loads each icon on its own thread, caches it in the folder under the URL's last segment, and
 * posts the result to the main thread. setRange and pause decide whether a finished result still
 * reaches the callback.
 */
package com.app.download;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;

// 图标: 后台加载, 存为文件, 在主线程回调
final class ImageLoader {

   final String folder;
   final Handler handler = new Handler(Looper.getMainLooper());
   int first = 0;
   int last = Integer.MAX_VALUE;
   boolean paused;

   ImageLoader(Context context, String folder) {
      this.folder = folder;
   }

   void loadAsync(final Integer position, final String url, final ImageCallback callback) {
      new Thread(() -> {
         File file = new File(this.folder + url.substring(url.lastIndexOf('/') + 1));
         Bitmap bitmap = null;
         // Locking on the loader runs one download or decode at a time, so two threads never write
         // the same cache file together.
         synchronized(this) {
            try {
               if(!file.isFile()) {
                  byte[] data = AppUtils.get(url);
                  FileOutputStream out = new FileOutputStream(file);
                  out.write(data);
                  out.close();
               }
               bitmap = BitmapFactory.decodeFile(file.getPath());
            } catch (Exception e) {
               // A failed download or write deletes the partial file, so the next request fetches
               // it again.
               file.delete();
            }
         }
         final Bitmap result = bitmap;
         this.handler.post(() -> {
            int index = position.intValue();
            // The range is checked when the result is delivered. With a range of 0..9, a result
            // for position 12 is dropped.
            if(!this.paused && index >= this.first && index <= this.last) {
               if(result != null) {
                  callback.showBitmap(position, result);
               } else {
                  callback.showPlaceholder(position);
               }
            }
         });
      }).start();
   }

   void setRange(int first, int last) {
      this.first = first;
      this.last = last;
   }

   void pause() {
      this.paused = true;
   }

   void resume() {
      this.paused = false;
   }
}
