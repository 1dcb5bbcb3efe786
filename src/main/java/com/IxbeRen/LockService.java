/*
 * Turns light readings into screen lock and wake. A reading at or below DARK locks the screen
 * through the device admin, and a brighter reading while the screen is off wakes it if the
 * settings allow. onStart registers this listener and onDestroy removes it. ClickScreen is stopped
 * before locking and started after waking when checkbox_2 is set.
 */
package com.IxbeRen;

import android.app.Service;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.IBinder;
import android.os.PowerManager;
import android.preference.PreferenceManager;

public class LockService extends Service implements SensorEventListener {
	// 光线不高于此值视为遮住
	static final float DARK = 1;
	SensorManager sm;
	PowerManager pm;
	DevicePolicyManager dpm;
	ComponentName admin;

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		sm = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		dpm = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
		admin = new ComponentName(this, LockScreenAdmin.class);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// 没有光感时无可监听
		Sensor light = sm.getDefaultSensor(Sensor.TYPE_LIGHT);
		// Without a light sensor nothing is registered, so the service runs but never reacts.
		if (light != null) {
			sm.registerListener(this, light, SensorManager.SENSOR_DELAY_NORMAL);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		sm.unregisterListener(this);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		boolean on = pm.isScreenOn();
		// For a light sensor values[0] is in lux, so a reading of 0.5 counts as covered and 1.5 as
		// uncovered.
		if (event.values[0] <= DARK) {
			// 遮住: 锁屏
			if (on && dpm.isAdminActive(admin)) {
				// Destroying ClickScreen re-enables its keyguard before lockNow runs.
				stopService(new Intent(this, ClickScreen.class));
				dpm.lockNow();
			}
		} else if (!on) {
			// 移开: 按设置解锁
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
			if (sp.getBoolean("checkbox_1", true)) {
				// With ACQUIRE_CAUSES_WAKEUP, acquiring turns the screen on, and the lock is
				// released right away instead of being held.
				PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
						| PowerManager.ACQUIRE_CAUSES_WAKEUP, "LockService");
				wl.acquire();
				wl.release();
				if (sp.getBoolean("checkbox_2", false)) {
					startService(new Intent(this, ClickScreen.class));
				}
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
