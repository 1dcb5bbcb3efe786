/*
 * Lists the packages saved in the exception file and lets the user remove one. init shows a
 * progress dialog and starts a loader thread. That thread splits the file on "#" and resolves each
 * name through getAppData, then signals the handler, which attaches MyAdapter on the main thread.
 * A name that getAppData cannot resolve throws, is caught and is left out of the list. Removing an
 * entry rewrites the file without it and drops the row. onStart finishes the activity when the
 * Document directory is missing.
 */
package com.IxbeRen;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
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
import java.util.regex.Pattern;

public class applist1  extends Activity{
	MyAdapter adapter;
	ListView listView;
	ProgressDialog progressDialog;
	Context context;
	List<AppData> appDataList = new ArrayList<AppData>();
	/**
	 * Same file that applist appends to and whileService reads.
	 */
	String packagePath = "/data/data/com.IxbeRen/packagePath.db";
	AppUtils fun = new AppUtils();
	@Override
	protected void onStart() {
		super.onStart();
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
		setContentView(R.layout.applist1);
		context=this;
		// addFlags keeps the flags already on intent1, including any FLAG_ACTIVITY_CLEAR_TOP added
		// by applist's button.
		tablist.intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		init();
		listView=(ListView)findViewById(R.id.listview1);
	}
	private void init() {
		progressDialog=ProgressDialog.show(this, "温馨提示", "正在读取已添加例外的程序,请稍等！");
		new Thread(){
			public void run() {
				String pStr = "";
				try {
					pStr = fun.readfile(packagePath);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// split drops trailing empty strings: "com.a#com.b#" gives ["com.a", "com.b"]. An
				// empty file gives one empty name, which goes through getAppData like any other.
				String[] pLine = pStr.split("#");
				for (int i = 0; i < pLine.length; i++) {
					String pPackage = pLine[i];
					// This placeholder is overwritten by getAppData's result; it is added only if
					// getAppData returns.
					AppData data=new AppData();
					try {
						data = getAppData(pPackage);
						appDataList.add(data);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				handler.sendEmptyMessage(0);
			}
		}.start();
		
	}
	
	
	Handler handler=new Handler(){


		@Override
		public void handleMessage(Message msg) {
			// The loader thread sends only what 0, after appDataList is fully filled.
			if (msg.what==0) {
				progressDialog.dismiss();
				adapter=new MyAdapter(appDataList);
				listView.setAdapter(adapter);
			}
		}
		
	};
	
	class AppData{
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


	class MyAdapter extends BaseAdapter{
		HodlerView hodlerView;
		List<AppData> list=new ArrayList<AppData>();
		public MyAdapter(List<AppData> appList) {
			list=appList;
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
			hodlerView=new HodlerView();
			if (v==null) {
				v=getLayoutInflater().inflate(R.layout.listitem1, null);
				hodlerView.imageView=(ImageView)v.findViewById(R.id.imageView1);
				hodlerView.textView=(TextView) v.findViewById(R.id.textView1);
				hodlerView.button=(Button) v.findViewById(R.id.Button1);
				v.setTag(hodlerView);
			}else {
				hodlerView=(HodlerView) v.getTag();
			}
			hodlerView.imageView.setBackgroundDrawable(list.get(position).getAppIcon());
			hodlerView.textView.setText(list.get(position).getAppName());
			hodlerView.button.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String pStr = "";
					try {
						pStr = fun.readfile(packagePath);
					} catch (Exception e) {return;}
					// Removes every whole "pkg#" entry, including duplicates, and leaves longer
					// names that end with it.
					pStr = pStr.replaceAll("(?<![^#])" + Pattern.quote(list.get(position).getPackageName() + "#"),"");
					try {
						// setFlags replaces intent0's flags with FLAG_ACTIVITY_CLEAR_TOP alone;
						// applist.onCreate later resets them to FLAG_ACTIVITY_NEW_TASK.
						tablist.intent0.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						// The file is written before the row is removed, so a failed save leaves
						// both unchanged.
						fun.savafile(packagePath, pStr);
						list.remove(position);
						adapter.notifyDataSetChanged();
					} catch (Exception e1) {}
				
				}
			});
			return v;
		}
		class HodlerView{
			ImageView imageView;
			TextView textView;
			Button button;
		}
	}
	/**
	 * getApplicationInfo throws NameNotFoundException for a package that is not installed, and the
	 * loader skips it. The label is turned into a String by concatenation.
	 */
	private AppData getAppData(String packageName) throws Exception {
		AppData appData = new AppData();
		PackageManager pm = getPackageManager();
		ApplicationInfo appInfo = pm.getApplicationInfo(packageName,
				PackageManager.GET_META_DATA);
	     appData.setAppName(""+pm.getApplicationLabel(appInfo));
		appData.setPackageName(packageName);
		appData.setAppIcon(pm.getApplicationIcon(appInfo));
		return appData;
	}




}
