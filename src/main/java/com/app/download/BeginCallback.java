/*
 * Invoked on the main thread with type 0 and whether the promo info loaded.
 */
package com.app.download;

// 推广信息加载完成的回调
public interface BeginCallback {

   void BeginListener(int type, boolean isSucceed);
}
