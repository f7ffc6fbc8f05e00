package com.draledex.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings kept in the app's preference file "com.draledex", the one KunKunUtils reads.
 */
public class PreferenceUtils {
	private static final String PREFS_NAME = "com.draledex";
	private static final String KEY_TIME_NOTIFY = "time_notify";
	private static final String KEY_IS_NOTIFY = "is_notify";
	private static final String KEY_LAST_ACCESS = "last_access";
	private static final String KEY_SEARCH = "search_youtube";
	private static final String KEY_LANG = "lang_trans";

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * The daily reminder time as "HH:mm"; 19:00 until one is saved.
	 */
	public static String getTimeNotify(Context context) {
		return getPreferences(context).getString(KEY_TIME_NOTIFY, "19:00");
	}

	public static void saveTimeNotify(Context context, String time) {
		getPreferences(context).edit().putString(KEY_TIME_NOTIFY, time).commit();
	}

	/**
	 * Whether the daily reminder is on; on until turned off.
	 */
	public static boolean getIsNotify(Context context) {
		return getPreferences(context).getBoolean(KEY_IS_NOTIFY, true);
	}

	public static void setIsNotify(Context context, boolean isNotify) {
		getPreferences(context).edit().putBoolean(KEY_IS_NOTIFY, isNotify).commit();
	}

	/**
	 * Time of the last access in milliseconds; 0 when none is stored.
	 */
	public static long getLastAccess(Context context) {
		return getPreferences(context).getLong(KEY_LAST_ACCESS, 0L);
	}

	public static void saveSearch(Context context, String search) {
		getPreferences(context).edit().putString(KEY_SEARCH, search).commit();
	}

	/**
	 * Saves the translation language code that KunKunUtils reads as "lang_trans".
	 */
	public static void putLangValue(Context context, String lang) {
		getPreferences(context).edit().putString(KEY_LANG, lang).commit();
	}
}
