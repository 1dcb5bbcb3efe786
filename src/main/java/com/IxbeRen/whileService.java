/*
 * Polls the foreground task once a second. It stops LockService when the top package is in the
 * exception list and starts it otherwise. exceptionList is read in onCreate and reloaded on each
 * "RefreshPackage" broadcast. The worker thread only reads state and posts messages, and the
 * handler does the start and stop calls. The existence of the file at startPath marks that
 * LockService was started, so repeated ticks start it once. onDestroy stops the loop and, if that
 * file exists, broadcasts "whileService" so onDestroyStartService starts LockService again.
 */
package com.IxbeRen;

import android.app.ActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.app.download.AppUtils;

import java.io.File;

public class whileService extends Service {
	volatile boolean isRun = false;
	String startPath = "/data/data/com.IxbeRen/startPath.db";
	AppUtils fun = new AppUtils();
	String packagePath = "/data/data/com.IxbeRen/packagePath.db";
	/**
	 * Stays empty if the file cannot be read, so no package counts as an exception.
	 */
	String exceptionList = "";
	MyReceiver myReceiver;

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		myReceiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("RefreshPackage");
		registerReceiver(myReceiver, filter);
		try {
			exceptionList = fun.readfile(packagePath);
		} catch (Exception e) {
		}
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// Guards against starting a second polling thread on a repeat start. isRun is volatile,
		// so the stop set in onDestroy reaches the thread.
		if (!isRun) {
			isRun = true;
			new Thread() {
				public void run() {
					while (isRun) {
						ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
						ActivityManager.RunningTaskInfo info = am
								.getRunningTasks(Integer.MAX_VALUE).get(0);
						ComponentName cn = info.topActivity;
						String topPackage = cn.getPackageName();
						// Matches a whole "#"-delimited entry of the list, so a short package
						// name does not match inside a longer one.
						if (("#" + exceptionList).contains("#" + topPackage + "#")) {
							handler.sendEmptyMessage(0);
						} else {
							handler.sendEmptyMessage(1);
						}

						try {
							// Sets the one-second polling period; each pass sends one message.
							Thread.sleep(1000);
						} catch (InterruptedException e) {
						}
					}
				}
			}.start();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(myReceiver);
		// Setting isRun to false ends the loop after its current sleep.
		isRun = false;
		File file = new File(startPath);
		if (file.isFile()) {
			Intent intent = new Intent();
			intent.setAction("whileService");
			sendBroadcast(intent);
		}
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// what 0 means the top package is an exception: LockService is stopped and the flag
			// file is removed.
			if (msg.what == 0) {
				stopService(new Intent(whileService.this, LockService.class));
				new File(startPath).delete();
			} else {
				File file = new File(startPath);
				// Starts LockService only when the flag file is absent, so only the first
				// non-excepted tick after a stop does work.
				if (!file.isFile()) {
					startService(new Intent(whileService.this,
							LockService.class));
					try {
						// Writes an empty file as the flag; if the save fails, the next tick
						// starts LockService again.
						fun.savafile(startPath, "");
					} catch (Exception e) {
					}
				}
			}
		}
	};

	 class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				exceptionList = fun.readfile(packagePath);
			} catch (Exception e) {
			}
		}
	}

}
