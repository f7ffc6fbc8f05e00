// Stand-in for the Facebook SDK: AppEventsLogger. App events are written to the Android log only.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class AppEventsLogger {
	private static final String TAG = "FacebookStandIn";

	private AppEventsLogger() {
	}

	public static AppEventsLogger newLogger(Context context) {
		return new AppEventsLogger();
	}

	public static void activateApp(Context context) {
		Log.d(TAG, "app activated");
	}

	public static void deactivateApp(Context context) {
		Log.d(TAG, "app deactivated");
	}

	public void logEvent(String eventName) {
		Log.d(TAG, "event " + eventName);
	}

	public void logEvent(String eventName, Bundle parameters) {
		Log.d(TAG, "event " + eventName + " " + parameters);
	}
}
