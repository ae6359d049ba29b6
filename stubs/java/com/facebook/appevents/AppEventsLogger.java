// Stand-in for the Facebook SDK's AppEventsLogger (analytics): events go to the Android log, nowhere else.
package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

/**
 * Logs each event tagged with its context's class name, where Facebook's SDK would upload it
 * instead.
 */
public class AppEventsLogger {

	private static final String TAG = "AppEventsLogger";

	private final String source;

	private AppEventsLogger(Context context) {
		source = context.getClass().getSimpleName();
	}

	public static void activateApp(Context context) {
		Log.i(TAG, "activateApp " + context.getClass().getSimpleName());
	}

	public static void deactivateApp(Context context) {
		Log.i(TAG, "deactivateApp " + context.getClass().getSimpleName());
	}

	public static AppEventsLogger newLogger(Context context) {
		return new AppEventsLogger(context);
	}

	public void logEvent(String eventName) {
		Log.i(TAG, "logEvent " + eventName + " (" + source + ")");
	}
}
