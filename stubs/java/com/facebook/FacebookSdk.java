// Stand-in for the Facebook SDK: FacebookSdk. Nothing is set up and nothing goes to the network; the settings are only logged.
package com.facebook;

import android.content.Context;
import android.util.Log;

public final class FacebookSdk {
	static final String TAG = "FacebookStandIn";

	private FacebookSdk() {
	}

	public static void setIsDebugEnabled(boolean enabled) {
		Log.d(TAG, "debug enabled: " + enabled);
	}

	public static void addLoggingBehavior(LoggingBehavior behavior) {
		Log.d(TAG, "logging behavior: " + behavior);
	}

	public static void sdkInitialize(Context context) {
		Log.d(TAG, "initialized for " + context.getPackageName());
	}
}
