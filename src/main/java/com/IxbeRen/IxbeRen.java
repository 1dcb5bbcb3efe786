/*
 * Hosts the app's settings screen, built from a preference XML, and drives the lock services from
 * it. On creation it first checks whether the LockScreenAdmin device-admin component is active. If
 * it is not, a dialog that cannot be dismissed sends the user to the system activation screen and
 * closes the activity. If it is, it starts LockService and whileService, registers a PromoManager
 * callback and wires the device-admin checkbox. Either way, the remaining preferences are then
 * bound to listeners for dialogs, sharing, sensor listing and other screens, while the startPath
 * marker file and the stored checkbox_3 value decide what onDestroy does.
 */
package com.IxbeRen;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.app.download.AppUtils;
import com.app.download.BeginCallback;
import com.app.download.PromoManager;
import com.upspan.analytics.AnalyticsAgent;
import com.upspan.fb.FeedbackAgent;

import java.io.File;
import java.util.List;

public class IxbeRen extends PreferenceActivity {

	/**
	 * Helper used to write the ShowBox marker file, read the version name for the about dialog and
	 * copy the group number to the clipboard.
	 */
	AppUtils fun = new AppUtils();
	/**
	 * Set to this activity only in the admin-active branch of onCreate; the dialogs and listeners
	 * built later use it as their Context.
	 */
	Context context;
	ComponentName mComponentname;// 管理器组件
	DevicePolicyManager mDevicepolicymanager;// 设备策略管理器
	Preference preference0;
	Preference preference1;
	Preference preference2;
	Preference preference3;
	Preference preference4;
	Preference preference5;
	Preference preference6;
	Preference preferencePF;
	CheckBoxPreference mCheckbox0, mCheckbox1, mCheckbox2, mCheckbox3;

	/**
	 * Path of a marker file: while it exists, onDestroy sends the onDestroyStartService broadcast,
	 * and the full-exit action deletes it.
	 */
	String startPath = "/data/data/com.IxbeRen/startPath.db";
	/**
	 * Marker file whose existence suppresses the first-run explanation dialog; that dialog's
	 * second button creates it empty.
	 */
	String ShowBox = "/data/data/com.IxbeRen/ShowBox";

	/**
	 * Static so that the handler's button click and the about dialog's update button reach the
	 * instance created in onCreate.
	 */
	public static PromoManager begin;

	/**
	 * Created on the looper of the thread running onCreate, so the PromoManager callback can hand
	 * work back to the UI thread through sendEmptyMessage.
	 */
	static Handler messagehandler;

	int typeUnlock = 0;

	/**
	 * Builds the promotion button for any message it receives; the message's what value is not
	 * inspected.
	 */
	class handler extends Handler {

		public handler(Looper mLooper) {
			super(mLooper);
		}

		@SuppressLint({ "NewApi", "InlinedApi" })
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			/*Layout布局代码 */

			button = new Button(IxbeRen.this);
			button.setText("精\n品\n软\n件\n推\n荐");
			button.setTextSize(18);
			button.setTextColor(Color.WHITE);
			button.setBackgroundResource(R.drawable.qgm_fine_bt);

			// Wrap-content size, anchored bottom-right with no bottom margin, so the button sits
			// in the corner of the screen.
			params1 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			params1.bottomMargin = 0;
			params1.gravity = Gravity.BOTTOM | Gravity.RIGHT;
			// addContentView layers the button over the layout set in onCreate instead of
			// replacing it; each message received adds another button.
			addContentView(button, params1);

