/*
 * Restarts the app's services after a delay, choosing the work by intent action.
 * "onDestroyStartService" and "whileService" start LockService after three seconds. On boot, if
 * the checkbox_0 preference is on, it shows a toast and after one second starts both LockService
 * and whileService. A worker thread sleeps, and the handler performs the startService calls.
 * whileService broadcasts "whileService" from onDestroy.
 */
package com.IxbeRen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.widget.Toast;

public class onDestroyStartService extends BroadcastReceiver {
	Context context;
	@Override
	public void onReceive(Context ctx, Intent intent) {
		// Kept in a field because the handler starts the services after onReceive has returned.
		context=ctx;
		if (intent.getAction().equals("onDestroyStartService")) {
			new Thread() {
				public void run() {
					try {
						Thread.sleep(3000);
						handler.sendEmptyMessage(0);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}.start();
		} else if(intent.getAction().equals("android.intent.action.BOOT_COMPLETED")){
			// A missing preference counts as on, because the default is true.
			boolean storedCheckbox0=PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean("checkbox_0", true);
			if (storedCheckbox0) {
				Toast.makeText(context, "安卓光感锁屏解锁已经启动！", Toast.LENGTH_LONG).show();
				new Thread() {
					public void run() {
						try {
							Thread.sleep(1000);
							handler.sendEmptyMessage(1);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}.start();
			}
		} else if (intent.getAction().equals("whileService")) {
			new Thread() {
				public void run() {
					try {
						Thread.sleep(3000);
						handler.sendEmptyMessage(2);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}.start();
		}
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message codes: 0 comes from "onDestroyStartService", 1 from boot and 2 from
			// "whileService". Only code 1 also starts whileService.
			if (msg.what == 0) {
				Intent intent = new Intent(context, LockService.class);
				context.startService(intent);
			} else if (msg.what == 1) {
				Intent intent = new Intent(context, LockService.class);
				context.startService(intent);
				Intent intent1 = new Intent(context, whileService.class);
				context.startService(intent1);
			} else if(msg.what == 2){
				Intent intent = new Intent(context, LockService.class);
				context.startService(intent);
			}
		}
	};
}
