// Stand-in for the analytics service's agent, which can't be had here: it only logs each call
// and sends nothing.
package com.upspan.analytics;

import android.content.Context;
import android.util.Log;

public class AnalyticsAgent {

	private static void log(String call, Context context) {
		Log.i("AnalyticsAgent", call + " " + context.getClass().getName());
	}

	public static void onError(Context context) {
		log("onError", context);
	}

	public static void onResume(Context context) {
		log("onResume", context);
	}

	public static void onPause(Context context) {
		log("onPause", context);
	}
}