			button.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					begin.startShowApp(IxbeRen.this, true);
				}
			});
		}
	}

	/**
	 * Hold the most recently added button and its layout params; handleMessage overwrites both on
	 * each message.
	 */
	static FrameLayout.LayoutParams params1;
	static Button button;

	/**
	 * Fills the admin fields, inflates the layout and preferences, then branches on whether the
	 * admin is active; the preference listeners after the branch are registered in both cases.
	 */
	@SuppressLint("InlinedApi")
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// 得到设备策略管理器实例
		mDevicepolicymanager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);

		// 组件实例
		mComponentname = new ComponentName(this, LockScreenAdmin.class);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		addPreferencesFromResource(R.xml.mainactivity);
		AnalyticsAgent.onError(this);

		// 同步反馈
		new FeedbackAgent(this).sync();

		//找到已激活设备管理器
		mCheckbox3 = (CheckBoxPreference) findPreference("checkbox_3");
		// 权限检测
		if (!mDevicepolicymanager.isAdminActive(mComponentname)) {
			// Admin inactive: the only way out of this dialog is its button, which opens the
			// system ACTION_ADD_DEVICE_ADMIN screen for LockScreenAdmin with an explanation; the
			// services are not started on this path.
			Builder ab = new AlertDialog.Builder(this).setTitle("温馨提示")
					.setMessage("您需要激活设备管理器才能使用光感锁屏解锁。\n请点击【马上去激活】按钮继续。")
					.setPositiveButton("马上去激活", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// 发出添加设备管理员的intent
							Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
							// 添加权限
							intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, mComponentname);
							// 描述(additional explanation)
							intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, "软件作者提示:\n您需要激活设备管理器才能使用光感锁屏解锁。");
							startActivity(intent);
							Toast.makeText(IxbeRen.this, "请【激活】按钮激活设备管理器！", Toast.LENGTH_LONG).show();
							// Closing the activity here means the admin check runs again the next
							// time the screen is created.
							finish();

						}
					}).setCancelable(false);
			ab.show();

		} else {
			context = this;
			// 启动服务代码
			Intent intent2 = new Intent(this, LockService.class);
			// Both services are started on every creation with an active admin; calling
			// startService on a service that is already running delivers a new start request
			// instead of creating a second instance.
			startService(intent2);
			// whileService
			Intent intent3 = new Intent(this, whileService.class);
			startService(intent3);

			Toast.makeText(IxbeRen.this, "安卓光感锁屏解锁已经启动！", Toast.LENGTH_LONG).show();

			/* 广告代码 */
			messagehandler = new handler(Looper.myLooper());

			begin = new PromoManager(this, 11);
			// Only a callback with isSucceed true posts message 0, so the promotion button appears
			// only after success, and it is added on the handler's thread.
			begin.setOnBeginListener(new BeginCallback() {

				@Override
				public void BeginListener(int type, boolean isSucceed) {
					if (isSucceed) {
						messagehandler.sendEmptyMessage(0);
					}
				}
			});

			// isFile() is false both when the marker is absent and when the path is a directory,
			// and either case shows the intro dialog.
			File file5 = new File(ShowBox);
			if (!file5.isFile()) {
				Builder ab = new AlertDialog.Builder(this).setIcon(R.drawable.icon).setTitle("温馨提示")
						.setMessage(
								"【安卓光感锁屏解锁】是Android平台上的一款功能独特的锁定与解锁工具。\n"
										+ "它不同于常见的那种触摸控制的解锁方式，而是通过光线感应器来控制屏幕的锁定与解锁。"
										+ "所以，【您的手机必须要具备光线感应器才能使用这款软件。】"
										+ "\n如果您的手机不支持光感锁屏解锁请把您的手机型号和手机固件版本号反馈给软件作者！")
						.setPositiveButton("确定", null)
						.setNegativeButton(
								"不再提示",
								new android.content.DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface arg0, int arg1) {
										// A failed write is swallowed, leaving the marker absent,
										// so the dialog appears again on the next creation.
										try {
											fun.savafile(ShowBox, "");
										} catch (Exception e) {
										}
									}
								}).setCancelable(false);
				ab.show();

			}
			// 默认设备管理器为激活状态
			mCheckbox3.setChecked(true);

			// 设备管理器
			mCheckbox3.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

				// The toggle is accepted at once by returning true, and each dialog button then
				// sets the checkbox explicitly to its final state.
				@Override
				public boolean onPreferenceChange(Preference arg0, Object newValue) {
					// 取消选中时 询问是否取消激活管理器
					if (!(Boolean) newValue) {
						// Unchecking asks for confirmation. The first button removes the admin,
						// stops LockService, whileService and ClickScreen and relabels the
						// checkbox, while feedback and cancel both re-check it.
						Builder ab = new AlertDialog.Builder(context).setTitle("温馨提示")
								.setMessage("" + "您好，如果您无法卸载软件，请点击【取消激活】按钮即可卸载。" + "\n--------\n"
										+ "【特别提示】:\n请您在卸载《安卓光感解锁锁屏》前，请把您的建议反馈给软件作者，" + "软件作者会认真倾听大家每一条反馈信息，"
										+ "而且，软件作者还会不断完善软件的。\n"
										+ "谢谢大家的支持！")
								.setPositiveButton("取消激活", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										mDevicepolicymanager.removeActiveAdmin(mComponentname);
										mCheckbox3.setChecked(false);
										Toast.makeText(context, "已取消激活", Toast.LENGTH_LONG).show();
										mCheckbox3.setTitle("激活设备管理器");
										context.stopService(new Intent(context, LockService.class));
										context.stopService(new Intent(IxbeRen.this, whileService.class));
										context.stopService(new Intent(IxbeRen.this, ClickScreen.class));

									}
								})
								.setNeutralButton("意见反馈", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										FeedbackAgent agent = new FeedbackAgent(context);
										agent.startFeedbackActivity();
										mCheckbox3.setChecked(true);

									}
								}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										mCheckbox3.setChecked(true);

									}
								}).setCancelable(false);
						ab.show();
					} else {
						// Re-checking goes through the same activation screen as a first launch
						// and likewise finishes this activity.
						Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
						// 添加权限
						intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, mComponentname);
						// 描述(additional explanation)
						intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, "软件作者提示:\n您需要激活设备管理器才能使用光感锁屏解锁。");
						startActivity(intent);
						Toast.makeText(IxbeRen.this, "请【激活】按钮激活设备管理器！", Toast.LENGTH_LONG).show();
						finish();

					}
					// true accepts the new value in both branches; the dialog buttons adjust it
					// afterwards.
					return true;
				}
			});
		}
		// 关于软件
		preference0 = findPreference("pref_key_0");
		// 意见反馈
		preference1 = findPreference("pref_key_1");
		preference2 = findPreference("pref_key_2");
		preference3 = findPreference("pref_key_3");
		// 退出
		preference4 = findPreference("pref_key_4");
		// 测试手机是否支持光感代码
		preference5 = findPreference("pref_key_gg");

		preference6 = findPreference("pref_key_lw");
		
		preferencePF = findPreference("pref_key_pf");

		// 关于软件
		preference0.setOnPreferenceClickListener(new OnPreferenceClickListener() {

			// Shows the version from fun.getVersion for this package, with buttons to copy the
			// group number or ask PromoManager to check for updates.
			@Override
			public boolean onPreferenceClick(Preference arg0) {
				// 关于软件提示
				Builder ab = new AlertDialog.Builder(context).setTitle("关于软件").setMessage("" + "软件名称:安卓光感锁屏解锁\n" + "软件版本:"
						+ fun.getVersion(context, context.getPackageName()) + " (持续更新)"
						+ "\n--------\n"
						+ "【安卓光感锁屏解锁】是Android平台上的一款功能独特的锁定与解锁工具。\n"
						+ "它不同于常见的那种触摸控制的解锁方式，而是通过光线感应器来控制屏幕的锁定与解锁。"
						+ "所以，您的手机必须要具备光线感应器才能使用这款软件。\n"
						+ "软件会不断更新，您有什么好的建议请反馈给软件作者，软件作者会认真阅读大家的反馈信息，谢谢大家的支持！\n"
						+ "QQ交流群:123456789\n--------\n" + "更多精品软件请访问示例软件站！\nsoftware.example")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {

							}
						}).setNegativeButton("复制群号", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								fun.copyText(context, "123456789");
							}
						}).setNeutralButton("检测更新", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Uses the static begin created in the admin-active branch of
								// onCreate.
								begin.update(IxbeRen.this, true);
							}
						});
				ab.show();
				// false leaves the click unhandled, so the preference's default click handling
				// still runs; every click listener here does the same.
				return false;
			}
		});
		preference1.setOnPreferenceClickListener(new OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference arg0) {
				// 意见反馈
				FeedbackAgent agent = new FeedbackAgent(context);
				agent.startFeedbackActivity();
				return false;
			}
		});
		// 截屏并分享
		preference2.setOnPreferenceClickListener(new OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference arg0) {
				String str = "我在使用【安卓光感锁屏解锁】，这个软件是通过光线感应器来控制屏幕的锁定与解锁。"
						+ "所以，您的手机必须要具备光线感应器就可以使用这款软件。而且软件使用是完全免费的，强烈推荐您下载使用，免费下载地址:http://www.wandoujia.com/apps/com.IxbeRen @sampleteam";
				// The screenshot is written to ScreenShot.jpg in external storage before the
				// chooser opens, and that same file is attached as EXTRA_STREAM next to the
				// promotional text.
				String path = Environment.getExternalStorageDirectory() + "/ScreenShot.jpg";
				ScreenShot.shoot(IxbeRen.this, path);

				Intent intent = new Intent(Intent.ACTION_SEND, Uri.parse("mms://"));

				intent.setType("image/jpeg");
				intent.putExtra(Intent.EXTRA_SUBJECT, "");
				intent.putExtra(Intent.EXTRA_TEXT, str);
				intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
				startActivity(Intent.createChooser(intent, "请选择分享方式"));

				return false;
			}
		});

		// 帮助
		preference3.setOnPreferenceClickListener(new OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference arg0) {
				 // Opens the help screen.
				 Intent intent2 = new  Intent(context, help.class); 
				 context.startActivity(intent2);
				return false;
			}
		});
		// 退出
		preference4.setOnPreferenceClickListener(new OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference arg0) {
				// Full exit deletes the startPath marker, stops all three services and kills the
				// process. Background run only finishes the activity and leaves the services
				// running, and cancel does nothing.
				AlertDialog.Builder ab = new AlertDialog.Builder(context).setTitle("温馨提示").setMessage("" + "您好，是否退出《安卓光感锁屏解锁》？"
						+ "\n注:退出《安卓光感锁屏解锁》光感锁屏和解锁就不能再使用，您是否确定退出？" + "\n点击【完全退出】按钮即可完全退出软件。" + "\n点击【后台运行】按钮即可后台运行"
						+ "\n点击【取消】按钮即可关闭当前提示框。" + "\n").setPositiveButton("完全退出", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// With the marker gone, onDestroy no longer sends onDestroyStartService.
						new File(startPath).delete();
						context.stopService(new Intent(context, LockService.class));
						context.stopService(new Intent(IxbeRen.this, whileService.class));
						context.stopService(new Intent(IxbeRen.this, ClickScreen.class));
						Toast.makeText(context, "安卓光感锁屏解锁已经完全退出！\n欢迎下次继续使用！", Toast.LENGTH_LONG).show();
						// Ends this app's process right after the stop requests, so nothing in the
						// app runs afterwards.
						android.os.Process.killProcess(android.os.Process.myPid());

					}
				}).setNeutralButton("后台运行", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
				ab.show();
				return false;
			}
		});

		// 测试手机光感
		preference5.setOnPreferenceClickListener(new OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference arg0) {
				// 获得SensorManager对象
				SensorManager sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
				// 获取全部传感器列表
				List<Sensor> allSensors = sensorManager.getSensorList(Sensor.TYPE_ALL);
				//传感器信息
				String sensorInfo = "您的手机总共有：" + allSensors.size() + "个感应器，它们分别是：\n";
				for (Sensor s : allSensors) {
					sensorInfo = sensorInfo + "设备名称:" + s.getName() + "\n" + "设备版本:" + s.getVersion() + "\n" + "供应商:" + s.getVendor()
							+ "\n-------------\n";
				}
				// Final copy of the text so the anonymous copy listener can read it.
				final String tempString = sensorInfo;
				Builder ab = new AlertDialog.Builder(context).setTitle("光线感应器信息").setMessage(sensorInfo + "如果您的手机不支持光感锁屏解锁，请您以上信息复制，然后反馈给软件作者。")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {

							}
						}).setNegativeButton("复制", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The text ClipboardManager's setText replaces the current
								// clipboard content with the sensor list plus a fixed sentence.
								android.text.ClipboardManager chlManager = (android.text.ClipboardManager) IxbeRen.this
										.getSystemService(Context.CLIPBOARD_SERVICE);
								chlManager.setText(tempString + "。\n" + "我的手机不支持光感锁屏解锁。");
								Toast.makeText(context, "复制成功！", Toast.LENGTH_LONG).show();
							}
						});
				ab.show();
				return false;
			}
		});
		
		preference6.setOnPreferenceClickListener(new OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference arg0) {
				// Opens the tablist screen.
				Intent intent = new  Intent(context, tablist.class); 
				 context.startActivity(intent);
				return false;
			}
		});
		
		//评分
		 preferencePF.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			
			@Override
			public boolean onPreferenceClick(Preference arg0) {
			 try {
			 Uri uri = Uri.parse("market://details?id=com.IxbeRen");
			 Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			 startActivity(intent);
			 Toast.makeText(IxbeRen.this, "请选择市场评分。", Toast.LENGTH_LONG).show();
			 } catch (Exception e) {
			 Toast.makeText(IxbeRen.this,"评分失败！\n原因:您没有安装市场软件。", Toast.LENGTH_LONG).show();
			 }
			 return false;
			 }
			 });
		
		// 找到Id
		mCheckbox0 = (CheckBoxPreference) findPreference("checkbox_0");
		mCheckbox1 = (CheckBoxPreference) findPreference("checkbox_1");
		mCheckbox2 = (CheckBoxPreference) findPreference("checkbox_2");
		// 获取当前值
		SharedPreferences naviPreference = PreferenceManager.getDefaultSharedPreferences(this);
		// Read once to set the initial enabled state of checkbox_2 below; a value that was never
		// stored counts as enabled.
		boolean storedCheckbox1 = naviPreference.getBoolean("checkbox_1", true);

		// Only reports the new state; returning true lets the preference framework store it.
		mCheckbox0.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

			@Override
			public boolean onPreferenceChange(Preference arg0, Object newValue) {
				if ((Boolean) newValue) {
					Toast.makeText(context, "开机自启已经启动！", Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(context, "开机自启已经关闭！", Toast.LENGTH_LONG).show();
				}
				return true;
			}
		});
		// Turning light unlock off also unchecks and disables checkbox_2, so it can be on only
		// while checkbox_1 is. Turning it on re-enables checkbox_2 but leaves it unchecked.
		mCheckbox1.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

			@Override
			public boolean onPreferenceChange(Preference arg0, Object newValue) {
				if ((Boolean) newValue) {
					Toast.makeText(IxbeRen.this, "光感解锁已经开启！", Toast.LENGTH_SHORT).show();
					mCheckbox2.setEnabled(true);
				} else {
					Toast.makeText(IxbeRen.this, "光感解锁已经关闭！", Toast.LENGTH_SHORT).show();
					mCheckbox2.setChecked(false);
					mCheckbox2.setEnabled(false);
				}
				return true;
			}
		});

		// 光感解锁关闭时禁用强力解锁
		if (!storedCheckbox1) {
			// Applies the same rule at startup, because the change listener runs only on later
			// toggles.
			mCheckbox2.setChecked(false);
			mCheckbox2.setEnabled(false);
		}

		// 强力解锁
		mCheckbox2.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

			// Only reports the new state; the stored value is saved because true is returned.
			@Override
			public boolean onPreferenceChange(Preference arg0, Object newValue) {
				if ((Boolean) newValue) {

					Toast.makeText(IxbeRen.this, "强力解锁已经开启！", Toast.LENGTH_SHORT).show();
				} else {

					Toast.makeText(IxbeRen.this, "强力解锁已经关闭！", Toast.LENGTH_SHORT).show();
				}
				return true;
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Runs whenever the activity closes, including through the background-run choice.
		super.onDestroy();
		// 广播服务
		try {
			// Sends the broadcast only while the startPath marker exists; any exception is
			// ignored.
			File file = new File(startPath);
			if (file.isFile()) {
				Intent intent = new Intent();
				intent.setAction("onDestroyStartService");
				sendBroadcast(intent);
			}
		} catch (Exception e) {
		}
		// 获取当前值
		SharedPreferences naviPreference = PreferenceManager.getDefaultSharedPreferences(this);
		// checkbox_3 is the device-admin toggle and defaults to true. False stops the three
		// services and kills the process, while true only shows a toast saying the app runs in the
		// background.
		boolean storedCheckbox3 = naviPreference.getBoolean("checkbox_3", true);

		if (!storedCheckbox3) {
			// Failures while stopping services are ignored, so killProcess below still runs.
			try {
				context.stopService(new Intent(context, LockService.class));
				context.stopService(new Intent(this, whileService.class));
				context.stopService(new Intent(this, ClickScreen.class));
			} catch (Exception e) {
			}
			android.os.Process.killProcess(android.os.Process.myPid());
		} else {
			// A failing toast is ignored as well.
			try {
				Toast.makeText(context, "安卓光感锁屏解锁已经后台运行！", Toast.LENGTH_LONG).show();
			} catch (Exception e) {
			}
		}
	}

	/* 广告代码 */
	@Override
	public boolean onKeyDown(int pKeyCode, KeyEvent pEvent) {
		// On Back, PromoManager is called with a null second argument before the default handling.
		// The result of super is always returned, so the key is never consumed here.
		switch (pKeyCode) {
		case KeyEvent.KEYCODE_BACK:

			PromoManager.onKeyDown(this, null);
			break;
		}

		return super.onKeyDown(pKeyCode, pEvent);
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		// Reports each resume to AnalyticsAgent, paired with the onPause report below.
		AnalyticsAgent.onResume(this);
	}
	@Override
	protected void onPause(){
		super.onPause();
		AnalyticsAgent.onPause(this);
	}
}
