package com.IxbeRen;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceGroup;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stub.promo.PromoServer;

/**
 * The start (README): the phone's part only, then IxbeRen as the launcher opens it, and what it shows.
 * Run with `mvn -q test -Dtest=Start`.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		// 安装时手机建立的空数据目录
		File data = new File("/data/data/com.IxbeRen");
		// Only plain files are removed. File.delete fails on a non-empty subfolder, so files
		// nested deeper would stay.
		if (data.isDirectory())
			for (File f : data.listFiles())
				f.delete();
		data.mkdirs();
		Application app = RuntimeEnvironment.getApplication();
		// 用户已激活设备管理器
		shadowOf((DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE))
				.setActiveAdmin(new ComponentName(app, LockScreenAdmin.class));
		// The server starts before the activity so its first loads reach it. It is stopped in
		// finally so the port is free for the next run.
		PromoServer server = PromoServer.start();
		try {
			IxbeRen a = Robolectric.buildActivity(IxbeRen.class,
					new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
			// Waits up to 100 rounds of 50 ms, about 5 s, for the static IxbeRen.button. Each
			// round idles the main looper so posted UI work runs. On timeout it prints what is
			// there without failing.
			for (int i = 0; i < 100 && IxbeRen.button == null; i++) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idle();
			}
			System.out.println("== " + a.getTitle());
			print(a.getPreferenceScreen(), "");
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			if (d != null && d.isShowing())
				System.out.println("== dialog: " + shadowOf(d).getTitle() + "\n" + shadowOf(d).getMessage());
			if (ShadowToast.shownToastCount() > 0)
				System.out.println("== toast: " + ShadowToast.getTextOfLatestToast());
			// Drains the queue of started services, printing each one once.
			for (Intent i; (i = shadowOf(app).getNextStartedService()) != null;)
				System.out.println("== service started: " + i.getComponent().getClassName());
			if (IxbeRen.button != null)
				System.out.println("== button: " + IxbeRen.button.getText().toString().replace("\n", ""));
		} finally {
			server.stop();
		}
	}

	/**
	 * Walks the tree depth first, indenting two spaces per level and marking checkboxes [x] or [
	 * ].
	 */
	static void print(PreferenceGroup group, String indent) {
		for (int i = 0; i < group.getPreferenceCount(); i++) {
			Preference p = group.getPreference(i);
			String box = p instanceof android.preference.CheckBoxPreference
					? (((android.preference.CheckBoxPreference) p).isChecked() ? "[x] " : "[ ] ") : "";
			System.out.println(indent + box + p.getTitle());
			if (p instanceof PreferenceGroup)
				print((PreferenceGroup) p, indent + "  ");
		}
	}
}
