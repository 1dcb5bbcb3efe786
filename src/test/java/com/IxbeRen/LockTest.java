package com.IxbeRen;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.PowerManager;
import android.os.Process;
import android.preference.Preference;
import android.preference.PreferenceManager;
import com.app.download.AppUtils;
import java.io.File;
import java.util.Arrays;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class LockTest {
	/**
	 * Every test in this class shares this data folder. setUp clears startPath.db and
	 * packagePath.db in it, so each test starts with no marker and no exception list.
	 */
	static final String DIR = "/data/data/com.IxbeRen/";
	final File marker = new File(DIR + "startPath.db");
	Application app = RuntimeEnvironment.getApplication();
	ShadowApplication sa = shadowOf(app);

	@Before
	public void setUp() {
		new File(DIR).mkdirs();
		marker.delete();
		new File(DIR + "packagePath.db").delete();
		// LockScreenAdmin is made the active device admin before any component runs, so paths that
		// need admin rights are taken.
		shadowOf(app.getSystemService(DevicePolicyManager.class))
				.setActiveAdmin(new ComponentName(app, LockScreenAdmin.class));
	}

	void set(String key, boolean on) {
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(key, on).commit();
	}

	// 等后台线程: 最多 ms 毫秒, 返回下一个启动(或停止)的服务类名
	String next(boolean stopped, long ms) throws Exception {
		// Each round idles the main looper first, so posted work runs. It then takes one intent
		// off the queue. With ms 0 it checks once; with ms 3000 it checks up to 61 times. A taken
		// intent is gone, so calls consume the queue in order.
		for (long t = 0;; t += 50) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent i = stopped ? sa.getNextStoppedService() : sa.getNextStartedService();
			if (i != null) return i.getComponent().getClassName();
			if (t >= ms) return null;
			Thread.sleep(50);
		}
	}

	String started(long ms) throws Exception {
		return next(false, ms);
	}

	SensorManager sm;
	/**
	 * The sensor must be added to the SensorManager before LockService is created, or the service
	 * has no light sensor to listen to.
	 */
	Sensor light = ShadowSensor.newInstance(Sensor.TYPE_LIGHT);

	void lux(float v) {
		shadowOf(sm).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(light).setValues(new float[] {v}).build());
	}

	@Test
	public void lightLocksAndWakes() throws Exception {
		sm = app.getSystemService(SensorManager.class);
		shadowOf(sm).addSensor(light);
		ServiceController<LockService> c = Robolectric.buildService(LockService.class).create().startCommand(0, 1);
		// 遮住 + 亮屏: 锁屏, 停强力解锁
		lux(0);
		assertTrue(app.getSystemService(KeyguardManager.class).isKeyguardLocked());
		// The first stopped service must be ClickScreen, checked without waiting.
		assertEquals(ClickScreen.class.getName(), next(true, 0));
		// With the screen reported off, a bright reading takes the wake path instead. With
		// checkbox_1 off, it must leave no wake lock at all.
		shadowOf(app.getSystemService(PowerManager.class)).setIsInteractive(false);
		set("checkbox_1", false);
		lux(50);
		assertNull(ShadowPowerManager.getLatestWakeLock());
		set("checkbox_1", true);
		lux(50);
		// With checkbox_1 on, the wake lock is taken exactly once and is already released
		// afterwards. No service starts unless checkbox_2 is also on.
		PowerManager.WakeLock wl = ShadowPowerManager.getLatestWakeLock();
		assertTrue(shadowOf(wl).getTimesHeld() == 1 && !wl.isHeld());
		assertNull(started(0));
		set("checkbox_2", true);
		lux(50);
		assertEquals(ClickScreen.class.getName(), started(0));
		c.destroy();
		// Destroying the service must unregister it from the sensor.
		assertFalse(shadowOf(sm).hasListener(c.get()));
	}

	@Test
	public void clickScreenDisablesKeyguardWhileRunning() {
		ServiceController<ClickScreen> c = Robolectric.buildService(ClickScreen.class).create().startCommand(0, 1);
		assertFalse(shadowOf(c.get().kl).isEnabled());
		c.destroy();
		assertTrue(shadowOf(c.get().kl).isEnabled());
	}

	/**
	 * Reports pkg as the only running task, with pkg.Main as its top activity.
	 */
	void front(String pkg) {
		ActivityManager.RunningTaskInfo t = new ActivityManager.RunningTaskInfo();
		t.topActivity = new ComponentName(pkg, pkg + ".Main");
		shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Arrays.asList(t));
	}

	@Test
	public void whileServiceWatchesFrontApp() throws Exception {
		AppUtils fun = new AppUtils();
		// Entries end with '#'. com.other is not listed, so LockService must start and
		// startPath.db appear within 3 s.
		fun.savafile(DIR + "packagePath.db", "com.ex#");
		front("com.other");
		ServiceController<whileService> c = Robolectric.buildService(whileService.class).create().startCommand(0, 1);
		try {
			assertEquals(LockService.class.getName(), started(3000));
			assertTrue(marker.isFile());
			// It must not start a second time while the same app stays in front.
			assertNull(started(1500));
			// 例外列表更新后重新读取
			fun.savafile(DIR + "packagePath.db", "com.ex#com.other#");
			app.sendBroadcast(new Intent("RefreshPackage"));
			// Once the list includes the front app, LockService is stopped and the marker removed.
			assertEquals(LockService.class.getName(), next(true, 3000));
			assertFalse(marker.isFile());
		} finally {
			c.destroy();
			// The pause after destroy keeps late work from the service's thread out of the next
			// test.
			Thread.sleep(1100);
		}
	}

	@Test
	public void receiverStartsServicesAfterDelay() throws Exception {
		set("checkbox_0", false);
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// With checkbox_0 off, a boot broadcast starts nothing within 1.5 s.
		assertNull(started(1500));
		set("checkbox_0", true);
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// With it on, nothing starts in the first 0.5 s. LockService follows within 2.5 s in all,
		// and whileService right after it.
		assertNull(started(500));
		assertEquals(LockService.class.getName(), started(2000));
		assertEquals(whileService.class.getName(), started(0));
		// The whileService action starts LockService again only after more than 2 s, and within 5
		// s of the broadcast.
		app.sendBroadcast(new Intent("whileService"));
		assertNull(started(2000));
		assertEquals(LockService.class.getName(), started(3000));
	}

	/**
	 * Looks through every broadcast sent since the last clearBroadcastIntents.
	 */
	boolean restartSent() {
		for (Intent i : sa.getBroadcastIntents())
			if ("onDestroyStartService".equals(i.getAction())) return true;
		return false;
	}

	@Test
	public void destroyRestartsUntilFullExit() throws Exception {
		// An existing startPath.db means destroying the activity must ask for a restart.
		marker.createNewFile();
		ActivityController<IxbeRen> a = Robolectric.buildActivity(IxbeRen.class).setup();
		// Services started by setup are dropped, so only the restart is counted.
		sa.clearStartedServices();
		a.destroy();
		assertTrue(restartSent());
		// 接收器等 3 秒再启动
		assertNull(started(2000));
		assertEquals(LockService.class.getName(), started(3000));
		// Cleared so the earlier restart broadcast does not count after the exit below.
		sa.clearBroadcastIntents();
		a = Robolectric.buildActivity(IxbeRen.class).setup();
		Preference exit = a.get().findPreference("pref_key_4");
		exit.getOnPreferenceClickListener().onPreferenceClick(exit);
		// Confirming the exit dialog deletes the marker, and a destroy after that sends no restart
		// broadcast.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(marker.isFile());
		a.destroy();
		assertFalse(restartSent());
	}

	@Test
	public void destroyStopsAllWhenAdminBoxOff() throws Exception {
		ActivityController<IxbeRen> a = Robolectric.buildActivity(IxbeRen.class).setup();
		set("checkbox_3", false);
		a.destroy();
		// With checkbox_3 off, destroy stops the three services in this order and kills its own
		// process.
		for (Class<?> s : new Class<?>[] {LockService.class, whileService.class, ClickScreen.class})
			assertEquals(s.getName(), next(true, 0));
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
