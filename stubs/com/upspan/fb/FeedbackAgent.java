// Replacement for the feedback service's agent, which can't be had here: the user writes the
// feedback in the phone's own send screen, and there is no feedback server to sync with.
package com.upspan.fb;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class FeedbackAgent {
	Context context;

	public FeedbackAgent(Context context) {
		this.context = context;
	}

	public void sync() {
		Log.i("FeedbackAgent", "sync: no feedback server to ask, nothing synced");
	}

	public void startFeedbackActivity() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, context.getApplicationInfo().loadLabel(context.getPackageManager()));
		context.startActivity(Intent.createChooser(intent, "意见反馈"));
	}
}
