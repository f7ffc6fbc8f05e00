/*
 * Wraps android.util.Log at error, info and debug levels; String.valueOf turns a null message into
 * "null" before it reaches Log.
 */
package com.draledex.utils;

import android.util.Log;

/**
 * The app's log calls, all under one tag.
 */
public class KunKunLog {
	public static final String LOG_TAG = "draledex";

	public static void e(String tag, String message) {
		Log.e(tag, String.valueOf(message));
	}

	public static void i(String tag, String message) {
		Log.i(tag, String.valueOf(message));
	}

	public static void d(String tag, String message) {
		Log.d(tag, String.valueOf(message));
	}
}
