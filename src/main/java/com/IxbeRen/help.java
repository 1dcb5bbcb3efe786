/*
 * Shows the bundled help page in a WebView and treats link clicks as commands. A URL containing
 * "feedback" opens the FeedbackAgent screen, and one containing "finish" closes the activity.
 * Every intercepted navigation reloads the help page and returns true, so the clicked URL itself
 * is never shown. onStart finishes the activity when the Document directory is missing.
 */
package com.IxbeRen;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.app.download.PromoManager;
import com.upspan.fb.FeedbackAgent;

import java.io.File;

public class help extends Activity{
	Context context;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
		context =this;
		WebView webView=(WebView)findViewById(R.id.webview);
		 webView.loadUrl("file:///android_asset/help.htm");
		 webView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.contains("feedback")) {
					FeedbackAgent fg= new FeedbackAgent(context);
					 fg.startFeedbackActivity();
				}else if(url.contains("finish")){
					finish();
				}
				view.loadUrl("file:///android_asset/help.htm");
				return true;
			}
			 
		 });
		
	}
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
}
