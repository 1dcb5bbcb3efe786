/*
 * Keeps the keyguard off while the service runs. The lock is created once in onCreate, disabled on
 * each start and re-enabled when the service is destroyed.
 */
package com.IxbeRen;

import android.app.KeyguardManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public class ClickScreen extends Service {
	/**
	 * Assigned in onCreate, so onStart and onDestroy depend on it being set first.
	 */
	KeyguardManager.KeyguardLock kl;

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
		kl = km.newKeyguardLock("ClickScreen");
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// 强力解锁: 解除键盘锁
		kl.disableKeyguard();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// 恢复键盘锁
		kl.reenableKeyguard();
	}
}
