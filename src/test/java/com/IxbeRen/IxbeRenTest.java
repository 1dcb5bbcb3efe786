/*
 * Robolectric tests for the settings activity and its helper screens. They click preferences by
 * key and check toasts, dialogs, started and stopped services and activities, and files in the
 * app's data folder. setUp removes the files the app leaves behind so no state carries over
 * between tests. Each helper that clicks a preference or a dialog button then idles the main
 * looper, so posted work runs before the assertions.
 */
package com.IxbeRen;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TabHost;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class IxbeRenTest {
	/**
	 * Files the app writes are read back from and created under this path, taken as the app's data
	 * directory.
	 */
	static final String DIR = "/data/data/com.IxbeRen/";
	Application app;
	DevicePolicyManager dpm;
	ComponentName admin;
	IxbeRen a;

	@Before
	public void setUp() {
		new File(DIR).mkdirs();
		// ShowBox records that the notice was dismissed for good, startPath.db is removed by the
		// exit dialog, and packagePath.db holds the exceptions list.
		for (String f : new String[] { "ShowBox", "startPath.db", "packagePath.db" })
			new File(DIR + f).delete();
		app = RuntimeEnvironment.getApplication();
		dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
		admin = new ComponentName(app, LockScreenAdmin.class);
	}

	IxbeRen launch(boolean active) {
		// Must run before the activity is built, because the activity checks the admin during
		// setup.
		if (active)
			shadowOf(dpm).setActiveAdmin(admin);
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		// setup takes the activity through create, start and resume, so the notice dialog, service
		// starts and launch toast all happen here.
		a = Robolectric.buildActivity(IxbeRen.class, intent).setup().get();
		return a;
	}

	/**
	 * Clicks through the preference screen so the preference's click handling runs, and idling
	 * then flushes posted toasts and dialogs.
	 */
	void click(String key) {
		((Preference) a.findPreference(key)).performClick(a.getPreferenceScreen());
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static AlertDialog press(int which) {
		// Acts on the most recently shown dialog, so the caller must open it first.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		d.getButton(which).performClick();
		idle();
		return d;
	}

	String started(boolean service) {
		Intent i = service ? shadowOf(app).getNextStartedService() : shadowOf(app).getNextStartedActivity();
		// Returns the short class name for an explicit intent, such as ".LockService", the action
		// for an implicit one, or null when nothing was started. Each call consumes one recorded
		// intent.
		return i == null ? null : i.getComponent() != null ? i.getComponent().getShortClassName() : i.getAction();
	}

	/**
	 * Reads the first clip item, which throws if nothing was copied.
	 */
	String clip() {
		return ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0)
				.getText().toString();
	}

	@Test
	public void withoutAdminTheNoticeOpensTheActivationScreen() {
		launch(false);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// The notice cannot be cancelled, and no service starts while the admin is inactive.
		assertFalse(shadowOf(d).isCancelable());
		assertNull(shadowOf(app).getNextStartedService());
		press(AlertDialog.BUTTON_POSITIVE);
		Intent i = shadowOf(app).getNextStartedActivity();
		assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, i.getAction());
		assertEquals(admin, i.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));
		assertNotNull(i.getStringExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION));
		// Accepting opens the activation screen, shows this toast and finishes the activity.
		assertEquals("请【激活】按钮激活设备管理器！", ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
	}

	@Test
	public void launchStartsBothServicesAndTheNoticeShowsUntilDismissedForGood() {
		launch(true);
		// With the admin active both services start in this order, and each started() call takes
		// the next one.
		assertEquals(".LockService", started(true));
		assertEquals(".whileService", started(true));
		assertEquals("安卓光感锁屏解锁已经启动！", ShadowToast.getTextOfLatestToast());
		assertNotNull(a.findPreference("pref_key_0"));
		// Positive only closes the notice, so the second launch shows it again. Negative then
		// writes ShowBox, and the third launch shows no dialog.
		press(AlertDialog.BUTTON_POSITIVE);
		ShadowAlertDialog.reset();
		launch(true);
		press(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(new File(DIR + "ShowBox").isFile());
		ShadowAlertDialog.reset();
		launch(true);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void settingBoxes() {
		launch(true);
		// Kept from the first launch, so its state after unchecking checkbox_1 can be checked; the
		// relaunch below uses a fresh activity's box.
		CheckBoxPreference box2 = a.mCheckbox2;
		click("checkbox_0");
		assertEquals("开机自启已经关闭！", ShadowToast.getTextOfLatestToast());
		click("checkbox_0");
		assertEquals("开机自启已经启动！", ShadowToast.getTextOfLatestToast());
		click("checkbox_2");
		assertEquals("强力解锁已经开启！", ShadowToast.getTextOfLatestToast());
		assertTrue(box2.isChecked());
		// Turning light unlock off unchecks and disables the strong-unlock box.
		click("checkbox_1");
		assertEquals("光感解锁已经关闭！", ShadowToast.getTextOfLatestToast());
		assertFalse(box2.isChecked());
		assertFalse(box2.isEnabled());
		// 启动时按存储值禁用强力解锁
		launch(true);
		// The new activity reads the stored checkbox_1 value and starts with the box disabled.
		// Turning light unlock back on enables it again.
		assertFalse(a.mCheckbox2.isEnabled());
		click("checkbox_1");
		assertEquals("光感解锁已经开启！", ShadowToast.getTextOfLatestToast());
		assertTrue(a.mCheckbox2.isEnabled());
	}

	@Test
	public void deviceAdminBox() {
		launch(true);
		click("checkbox_3");
		// In the admin dialog negative keeps the admin, and neutral keeps it but opens a share
		// chooser.
		press(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(a.mCheckbox3.isChecked());
		click("checkbox_3");
		press(AlertDialog.BUTTON_NEUTRAL);
		assertTrue(a.mCheckbox3.isChecked());
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(app).getNextStartedActivity().getAction());
		click("checkbox_3");
		// Positive removes the admin, renames the preference and stops the three services in this
		// order.
		press(AlertDialog.BUTTON_POSITIVE);
		assertFalse(dpm.isAdminActive(admin));
		assertEquals("激活设备管理器", a.mCheckbox3.getTitle());
		assertEquals(".LockService", shadowOf(app).getNextStoppedService().getComponent().getShortClassName());
		assertEquals(".whileService", shadowOf(app).getNextStoppedService().getComponent().getShortClassName());
		assertEquals(".ClickScreen", shadowOf(app).getNextStoppedService().getComponent().getShortClassName());
		click("checkbox_3");
		// Once the admin is gone, clicking again opens the activation screen and finishes the
		// activity.
		assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, started(false));
		assertTrue(a.isFinishing());
	}

	@Test
	public void aboutShowsTheVersionAndCopiesTheGroupNumber() throws Exception {
		launch(true);
		click("pref_key_0");
		AlertDialog d = press(AlertDialog.BUTTON_NEGATIVE);
		String version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
		// The about dialog shows the installed versionName followed by a space, and its negative
		// button copies the group number.
		assertTrue(shadowOf(d).getMessage().toString().contains("软件版本:" + version + " "));
		assertEquals("123456789", clip());
		ShadowToast.reset();
		click("pref_key_0");
		// With no cached update info in the test, the neutral button ends in the up-to-date toast.
		press(AlertDialog.BUTTON_NEUTRAL);
		assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void feedbackAndScreenshotShare() throws Exception {
		launch(true);
		click("pref_key_1");
		// Feedback opens a chooser that wraps an ACTION_SEND intent.
		Intent send = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		File shot = new File(Environment.getExternalStorageDirectory() + "/ScreenShot.jpg");
		// Deleted first, so the bytes read below must come from this click.
		shot.delete();
		click("pref_key_2");
		byte[] jpeg = Files.readAllBytes(shot.toPath());
		// FF D8 is the JPEG start-of-image marker, so the file is a real JPEG.
		assertEquals((byte) 0xFF, jpeg[0]);
		assertEquals((byte) 0xD8, jpeg[1]);
		send = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("我在使用【安卓光感锁屏解锁】"));
		// The share intent attaches the screenshot file and starts with the fixed recommendation
		// text.
		assertEquals(Uri.fromFile(shot), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void helpPageLinks() {
		launch(true);
		click("pref_key_3");
		Intent intent = shadowOf(app).getNextStartedActivity();
		// The help activity is built from the intent the preference started.
		help h = Robolectric.buildActivity(help.class, intent).setup().get();
		WebView web = h.findViewById(R.id.webview);
		assertEquals("file:///android_asset/help.htm", shadowOf(web).getLastLoadedUrl());
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "app://feedback");
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(app).getNextStartedActivity().getAction());
		assertFalse(h.isFinishing());
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "app://finish");
		assertTrue(h.isFinishing());
		assertEquals("file:///android_asset/help.htm", shadowOf(web).getLastLoadedUrl());
	}

	/** Robolectric's TabActivity gives an empty TabHost; this lets the real one build its content. */
	@Implements(android.app.TabActivity.class)
	public static class RealTabActivity extends ShadowActivityGroup {
	}

	@Test
	@Config(shadows = RealTabActivity.class)
	public void screensCloseWithoutTheDocumentFolder() {
		// With the Document folder gone, help, applist and applist1 finish at once.
		new File(app.getFilesDir().getParent() + "/Document").delete();
		assertTrue(Robolectric.buildActivity(help.class).setup().get().isFinishing());
		// tablist only has to build without throwing.
		Robolectric.buildActivity(tablist.class).setup();
		assertTrue(Robolectric.buildActivity(applist.class).setup().get().isFinishing());
		assertTrue(Robolectric.buildActivity(applist1.class).setup().get().isFinishing());
	}

	@Test
	public void exitDialog() throws Exception {
		launch(true);
		click("pref_key_4");
		// Negative keeps the activity and stops nothing, and neutral only finishes it.
		press(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(a.isFinishing());
		assertNull(shadowOf(app).getNextStoppedService());
		click("pref_key_4");
		press(AlertDialog.BUTTON_NEUTRAL);
		assertTrue(a.isFinishing());
		launch(true);
		// Created so the test can show that the positive button deletes it.
		new File(DIR + "startPath.db").createNewFile();
		click("pref_key_4");
		press(AlertDialog.BUTTON_POSITIVE);
		assertFalse(new File(DIR + "startPath.db").exists());
		assertEquals(".LockService", shadowOf(app).getNextStoppedService().getComponent().getShortClassName());
		assertEquals(".whileService", shadowOf(app).getNextStoppedService().getComponent().getShortClassName());
		assertEquals(".ClickScreen", shadowOf(app).getNextStoppedService().getComponent().getShortClassName());
		// Positive stops the three services and kills the process, and ShadowProcess records the
		// kill.
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void sensorTestListsAndCopiesTheSensors() {
		SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		// Names come from the type constants: TYPE_LIGHT is 5 and TYPE_PROXIMITY is 8, which gives
		// sensor5 and sensor8.
		for (int type : new int[] { Sensor.TYPE_LIGHT, Sensor.TYPE_PROXIMITY }) {
			Sensor s = ShadowSensor.newInstance(type);
			shadowOf(s).setName("sensor" + type);
			shadowOf(sm).addSensor(s);
		}
		launch(true);
		click("pref_key_gg");
		AlertDialog d = press(AlertDialog.BUTTON_NEGATIVE);
		String msg = shadowOf(d).getMessage().toString();
		// The count reflects the two sensors added above.
		assertTrue(msg.startsWith("您的手机总共有：2个感应器"));
		assertTrue(msg.contains("设备名称:sensor5\n") && msg.contains("设备名称:sensor8\n"));
		// The negative button copies the report, which ends in a fixed sentence, and a toast
		// confirms the copy.
		assertTrue(clip().endsWith("我的手机不支持光感锁屏解锁。"));
		assertEquals("复制成功！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	@Config(shadows = RealTabActivity.class)
	public void exceptionsListAddsAndRemovesApps() throws Exception {
		// Registers an installed package so the first exceptions list has a known row.
		PackageInfo info = new PackageInfo();
		info.packageName = "org.example.reader";
		info.applicationInfo = new android.content.pm.ApplicationInfo();
		info.applicationInfo.packageName = info.packageName;
		shadowOf(app.getPackageManager()).installPackage(info);
		launch(true);
		click("pref_key_lw");
		ActivityController<tablist> tabs = Robolectric.buildActivity(tablist.class, shadowOf(app).getNextStartedActivity())
				.setup();
		TabHost host = tabs.get().getTabHost();
		// Each tab's content intent comes from the TabHost spec tagged tab1 or tab2.
		applist list = Robolectric.buildActivity(applist.class, shadowOf(shadowOf(host).getSpecByTag("tab1")).getContentAsIntent())
				.setup().get();
		ListView view = waitForList(list, R.id.listview);
		int n = view.getAdapter().getCount();
		clickRow(view, "org.example.reader");
		// Adding stores the package name followed by # and drops the row from the first list.
		assertEquals("org.example.reader#", new String(Files.readAllBytes(new File(DIR + "packagePath.db").toPath())));
		assertEquals(n - 1, view.getAdapter().getCount());
		applist1 list1 = Robolectric.buildActivity(applist1.class, shadowOf(shadowOf(host).getSpecByTag("tab2")).getContentAsIntent())
				.setup().get();
		ListView view1 = waitForList(list1, R.id.listview1);
		assertEquals(1, view1.getAdapter().getCount());
		clickRow(view1, "org.example.reader");
		// Removing it from the second list empties the file and the list.
		assertEquals("", new String(Files.readAllBytes(new File(DIR + "packagePath.db").toPath())));
		assertEquals(0, view1.getAdapter().getCount());
		tabs.destroy();
		// Destroying the tab activity broadcasts RefreshPackage.
		assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "RefreshPackage".equals(i.getAction())));
	}

	/**
	 * The lists fill off the main thread. This polls up to 100 times at 50 ms, about five seconds,
	 * and idles the looper so the posted adapter is set.
	 */
	ListView waitForList(android.app.Activity list, int id) throws InterruptedException {
		ListView view = list.findViewById(id);
		for (int i = 0; i < 100 && view.getAdapter() == null; i++) {
			Thread.sleep(50);
			idle();
		}
		return view;
	}

	void clickRow(ListView view, String pkg) {
		for (int i = 0; i < view.getAdapter().getCount(); i++) {
			android.view.View row = view.getAdapter().getView(i, null, view);
			// The two lists use different row ids, chosen by which ListView is given.
			android.widget.TextView label = row.findViewById(view.getId() == R.id.listview ? R.id.textView : R.id.textView1);
			if (label.getText().toString().equals(pkg)) {
				row.findViewById(view.getId() == R.id.listview ? R.id.Button : R.id.Button1).performClick();
				idle();
				return;
			}
		}
		// Reached only when no row's label equals the package name.
		fail(pkg + " not listed");
	}

	@Test
	public void rateOpensTheMarketOrSaysItFailed() {
		launch(true);
		// checkActivities makes startActivity throw when nothing resolves, and the rate preference
		// turns that into the failure toast.
		shadowOf(app).checkActivities(true);
		click("pref_key_pf");
		assertEquals("评分失败！\n原因:您没有安装市场软件。", ShadowToast.getTextOfLatestToast());
		Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.IxbeRen"));
		ResolveInfo ri = new ResolveInfo();
		ri.activityInfo = new android.content.pm.ActivityInfo();
		ri.activityInfo.packageName = "org.example.market";
		ri.activityInfo.name = "Market";
		// Once a market activity resolves the details URI, the click opens it and shows the
		// choose-a-market toast.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(market, ri);
		click("pref_key_pf");
		assertEquals("请选择市场评分。", ShadowToast.getTextOfLatestToast());
		assertEquals(market.getData(), shadowOf(app).getNextStartedActivity().getData());
	}
}
