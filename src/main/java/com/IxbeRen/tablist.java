/*
 * Hosts two tabs: applist, which lists apps not in the exception list, and applist1, which lists
 * the exceptions. The tab intents are static, so each tab activity can change the other's flags.
 * The tab indicators are restyled after both tabs are added. onDestroy broadcasts
 * "RefreshPackage", which makes whileService reload its exception list from the file.
 */
package com.IxbeRen;

import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

public class tablist extends TabActivity{
	private TabHost tabHost;
	/**
	 * Assigned in onCreate; applist and applist1 read these, so they are null until this activity
	 * has been created.
	 */
	static Intent intent0;
	static Intent intent1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		tabHost=getTabHost();
		tabHost.setBackgroundColor(Color.WHITE);
		intent0=new Intent(this, applist.class);
		intent0.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		tabHost.addTab(tabHost.newTabSpec("tab1").setIndicator("程序列表").setContent(intent0));
		
		intent1=new Intent(this,applist1.class);
		intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		tabHost.addTab(tabHost.newTabSpec("tab2").setIndicator("已添加例外的程序").setContent(intent1));
		TabWidget tabWidget=tabHost.getTabWidget();
		// Runs over every indicator added above, two here; they exist only after addTab.
		for(int i=0;i<tabWidget.getChildCount();i++){
		// LayoutParams height is in pixels, while setTextSize(18) below is in scaled pixels.
		tabWidget.getChildAt(i).getLayoutParams().height = 55;
		tabWidget.getChildAt(i).setBackgroundResource( R.drawable.ic_tab);
		// android.R.id.title is the TextView inside the default tab indicator.
		TextView tv = (TextView) tabWidget.getChildAt(i).findViewById(android.R.id.title);
	  tv.setTextColor(Color.BLACK);
	  tv.setTextSize(18);
	  tv.setSingleLine(true);
	  
		}
		setContentView(tabHost);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Intent intent = new Intent();
		// Sent when the tab screen closes, so whileService picks up edits made in either tab.
		intent.setAction("RefreshPackage");
		sendBroadcast(intent);
	}
	
}
