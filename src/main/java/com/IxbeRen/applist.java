/*
 * Lists the installed packages that are not yet in the stored exception list and lets the user add
 * one with a button. The list is a "#"-separated file at packagePath. onCreate shows a progress
 * dialog and starts a loader thread. That thread reads the file, walks getAllApps and fills
 * appDataList, then signals the handler, which dismisses the dialog and attaches MyAdapter on the
 * main thread. A button tap appends the package to the file and drops its row. onStart runs
 * onDefStart, which finishes the activity when the Document directory in the app's data directory
 * is missing.
 */
package com.IxbeRen;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.download.PromoManager;
import com.app.download.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class applist  extends Activity{
	MyAdapter adapter;
	ListView listView;
	ProgressDialog progressDialog;
	Context context;
	/**
	 * Filled only by the loader thread; afterwards the same list object becomes the adapter's
	 * backing list.
	 */
	List<AppData> appDataList = new ArrayList<AppData>();
	List<AppData> upapplist =new ArrayList<AppData>();
	/**
	 * Holds package names, each followed by "#", such as "com.a#com.b#". applist1 and whileService
	 * read the same file.
	 */
	String packagePath = "/data/data/com.IxbeRen/packagePath.db";
	AppUtils fun = new AppUtils();
	
	private void onDefStart() {
		// getFilesDir().getParent() is the app's own data directory, so this checks for a Document
		// entry beside the files directory.
		File jcFile = new File(getFilesDir().getParent() +"/Document");
		if (!jcFile.exists()) {
			finish();
		}else if(PromoManager.isPromoActive){
			if (!jcFile.exists()) {
				finish();
			}
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.applist);
		context = this;
		// tablist.onCreate must have run first, since intent0 is assigned there. setFlags replaces
		// every flag, including FLAG_ACTIVITY_CLEAR_TOP that applist1's remove button sets on
		// intent0.
		tablist.intent0.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		progressDialog = ProgressDialog.show(this, "温馨提示", "正在读取手机中的程序,请稍等！");
		new Thread() {
			public void run() {
				// If the read fails pStr stays empty, so no package is skipped and every installed
				// package is listed.
				String pStr = "";
				try {
					pStr = fun.readfile(packagePath);
				} catch (Exception e) {
					e.printStackTrace();
				}
				PackageManager pManager = context.getPackageManager();
				List<PackageInfo> appList = getAllApps(context);
				for (int i = 0; i < appList.size(); i++) {
					String pPackage = appList.get(i).packageName;
					// The "#" prefix lets the first entry match too. With pStr "com.a#com.b#",
					// "com.b" is found as "#com.b#", while a package named "a" looks for "#a#" and
					// is kept.
					if (!("#" + pStr).contains("#" + pPackage + "#")) {
						// Skip any package that is already a whole entry of the stored list.
						PackageInfo pinfo = appList.get(i);
						AppData data = new AppData();
						data.setAppName(pManager.getApplicationLabel(
								pinfo.applicationInfo).toString());
						data.setPackageName(pPackage);
						data.setAppIcon(pManager
								.getApplicationIcon(pinfo.applicationInfo));
						appDataList.add(data);
					}
				}
				// Widgets may be touched only on the main thread, so the loader thread hands off
				// through the handler. appDataList is filled before the message is sent and is not
				// written after it.
				handler.sendEmptyMessage(0);
			}
		}.start();

		// The handler reads listView only when its message is handled on the main thread, which
		// cannot happen before onCreate returns, so assigning it after the thread starts is still
		// in time.
		listView = (ListView) findViewById(R.id.listview);
	}
	Handler handler =new Handler(){

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				progressDialog.dismiss();
				adapter = new MyAdapter(appDataList);
				listView.setAdapter(adapter);
			}else {

			}

		}};

		/**
		 * Copies every entry of getInstalledPackages(0) into a new list; flag 0 asks for no extra
		 * package details.
		 */
		public static List<PackageInfo> getAllApps(Context context) {
			List<PackageInfo> apps = new ArrayList<PackageInfo>();
			PackageManager pManager = context.getPackageManager();
			// 获取手机内所有应用
			List<PackageInfo> paklist = pManager.getInstalledPackages(0);
			for (int i = 0; i < paklist.size(); i++) {
				PackageInfo pak = paklist.get(i);
				apps.add(pak);
			}
			return apps;
		}

		/**
		 * Row model holding the label, package name and icon of one app.
		 */
		class AppData {

			public String appName = "";
			public String packageName = "";
			public Drawable appIcon = null;

			public String getAppName() {
				return appName;
			}

			public void setAppName(String appName) {
				this.appName = appName;
			}

			public String getPackageName() {
				return packageName;
			}

			public void setPackageName(String packageName) {
				this.packageName = packageName;
			}

			public Drawable getAppIcon() {
				return appIcon;
			}

			public void setAppIcon(Drawable appIcon) {
				this.appIcon = appIcon;
			}
		}

		/**
		 * The adapter works on the list it is given, not a copy, so removing an item also removes
		 * it from appDataList.
		 */
		class MyAdapter extends BaseAdapter {
			HodlerView hodlerView;
			/**
			 * The empty list is replaced by the constructor argument.
			 */
			List<AppData> list = new ArrayList<AppData>();

			public MyAdapter(List<AppData> appList) {
				list = appList;
			}

			@Override
			public int getCount() {
				return list.size();
			}

			@Override
			public Object getItem(int position) {
				return null;
			}

			@Override
			public long getItemId(int position) {
				return 0;
			}

			@Override
			public View getView(final int position, View v, ViewGroup vg) {
				// A fresh holder is made on every call but is swapped for the tag's holder when a
				// recycled row is passed in.
				hodlerView = new HodlerView();
				if (v == null) {
					v = getLayoutInflater().inflate(R.layout.listitem, null);
					hodlerView.imageView = (ImageView) v
							.findViewById(R.id.imageView);
					hodlerView.textView = (TextView) v
							.findViewById(R.id.textView);
					hodlerView.button = (Button) v.findViewById(R.id.Button);
					v.setTag(hodlerView);
				} else {
					hodlerView = (HodlerView) v.getTag();
				}
				// Rows are recycled, so the icon, label and click listener are set again on every
				// call; otherwise a reused row would keep another position's data.
				hodlerView.imageView.setBackgroundDrawable(list.get(position).getAppIcon());
				hodlerView.textView.setText(list.get(position).getAppName());
				hodlerView.button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String pStr = "";
						try {
							// Re-reads the file so that entries saved since loading are kept. If
							// the read throws, the click does nothing.
							pStr = fun.readfile(packagePath);
						} catch (Exception e) {
							return;
						}
						// Example: stored "com.a#" plus "com.b#" gives "com.a#com.b#".
						String strTemp = list.get(position).getPackageName() + "#";
						pStr += strTemp;
						try {
							tablist.intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							// The file is saved before the row is removed; if savafile throws, the
							// catch leaves the row in place.
							fun.savafile(packagePath, pStr);
							list.remove(position);
							// notifyDataSetChanged rebinds the visible rows, so each listener
							// captures its new position after the shift.
							adapter.notifyDataSetChanged();
						} catch (Exception e1) {
						}
					}
				});
				return v;
			}

			/**
			 * Appends copies of the given entries to the adapter's list, which is appDataList. It
			 * does not call notifyDataSetChanged itself.
			 */
			public void upData(List<AppData> upapplist) {
				for (int i = 0; i < upapplist.size(); i++) {
					AppData appData = new AppData();
					appData.setAppIcon(upapplist.get(i).getAppIcon());
					appData.setAppName(upapplist.get(i).getAppName());
					appData.setPackageName(upapplist.get(i).getPackageName());
					list.add(appData);
				}
			}

			/**
			 * Stored in the row's tag so the child views are looked up only when the row is
			 * inflated.
			 */
			class HodlerView {
				ImageView imageView;
				TextView textView;
				Button button;
			}
		}

		@Override
		protected void onStart() {
			super.onStart();
			onDefStart();
		}
}
