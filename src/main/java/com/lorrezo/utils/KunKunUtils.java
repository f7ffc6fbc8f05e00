/*
 * Static Android helpers grouped in one class: sorted insertion into contact lists, number,
 * distance and time formatting, preference and private-file storage, dialogs, permission and
 * intent launchers, text spans, and view teardown. Methods that take no Context use the
 * application or activity context held by the KunKunInfo singleton, so it must be populated before
 * they are called. Dialog helpers send button clicks back through
 * OnDialogControlListener.executeMethod with the caller's tag, result code and object.
 * getValuePreference and putValuePreference share the "com.lorrezo" preference file, while the
 * window id uses a file named after the package. The only static state is the reflectively
 * resolved transition method.
 */
package com.lorrezo.utils;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.appevents.AppEventsLogger;
import com.lorrezo.R;
import com.lorrezo.alarm.AlarmReceiver;
import com.lorrezo.common.KunKunInfo;
import com.lorrezo.common.OnCompositeControlListener;
import com.lorrezo.dto.BaseSearchDTO;
import com.lorrezo.dto.TextTrackImpl;
import com.lorrezo.dto.VideoDTO;
import com.lorrezo.dto.client.PlainDataDTO;
import com.lorrezo.dto.client.UserDTO;
import com.lorrezo.fragment.BaseFragment;
import com.lorrezo.listener.OnDialogControlListener;
import com.lorrezo.model.BeelearnDatabase;
import com.lorrezo.utils.ui.PlainTextRow;
import com.lorrezo.view.BaseActivity;
import com.lorrezo.view.YoutubeActivitySteps;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Set;
import java.util.Vector;

public class KunKunUtils {

	/**
	 * Inserts itemBase so that a list already ordered by the transliterated, lower-cased
	 * filterString stays ordered; the list must be sorted by that same key, or the insert point is
	 * meaningless. Example: list [apple, cherry] and banana gives mid 0, then low 1 and mid 1,
	 * then high 0, so banana goes to index 1. An empty list skips the loop and inserts at 0.
	 */
	public static void addChatContactAlphabet(List<BaseSearchDTO> listTemp,
			BaseSearchDTO itemBase) {
		// =================sort by alphabet for chat contacts-------------
		int low = 0;
		int high = listTemp.size() - 1;
		int mid = 0;
		String secondItemChar = StringUtil.getEngStringFromUnicodeString(
				itemBase.filterString).toLowerCase(Locale.US);
		while (low <= high) {
			mid = low + (high - low) / 2;
			if (secondItemChar.compareTo(StringUtil
					.getEngStringFromUnicodeString(
							listTemp.get(mid).filterString).toLowerCase(
							Locale.US)) == 0) {
				// On an equal key the loop stops and the new item is placed before the match
				// already in the list.
				break;
			} else if (secondItemChar.compareTo(StringUtil
					.getEngStringFromUnicodeString(
							listTemp.get(mid).filterString).toLowerCase(
							Locale.US)) > 0) {
				low = mid + 1;
				// Keeping mid equal to low means that, when the loop ends, mid holds the insertion
				// point in both branches: after a left move low already equals mid.
				mid = low;
			} else {
				high = mid - 1;
			}
		}
		listTemp.add(mid, itemBase);
	}

	/**
	 * Same binary insertion as above, keyed on displayName, for a List of UserDTO.
	 */
	public static void addChatContactAlphabet(List<UserDTO> listTemp,
			UserDTO userDTO) {
		// ==================sort by alphabet for chat contacts-------------
		int low = 0;
		int high = listTemp.size() - 1;
		int mid = 0;
		String secondItemChar = StringUtil.getEngStringFromUnicodeString(
				userDTO.displayName).toLowerCase(Locale.US);

		while (low <= high) {
			mid = low + (high - low) / 2;
			if (secondItemChar.compareTo(StringUtil
					.getEngStringFromUnicodeString(listTemp.get(mid).displayName)
					.toLowerCase(Locale.US)) == 0) {
				break;
			} else if (secondItemChar.compareTo(StringUtil
					.getEngStringFromUnicodeString(listTemp.get(mid).displayName)
					.toLowerCase(Locale.US)) > 0) {
				low = mid + 1;
				mid = low;
			} else {
				high = mid - 1;
			}
		}
		listTemp.add(mid, userDTO);
	}

	/**
	 * Same binary insertion, keyed on displayName, for a Vector; each get and add goes through the
	 * Vector's own synchronization, but the search and insert together are not one atomic step.
	 */
	public static void addChatContactAlphabet(Vector<UserDTO> listTemp,
			UserDTO userDTO) {
		// ==================sort by alphabet for chat contacts-------------
		int low = 0;
		int high = listTemp.size() - 1;
		int mid = 0;
		String secondItemChar = StringUtil.getEngStringFromUnicodeString(
				userDTO.displayName).toLowerCase(Locale.US);
		while (low <= high) {
			mid = low + (high - low) / 2;
			if (secondItemChar.compareTo(StringUtil
					.getEngStringFromUnicodeString(listTemp.get(mid).displayName)
					.toLowerCase(Locale.US)) == 0) {
				break;
			} else if (secondItemChar.compareTo(StringUtil
					.getEngStringFromUnicodeString(listTemp.get(mid).displayName)
					.toLowerCase(Locale.US)) > 0) {
				low = mid + 1;
				mid = low;
			} else {
				high = mid - 1;
			}
		}
		listTemp.add(mid, userDTO);
	}

	/**
	 * Appends a clickable row and then a full-width divider image, so each call adds two children
	 * to menuLayout; the row is returned so the caller can keep a reference to it.
	 */
	public static PlainTextRow addMenu(Activity activity,
			OnCompositeControlListener listener, LinearLayout menuLayout,
			PlainDataDTO data) {
		PlainTextRow itemMenu = new PlainTextRow(activity);
		itemMenu.setData(data);
		itemMenu.setListener(listener);
		menuLayout.addView(itemMenu);

		ImageView line = new ImageView(activity);
		line.setLayoutParams(new ViewGroup.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
		// This overload uses the platform's bright horizontal divider, while the overload below
		// uses the app's gray separator drawable.
		line.setBackgroundResource(android.R.drawable.divider_horizontal_bright);
		menuLayout.addView(line);
		return itemMenu;
	}

	/**
	 * Builds the PlainDataDTO from title, description and image id, then adds the same
	 * row-plus-divider pair as the overload above.
	 */
	public static PlainTextRow addMenu(Activity activity,
			OnCompositeControlListener listener, LinearLayout menuLayout,
			String title, String des, int imageID) {
		PlainTextRow itemMenu = new PlainTextRow(activity);
		itemMenu.setData(new PlainDataDTO(title, des, imageID));
		itemMenu.setListener(listener);
		menuLayout.addView(itemMenu);

		ImageView line = new ImageView(activity);
		line.setLayoutParams(new ViewGroup.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
		line.setBackgroundResource(R.drawable.line_seperator_gray_ligh);
		menuLayout.addView(line);
		return itemMenu;
	}

	/**
	 * Schedules or removes the daily reminder broadcast to AlarmReceiver at the "HH:mm" time
	 * stored in preferences. Example: a stored "07:30" read at 09:00 schedules tomorrow at 07:30,
	 * because today's slot has already passed.
	 */
	public static void alarmEveryDay(Context context) {
		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, AlarmReceiver.class);
		// Request code 0 and the same intent give an equal PendingIntent on every call, so cancel
		// below matches the alarm set by an earlier call.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
				intent, 0);
		String time = PreferenceUtils.getTimeNotify(context);
		// The stored time must contain a colon with an integer on each side, or parseInt or the
		// array index throws.
		String[] separated = time.split(":");
		int hour = Integer.parseInt(separated[0]);
		int min = Integer.parseInt(separated[1]);
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, hour);
		cal.set(Calendar.MINUTE, min);
		cal.set(Calendar.SECOND, 0);
		if (cal.getTimeInMillis() < System.currentTimeMillis()) {
			// Calendar is lenient by default, so adding one day to the last day of the year rolls
			// over into January.
			cal.set(Calendar.DAY_OF_YEAR, cal.get(Calendar.DAY_OF_YEAR) + 1);
		}
		// Cancelling first ensures that turning notifications off removes the alarm and that a new
		// time replaces the old one instead of adding a second alarm.
		alarmManager.cancel(pendingIntent);
		if (PreferenceUtils.getIsNotify(context)) {
			alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
					cal.getTimeInMillis(), AlarmManager.INTERVAL_DAY,
					pendingIntent);
		}
	}

	/**
	 * Shortens a numeric string to two decimals with a B, M or K suffix; values under 1000 come
	 * back unchanged, and a non-numeric string throws NumberFormatException. Examples: 1234567890
	 * gives 123.46, rounded to 123, so "1.23B"; 2345678 gives 234.57, rounded to 235, so "2.35M";
	 * 12345 gives 1234.5, rounded to 1235, so "12.35K".
	 */
	public static String calculateViewCount(String viewcount) {
		double viewCount = Double.parseDouble(viewcount);
		double billion = viewCount / Math.pow(10, 9);
		double million = viewCount / Math.pow(10, 6);
		double thousand = viewCount / Math.pow(10, 3);
		String showNum = viewcount;
		if (billion >= 1) {
			// Dividing by 10^7, rounding, then dividing by 100 keeps two decimals of the billions
			// value; the millions and thousands branches use 10^4 and 10^1 for the same purpose.
			double temp = Math.round(viewCount / Math.pow(10, 7)) * 1d;
			showNum = String.valueOf(temp / 100d) + "B";
		} else if (million >= 1) {
			double temp = Math.round(viewCount / Math.pow(10, 4)) * 1d;
			showNum = String.valueOf(temp / 100d) + "M";
		} else if (thousand >= 1) {
			double temp = Math.round(viewCount / Math.pow(10, 1)) * 1d;
			showNum = String.valueOf(temp / 100d) + "K";
		}
		return showNum;
	}

	/**
	 * Formats minutes as hours with an "h" separator. Examples: 125 gives "2h5", 120 gives "2h",
	 * and 45 gives "45", with no unit when the value is under an hour.
	 */
	public static String convertMinuteToHour(int minute) {
		String time = "";
		int hour = minute / 60;
		int min = minute % 60;
		if (hour == 0)
			time = String.valueOf(min);
		else {
			if (min == 0)
				time = String.valueOf(hour) + "h";
			else
				time = String.valueOf(hour) + "h" + String.valueOf(min);
		}
		return time;
	}

	/**
	 * Joins the set with commas and no spaces, in the set's iteration order; an empty set gives
	 * "".
	 */
	public static String convertSetToString(Set<String> listStr) {
		String str = "";
		Iterator<String> it = listStr.iterator();
		if (it.hasNext())
			str = it.next();
		while (it.hasNext())
			str += "," + it.next();
		return str;
	}

	public static String convertYoutubeLink(String id_yt) {
		return "http://youtube.com/watch?v=" + id_yt;
	}

	/**
	 * Colours every UTF-16 char of the current text with its own random opaque colour, so the
	 * result changes on each call.
	 */
	public static TextView createTextMultiColor(TextView textView) {
		String str = textView.getText().toString();
		SpannableString spannableString = new SpannableString(str);
		Random rand = new Random();
		for (int i = 0; i < str.length(); i++) {
			int color = Color.argb(255, rand.nextInt(256), rand.nextInt(256),
					rand.nextInt(256));
			spannableString.setSpan(new ForegroundColorSpan(color), i, i + 1,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		textView.setText(spannableString);
		return textView;
	}

	/**
	 * Deletes every file in the app's private files directory, including objects stored by
	 * saveObject; any failure is printed and ignored.
	 */
	public static void deleteListFiles() {
		try {
			String[] list_files = KunKunInfo.getInstance().getAppContext()
					.fileList();
			for (String file : list_files) {
				KunKunInfo.getInstance().getAppContext()
						.deleteFile(file.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Converts dp to pixels using the screen density, and the added 0.5 rounds to the nearest
	 * pixel. Example: 3 dp at density 1.5 gives 4.5 + 0.5, which is 5.
	 */
	public static int dip2Pixel(int dip) {
		float scale = KunKunInfo.getInstance().getAppContext().getResources()
				.getDisplayMetrics().density;
		return (int) (dip * scale + 0.5f);
	}

	/**
	 * Looks up the saved "lang_trans" code in the languages' code array and returns the name at
	 * the same index, so the code and name arrays must be parallel. If nothing matches, index 0 is
	 * used; if several match, the last one wins.
	 */
	public static String displayLangaugeName() {
		String[] arr_code = KunKunInfo.getInstance().getLangsDTO().code;
		String book_lang = (String) getValuePreference("lang_trans", "");
		int index = 0;
		for (int i = 0; i < arr_code.length; i++) {
			if (arr_code[i].equals(book_lang)) {
				index = i;
			}
		}
		return KunKunInfo.getInstance().getLangsDTO().name[index];
	}

	public static void displayVideoWindow(VideoDTO videoDTO) {
		gotoYoutube(videoDTO);
	}

	/**
	 * Haversine great-circle distance: earthRadius is in miles, so the result is converted to
	 * metres by multiplying by 1609.
	 */
	public static double distFrom(double lat1, double lng1, double lat2,
			double lng2) {
		double earthRadius = 3958.75;
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double sindLat = Math.sin(dLat / 2);
		double sindLng = Math.sin(dLng / 2);
		double a = sindLat * sindLat
				+ Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * sindLng * sindLng;
		double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
		double dist = earthRadius * c;
		int meterConversion = 1609;

		return Double.valueOf(dist * meterConversion).doubleValue();
	}

	public static String generateXMPPResouceId() {
		return "android_" + Calendar.getInstance().getTimeInMillis();
	}

	/**
	 * Maps 0 to Sunday through 6 to Saturday; any other value gives "". A Calendar.DAY_OF_WEEK
	 * value, which runs from 1 to 7, must have 1 subtracted before it is passed in.
	 */
	public static String getDayName(int day) {
		switch (day) {
		case 0:
			return StringUtil.getString(R.string.sunday);
		case 1:
			return StringUtil.getString(R.string.monday);
		case 2:
			return StringUtil.getString(R.string.tuesday);
		case 3:
			return StringUtil.getString(R.string.wednesday);
		case 4:
			return StringUtil.getString(R.string.thursday);
		case 5:
			return StringUtil.getString(R.string.friday);
		case 6:
			return StringUtil.getString(R.string.saturday);
		default:
			return "";
		}
	}

	/**
	 * 1000 ms × 60 × 5, which is 300000 ms or five minutes.
	 */
	public static int getInterval() {
		return 1000 * 60 * 5;
	}

	public static String getLinkThumbYoutube(String id_yt) {
		return "https://i.ytimg.com/vi/" + id_yt + "/default.jpg";
	}

	/**
	 * Resolved once when the class loads; it stays null when Activity has no such method, and the
	 * wrapper further down then does nothing.
	 */
	private static Method overridePendingTransition;
	static {
		try {
			overridePendingTransition = Activity.class.getMethod(
					"overridePendingTransition", Integer.TYPE, Integer.TYPE);
		} catch (NoSuchMethodException e) {
			overridePendingTransition = null;
		}
	}

	/**
	 * Formats a count of seconds as a colon-separated time. Examples: 3725 gives hour 1 and
	 * remainder 125, so minute 2 and second 5, giving "1:02:05"; 65 gives "1:05"; 5 gives "05".
	 */
	public static String getTime(int totalTime) {
		int hour = totalTime / 3600;
		int day = hour / 24;
		hour = hour % 24;
		int min = totalTime % 3600;
		int minute = min / 60;
		int second = min % 60;
		StringBuilder sb = new StringBuilder();
		// In the day branch, hour and minute are not zero-padded: 90061 gives "1:1:1:01".
		if (day > 0) {
			sb.append(String.valueOf(day) + ":");
			sb.append(String.valueOf(hour) + ":");
			sb.append(String.valueOf(minute) + ":");
		} else if (hour > 0) {
			sb.append(String.valueOf(hour) + ":");
			sb.append(((minute < 10) ? "0" + String.valueOf(minute)
					: String.valueOf(minute))
					+ ":");
		} else if (minute > 0) {
			sb.append(String.valueOf(minute) + ":");
		}
		return sb.append((second < 10) ? "0" + String.valueOf(second) : String
				.valueOf(second)).toString();
	}

	/**
	 * Splits a name of the form "A && B && C" and returns the trimmed part at position 0, 1 or 2;
	 * position 2 needs at least three parts. Without "&&", position 0 returns nameCat unchanged,
	 * possibly null, and position 1 returns the "word" string. Every other case gives "".
	 */
	public static String getTitleCategory(String nameCat, int position) {
		if (!(nameCat == null) && nameCat.contains("&&")) {
			String[] str = nameCat.split("&&");
			if (position == 0)
				return str[0].trim();
			else if (position == 1)
				return str[1].trim();
			else if (str.length > 2) {
				if (position == 2)
					return str[2].trim();
			}
		} else {
			if (position == 0)
				return nameCat;
			else if (position == 1)
				return StringUtil.getString(R.string.word);
		}
		return "";
	}

	/**
	 * The runtime type of the default value decides which SharedPreferences getter runs, so a
	 * caller passing 3 gets an Integer back. A null default or an unsupported type returns null.
	 * Reading a key as a different type from the one stored throws ClassCastException.
	 */
	public static Object getValuePreference(String key, Object value) {
		SharedPreferences prefs = KunKunInfo.getInstance().getActivityContext()
				.getSharedPreferences("com.lorrezo",
						Context.MODE_PRIVATE);
		if (value instanceof Boolean) {
			return prefs.getBoolean(key, ((Boolean) value).booleanValue());
		} else if (value instanceof Integer) {
			return prefs.getInt(key, ((Integer) value).intValue());
		} else if (value instanceof Long) {
			return prefs.getLong(key, ((Long) value).longValue());
		} else if (value instanceof Float) {
			return prefs.getFloat(key, ((Float) value).floatValue());
		} else if (value instanceof String) {
			return prefs.getString(key, (String) value);
		} else {
			return null;
		}
	}

	/**
	 * Returns a counter that grows by one per call and persists it: the first call reads -1 and
	 * returns 0, the next call returns 1, and so on.
	 */
	public static int getWindowId(Context context) {
		int windowId = context.getSharedPreferences(context.getPackageName(),
				Context.MODE_PRIVATE).getInt("window_id",
				-1);
		windowId++;
		saveWindowId(context, windowId);
		return windowId;
	}

	/**
	 * Opens this app's system settings page, where the user can grant permissions that were
	 * denied; a null activity does nothing.
	 */
	public static void gotoSettingPermissions(Activity activity) {
		if (activity == null)
			return;
		Intent intent = new Intent();
		intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.setData(Uri.parse("package:" + activity.getPackageName()));
		// NEW_TASK, NO_HISTORY and EXCLUDE_FROM_RECENTS keep the settings screen out of the app's
		// back stack and out of the recents list.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		activity.startActivity(intent);
	}

	/**
	 * isImport is set to true only when the local database does not already hold this video. The
	 * DTO is then passed, serialized under "videoDTO", to YoutubeActivitySteps.
	 */
	public static void gotoYoutube(VideoDTO videoDTO) {
		videoDTO.isImport = !BeelearnDatabase.getInstance(
				KunKunInfo.getInstance().getActivityContext()).checkHasVideo(
				videoDTO);
		Intent intent = new Intent(KunKunInfo.getInstance().getActivityContext(),
				YoutubeActivitySteps.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("videoDTO", videoDTO);
		intent.putExtras(bundle);
		KunKunInfo.getInstance().getActivityContext().startActivity(intent);
	}

	/**
	 * Returns false as soon as any permission is not granted. A null context, a null array or an
	 * empty array returns true without any check.
	 */
	public static boolean hasPermissions(Context context,
			String... permissions) {
		if (context != null && permissions != null) {
			for (String permission : permissions) {
				if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Checks for the name in the app's private files directory by a linear scan; a null or empty
	 * name returns false.
	 */
	public static boolean isExistFile(Context context, String fileName) {
		try {
			if (!StringUtil.isNullOrEmpty(fileName)) {
				String[] list_files = context.fileList();
				for (String file : list_files) {
					if (fileName.equals(file.toString())) {
						return true;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Passing 1 and 0 asks for the Wi-Fi and mobile networks, per the ConnectivityManager
	 * constants. Any exception, such as a null NetworkInfo on a device without a mobile radio when
	 * Wi-Fi is off, gives false.
	 */
	public static boolean isNetAvailable(Context context) {
		try {
			ConnectivityManager connectivity = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo wifiInfo = connectivity.getNetworkInfo(1);
			NetworkInfo mobileInfo = connectivity.getNetworkInfo(0);
			return wifiInfo.isConnected() || mobileInfo.isConnected();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public static boolean isTablet(Context context) {
		// Masking with 0xF takes the screen-size bits of screenLayout; 3 or more means a large or
		// extra-large screen.
		return (context.getResources().getConfiguration().screenLayout & 0xF) >= 3;
	}

	/**
	 * Opens this app's store page; there is no catch here, so a device with no handler for market:
	 * URIs throws to the caller.
	 */
	public static void launchToGoogleMarket() {
		final String appPackageName = KunKunInfo.getInstance()
				.getActivityContext().getPackageName();
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri
				.parse("market://details?id=" + appPackageName));
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
				| Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
		KunKunInfo.getInstance().getActivityContext().startActivity(intent);
	}

	/**
	 * Opens a store search for a fixed publisher query; a failure to start the activity is printed
	 * and ignored.
	 */
	public static void launchToOtherApps() {
		try {
			String appPackageName = KunKunInfo.getInstance().getActivityContext()
					.getPackageName();
			appPackageName = "Sample%20Studio";
			Intent intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("market://search?q=pub:" + appPackageName));
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
					| Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
			KunKunInfo.getInstance().getActivityContext().startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Same as above with a different publisher query string.
	 */
	public static void launchToWebbeApps() {
		try {
			String appPackageName = KunKunInfo.getInstance().getActivityContext()
					.getPackageName();
			appPackageName = "DEMOAPPS";
			Intent intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("market://search?q=pub:" + appPackageName));
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
					| Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
			KunKunInfo.getInstance().getActivityContext().startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Tries each known clock launcher activity by asking PackageManager for its ActivityInfo.
	 * Every match overwrites the component, so the last match in table order is the one used. The
	 * method always returns "".
	 */
	public static String linkIntentClock() {
		PackageManager pm = KunKunInfo.getInstance().getActivityContext()
				.getPackageManager();
		Intent intentToResolve = new Intent(Intent.ACTION_MAIN);
		intentToResolve.addCategory(Intent.CATEGORY_LAUNCHER);
		boolean found = false;
		String AlarmClock[][] = { { "HTC Alarm Clock",
				"com.htc.android.worldclock",
				"com.htc.android.worldclock.WorldClockTabControl" },
				{ "Standar Alarm Clock", "com.android.deskclock",
						"com.android.deskclock.AlarmClock" },
				{ "Froyo Nexus Alarm Clock", "com.google.android.deskclock",
						"com.android.deskclock.DeskClock" },
				{ "Moto Blur Alarm Clock", "com.motorola.blur.alarmclock",
						"com.motorola.blur.alarmclock.AlarmClock" },
				{ "Samsung Galaxy Clock", "com.sec.android.app.clockpackage",
						"com.sec.android.app.clockpackage.ClockPackage" } };

		for (int i = 0; i < AlarmClock.length; i++) {
			String intentName = AlarmClock[i][0];
			String intentPackageName = AlarmClock[i][1];
			String intentClassName = AlarmClock[i][2];
			try {
				ComponentName cn = new ComponentName(intentPackageName,
						intentClassName);
				pm.getActivityInfo(cn, PackageManager.GET_META_DATA);
				intentToResolve.setComponent(cn);
				KunKunLog.e("DevTag", "Found " + intentName + " --> "
						+ intentPackageName + "/" + intentClassName);
				found = true;
			} catch (PackageManager.NameNotFoundException e) {
				KunKunLog.e("DevTag", intentName + " does not exists");
			}

		}

		// When a clock app was found, a daily repeating alarm launches its activity. Seconds are
		// not cleared, so the first trigger is today at 19:08 plus the current seconds. Cancelling
		// first replaces any earlier alarm with the same PendingIntent.
		if (found) {
			PendingIntent pendingIntent = PendingIntent.getActivity(
					KunKunInfo.getInstance().getActivityContext(), 0,
					intentToResolve, 0);
			Calendar time = Calendar.getInstance();
			time.set(Calendar.HOUR_OF_DAY, 19);// repeat daily at 19:08
			time.set(Calendar.MINUTE, 8);
			AlarmManager amgr = (AlarmManager) KunKunInfo.getInstance()
					.getActivityContext()
					.getSystemService(Context.ALARM_SERVICE);
			amgr.cancel(pendingIntent);
			amgr.setRepeating(AlarmManager.RTC_WAKEUP, time.getTimeInMillis(),
					AlarmManager.INTERVAL_DAY, pendingIntent);
		}

		return "";
	}

	/**
	 * Reads a text asset in 2000-char chunks and loads the whole content into the WebView as HTML.
	 * The stream is closed in finally whether or not the read succeeded.
	 */
	public static void loadWebView(BaseActivity activity, WebView webview,
			String fileName) {
		InputStream is = null;
		try {
			is = activity.getAssets().open(fileName);
			InputStreamReader reader = new InputStreamReader(is);
			StringBuilder sb = new StringBuilder();
			char c_arr[] = new char[2000];
			int read = reader.read(c_arr);
			// read returns -1 at end of stream, which ends the loop; only the read count of chars
			// is copied from each chunk.
			while (read > 0) {
				sb.append(String.copyValueOf(c_arr, 0, read));
				c_arr = new char[2000];
				read = reader.read(c_arr);
			}
			webview.loadData(sb.toString(), "text/html", "utf-8");

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Logs a bare event through the Facebook SDK; unlike the overload below, errors from this call
	 * are not caught.
	 */
	public static void logFBAnalytic(Activity activity, String event) {
		AppEventsLogger logger = AppEventsLogger.newLogger(activity);
		logger.logEvent(event);
	}

	/**
	 * Sends the error text under the "Error" parameter, using the activity context from
	 * KunKunInfo; any failure is swallowed.
	 */
	public static void logFBAnalytic(String event, String error) {
		try {
			AppEventsLogger logger = AppEventsLogger
					.newLogger(KunKunInfo.getInstance().getActivityContext());
			Bundle params = new Bundle();
			params.putString("Error", error);
			logger.logEvent(event, params);
		} catch (Exception e) {
		}
	}

	/**
	 * Walks the view tree depth-first and unbinds children before their parent.
	 */
	public static void nullViewDrawablesRecursive(View view) {
		if (view != null) {
			try {
				// For a view that is not a ViewGroup this cast throws ClassCastException, which
				// the empty catch absorbs, so leaf views go straight to unbinding.
				ViewGroup viewGroup = (ViewGroup) view;
				int childCount = viewGroup.getChildCount();
				for (int index = 0; index < childCount; index++) {
					View child = viewGroup.getChildAt(index);
					nullViewDrawablesRecursive(child);
				}
			} catch (Exception e) {
			}
			unbindViewReferences(view);
		}
	}

	/**
	 * Calls Activity.overridePendingTransition through the reflected Method; it does nothing when
	 * the method was not found, and invocation errors are ignored.
	 */
	public static void overridePendingTransition(Activity t, int enterAnim,
			int exitAnim) {
		if (overridePendingTransition != null) {
			try {
				overridePendingTransition.invoke(t, enterAnim, exitAnim);
			} catch (Exception e) {
				/* do nothing */
			}
		}
	}

	/**
	 * Plays a raw sound resource once; the completion listener releases the player, so no
	 * reference needs to be kept.
	 */
	public static void playMedia(Context context, int resourceId) {
		MediaPlayer mp = MediaPlayer.create(context, resourceId);
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer player) {
				player.release();
			}
		});
		mp.start();
	}

	/**
	 * Writes to the same "com.lorrezo" file that getValuePreference reads. A null value or an
	 * unsupported type writes nothing, although commit still runs. commit writes synchronously on
	 * the calling thread.
	 */
	public static void putValuePreference(String key, Object value) {
		SharedPreferences prefs = KunKunInfo.getInstance().getActivityContext()
				.getSharedPreferences("com.lorrezo",
						Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		if (value instanceof Boolean) {
			editor.putBoolean(key, ((Boolean) value).booleanValue());
		} else if (value instanceof Integer) {
			editor.putInt(key, ((Integer) value).intValue());
		} else if (value instanceof Long) {
			editor.putLong(key, ((Long) value).longValue());
		} else if (value instanceof Float) {
			editor.putFloat(key, ((Float) value).floatValue());
		} else if (value instanceof String) {
			editor.putString(key, (String) value);
		}
		editor.commit();
	}

	/**
	 * Deserializes an object written by saveObject from the app's private files. A missing file
	 * returns null, and so does any read or class failure, which is logged and reported through
	 * UnCaughtException. The caller must cast the result.
	 */
	public static Object readObject(Context context, String filename) {
		Object object = null;
		try {
			if (isExistFile(context, filename)) {
				FileInputStream fis = context.openFileInput(filename);
				if (null != fis) {
					try {
						ObjectInputStream in = new ObjectInputStream(fis);
						object = in.readObject();
						in.close();
					} finally {
						fis.close();
					}
				}
			}
		} catch (Exception e) {
			KunKunLog.e("DevTag", "read object faillllllllllllll " + filename);
			UnCaughtException.trackingError(e);
		}
		return object;
	}

	/**
	 * Same as the overload above, using the application context from KunKunInfo.
	 */
	public static Object readObject(String filename) {
		Object object = null;
		try {
			if (isExistFile(KunKunInfo.getInstance().getAppContext(), filename)) {
				FileInputStream fis = KunKunInfo.getInstance().getAppContext()
						.openFileInput(filename);
				if (null != fis) {
					try {
						ObjectInputStream in = new ObjectInputStream(fis);
						object = in.readObject();
						in.close();
					} finally {
						fis.close();
					}
				}
			}
		} catch (Exception e) {
			KunKunLog.e("DevTag", "read object faillllllllllllll " + filename);
			UnCaughtException.trackingError(e);
		}
		return object;
	}

	/**
	 * Removes every "[" and "]" character, so "[a, b]" becomes "a, b"; a null string throws.
	 */
	public static String removeQuotes(String str) {
		return str.replace("[", "").replace("]", "");
	}

	/**
	 * context must be an Activity because of the cast. It returns true when a request was started,
	 * and the user's answer then arrives later in onRequestPermissionsResult with request code 78.
	 */
	public static boolean requestPermissions(final Context context, String... permissions) {
		boolean needRequest = false;
		if (!hasPermissions(context, permissions)) {
			ActivityCompat.requestPermissions((Activity) context, permissions, 78);
			needRequest = true;
		}
		return needRequest;
	}

	/**
	 * Overwrites the named private file with the Java-serialized object. The object graph must be
	 * Serializable, or the exception is printed and the file may be left truncated.
	 */
	public static void saveObject(Object obj, String filename) {
		try {
			FileOutputStream fos = KunKunInfo.getInstance().getAppContext()
					.openFileOutput(filename, Context.MODE_PRIVATE);
			try {
				ObjectOutputStream out = new ObjectOutputStream(fos);
				out.writeObject(obj);
				out.close();
			} finally {
				fos.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stores the counter in the package-named preference file, separate from the "com.lorrezo"
	 * file used by the generic preference helpers.
	 */
	public static void saveWindowId(Context context, int windowId) {
		SharedPreferences.Editor prefsEditor = context.getSharedPreferences(
				context.getPackageName(), Context.MODE_PRIVATE).edit();
		prefsEditor.putInt("window_id", windowId);
		prefsEditor.commit();
	}

	public static void sendEmail(Activity activity) {
		// ACTION_SENDTO with a mailto: URI limits the chooser to apps that handle email.
		Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
				"mailto", "feedback@mail.example", null));
		emailIntent.putExtra(Intent.EXTRA_SUBJECT,
				"Feedback to improve English App");
		emailIntent
				.putExtra(
						Intent.EXTRA_TEXT,
						"Dear team, \n I feedback to you to improve features of the app as following:");
		activity.startActivity(Intent.createChooser(emailIntent, "Send email..."));
	}

	/**
	 * The view's background must be a GradientDrawable, such as a shape drawable, or the cast
	 * throws. mutate makes the colour change apply only to this view and not to other views
	 * sharing the same drawable resource.
	 */
	public static void setColorButtonOval(View view, int color) {
		GradientDrawable bgShape = (GradientDrawable) view.getBackground()
				.mutate();
		bgShape.setColor(color);
		bgShape.invalidateSelf();
	}

	public static void setColorSeperatorListView(ListView listView) {
		// Horizontal gradient from transparent to gray and back to transparent, so the divider
		// fades out at both ends.
		final int[] colorsList = { 0x00000000, 0xffafadb0, 0x00000000 };
		listView.setDivider(new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, colorsList));
		// Set after setDivider, because setDivider resets the divider height to the drawable's
		// intrinsic height.
		listView.setDividerHeight(1);
	}

	/**
	 * Replaces any filters already on the EditText with a single length limit.
	 */
	public static void setEditTextMaxLength(EditText et, int length) {
		int maxLength = length;
		InputFilter[] fArray = new InputFilter[1];
		fArray[0] = new InputFilter.LengthFilter(maxLength);
		et.setFilters(fArray);
	}

	public static void setListWordsForPractice(TextTrackImpl textTrack) {
	}

	/**
	 * Bolds everything after the first colon. Example: "Name: Bob" bolds " Bob"; text with no
	 * colon stays plain.
	 */
	public static void setSpanStyle(TextView tv, String text) {
		SpannableStringBuilder textWithBoldStyle = new SpannableStringBuilder(text);
		if (text.contains(":")) {
			textWithBoldStyle.setSpan(new StyleSpan(Typeface.BOLD), text.indexOf(":") + 1, text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		}
		tv.setText(textWithBoldStyle);
	}

	public static void setSpanTimePrice(TextView tv, String text) {
		// The underscore position is taken before the replacement. Each "_" becomes two spaces, so
		// index + 1 lands on the second space and the span covers the text after it. Example: "10
		// min_$5" gives index 6 and "10 min  $5", styled from 7 to the end. Without an underscore
		// the index is -1 and the whole text is styled.
		int indexOfUnderscore = text.indexOf("_");
		text = text.replace("_", "  ");
		SpannableStringBuilder textWithBoldStyle = new SpannableStringBuilder(text);
		textWithBoldStyle.setSpan(new StyleSpan(Typeface.BOLD), indexOfUnderscore + 1, text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		textWithBoldStyle.setSpan(new ForegroundColorSpan(KunKunInfo
				.getInstance().getActivityContext().getResources()
				.getColor(R.color.app_red)), indexOfUnderscore + 1, text
				.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv.setText(textWithBoldStyle);
	}

	/**
	 * Colours only the first occurrence of word. The word must occur in the text, because an index
	 * of -1 makes setSpan throw.
	 */
	public static void setSpanWord(TextView tv, String word, int color) {
		Spannable cs = new SpannableString(tv.getText());
		int ii = tv.getText().toString().indexOf(word);
		cs.setSpan(new ForegroundColorSpan(color), ii, ii + word.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv.setText(cs);
	}

	public static void setTitleYandex(TextView tvYandex) {
		SpannableString str = new SpannableString("Powered by Yandex.Translate");
		// The span starts at 11, the length of "Powered by ", so only the service name is
		// clickable.
		str.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				widget.getContext().startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse("https://tech.yandex.com/translate/")));
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				ds.setColor(Color.parseColor("#005B9D"));
				ds.bgColor = Color.WHITE;
				super.updateDrawState(ds);
			}

		}, 11, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvYandex.setText(str);
		// LinkMovementMethod is what passes touches to the ClickableSpan; without it, onClick
		// never runs.
		tvYandex.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/**
	 * Creates a new Typeface from the asset font on every call.
	 */
	public static void setTypeFace(Context context, TextView tv) {
		Typeface tf = Typeface
				.createFromAsset(context.getAssets(),
						"fonts/NotoSerif-Regular.ttf");
		tv.setTypeface(tf);
	}

	/**
	 * Shows a single-choice list of language names with the saved "lang_trans" code preselected,
	 * using the same last-match-or-0 lookup as displayLangaugeName. The dialog needs an Activity,
	 * or a BaseFragment whose activity is used; any other listener type throws ClassCastException,
	 * which is caught here, and no dialog appears.
	 */
	@SuppressWarnings({ "deprecation", "rawtypes", "unchecked" })
	public static void showChooseLangDialog(final OnDialogControlListener menu,
			final int TAG, final int result, final Object object) {
		try {
			final String book_arr_name[] = KunKunInfo.getInstance()
					.getLangsDTO().name;
			KunKunLog.e(KunKunLog.LOG_TAG, "size of langs array "
					+ book_arr_name.length);
			final String book_arr_code[] = KunKunInfo.getInstance()
					.getLangsDTO().code;
			String book_lang = (String) getValuePreference("lang_trans", "");
			int index = 0;
			for (int i = 0; i < book_arr_code.length; i++) {
				if (book_arr_code[i].equals(book_lang)) {
					index = i;
				}
			}
			AlertDialog.Builder builder = (menu instanceof Activity) ? new AlertDialog.Builder((Context) menu)
					: new AlertDialog.Builder(((BaseFragment) menu).getActivity());
			builder.setTitle("Choose language")
					.setNegativeButton("Cancel", null)
					.setSingleChoiceItems(book_arr_name, index,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Passes the code that sits at the same index as the tapped
									// name back through the four-argument executeMethod, then
									// closes the dialog.
									menu.executeMethod(TAG, result,
											book_arr_code[which], object);
									dialog.cancel();
								}
							}).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * One button that only closes the dialog, because AlertDialog buttons dismiss it on click.
	 * Returns null if building or showing the dialog failed.
	 */
	public static AlertDialog showDialog(Context context, String message,
			String leftButton) {
		AlertDialog ad = null;
		try {
			ad = new AlertDialog.Builder(context).create();
			ad.setMessage(message);
			ad.setButton(leftButton, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					return;
				}
			});
			ad.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ad;
	}

	/**
	 * menu must also be a Context, such as an Activity, because it is cast when the builder is
	 * created. The single button reports the given result code.
	 */
	public static AlertDialog showDialog(String message, String leftButton,
			final OnDialogControlListener menu, final int TAG, final int result,
			final Object object) {
		AlertDialog ad = null;
		try {
			ad = new AlertDialog.Builder((Context) menu).create();
			ad.setMessage(message);
			ad.setButton(leftButton, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					menu.executeMethod(TAG, result, object);
				}
			});
			ad.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ad;
	}

	/**
	 * The first button, set through setButton, reports resultLeft, and the button set through
	 * setButton2 reports resultRight; both use the same TAG and object.
	 */
	public static AlertDialog showDialog(String message, String leftButton,
			String rightButton, final OnDialogControlListener menu,
			final int TAG, final int resultLeft, final int resultRight,
			final Object object) {
		AlertDialog ad = null;
		try {
			ad = new AlertDialog.Builder((Context) menu).create();
			ad.setMessage(message);
			ad.setButton(leftButton, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					menu.executeMethod(TAG, resultLeft, object);
				}
			});
			ad.setButton2(rightButton, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					menu.executeMethod(TAG, resultRight, object);
				}
			});
			ad.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ad;
	}

	/**
	 * A button is added only when its text is non-empty. Each button reports its own tag with
	 * result 0, and a null fragment shows nothing.
	 */
	public static void showDialogConfirm(final BaseFragment fragment,
			String msg, String leftText, final int TAG_LEFT, String rightText,
			final int TAG_RIGHT, final Object object) {
		if (fragment != null) {
			AlertDialog ad = new AlertDialog.Builder(fragment.getActivity())
					.create();
			ad.setMessage(msg);
			if (leftText != null && !"".equals(leftText)) {
				ad.setButton(leftText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						fragment.executeMethod(TAG_LEFT, 0, object);
					}
				});
			}
			if (rightText != null && !"".equals(rightText)) {
				ad.setButton2(rightText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						fragment.executeMethod(TAG_RIGHT, 0, object);
					}
				});
			}
			ad.show();
		}
	}

	public static void showDialogConfirmExitKunkun(final BaseActivity activity) {
		String msg = StringUtil.getString(R.string.msg_confirm_exit_kunkun);
		String leftText = StringUtil.getString(R.string.dialog_text_ok);
		String rightText = StringUtil.getString(R.string.dialog_text_no);
		if (activity != null) {
			AlertDialog ad = new AlertDialog.Builder(activity).create();
			ad.setMessage(msg);
			if (leftText != null && !"".equals(leftText)) {
				ad.setButton(leftText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Finishes the activity and then applies the zoom transition; the other
						// button only dismisses the dialog.
						activity.finish();
						activity.overridePendingTransition(R.anim.zoom_exit,R.anim.zoom_enter);
					}
				});
			}
			if (rightText != null && !"".equals(rightText)) {
				ad.setButton2(rightText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
			}
			ad.show();
		}
	}

	public static void showDialogConfirmShareApp(final FragmentActivity act) {
		String msg = StringUtil.getString(R.string.msg_confirm_share_application);
		String leftText = StringUtil.getString(R.string.dialog_text_ok);
		String rightText = StringUtil.getString(R.string.dialog_text_no);
		if (act != null) {
			AlertDialog ad = new AlertDialog.Builder(act).create();
			ad.setMessage(msg);
			if (leftText != null && !"".equals(leftText)) {
				ad.setButton(leftText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent sendIntent = new Intent();
						sendIntent.setAction(Intent.ACTION_SEND);
						sendIntent
								.putExtra(
										Intent.EXTRA_TEXT,
										StringUtil
												.getString(R.string.msg_share_application_other));
						sendIntent.setType("text/plain");
						// The share chooser is started from the KunKunInfo activity context, not
						// from act.
						KunKunInfo.getInstance().getActivityContext()
								.startActivity(Intent.createChooser(sendIntent, "Share via"));
					}
				});
			}
			if (rightText != null && !"".equals(rightText)) {
				ad.setButton2(rightText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
			}
			ad.show();
		}
	}

	/**
	 * The single button relaunches the app's launch intent with CLEAR_TOP, which clears the
	 * activities above an existing instance of that launch activity.
	 */
	public static AlertDialog showDialogRestartApp(final Activity activity,
			String message, String leftButton) {
		AlertDialog ad = null;
		try {
			ad = new AlertDialog.Builder(activity).create();
			ad.setMessage(message);
			ad.setButton(leftButton, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = activity.getPackageManager()
							.getLaunchIntentForPackage(activity.getPackageName());
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					activity.startActivity(intent);
				}
			});
			ad.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ad;
	}

	public static void showToastMessage(Activity activity, String message) {
		Toast toast = Toast.makeText(activity, message, Toast.LENGTH_LONG);
		toast.show();
	}

	/**
	 * Counts down a stored counter that starts at 3 when absent. The first two calls return true,
	 * with counts 2 and 1, and every later call returns false while the counter keeps falling
	 * below zero.
	 */
	public static boolean showTooltip(Activity activity) {
		int count = (Integer) getValuePreference("key_tooltip", 3);
		count--;
		putValuePreference("key_tooltip", count);
		return count > 0;
	}

	/**
	 * Opens the camera and directs its output to image_tmp.jpg in a package-named folder on
	 * external storage, overwriting the previous photo. The returned File is where the caller
	 * reads the picture once the result for requestCode arrives. The provider authority must be
	 * declared with a path that covers this folder.
	 */
	public static File takePhoto(BaseActivity activity, int requestCode) {
		final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File mediaStorageDir = new File(Environment.getExternalStorageDirectory(), KunKunInfo.getInstance().getAppContext().getPackageName());
		if (!mediaStorageDir.exists()) {
			mediaStorageDir.mkdir();
		}
		File output = new File(mediaStorageDir, "image_tmp.jpg");
		// A file:// URI handed to another app throws from Android 7 on, so the file goes through
		// the app's FileProvider.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", output));
		// Grants the camera app write access to the content URI; without this flag it cannot save
		// the photo.
		intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		activity.startActivityForResult(intent, requestCode);
		return output;
	}

	/**
	 * Each listener is cleared in its own try, because some views reject a listener setter, for
	 * example an AdapterView throwing on setOnClickListener, and one failure must not skip the
	 * rest.
	 */
	private static void unbindViewReferences(View view) {
		try {
			view.setOnClickListener(null);
		} catch (Throwable e) {
			/* do nothing */
		}
		try {
			view.setOnCreateContextMenuListener(null);
		} catch (Throwable e) {
			/* do nothing */
		}
		try {
			view.setOnFocusChangeListener(null);
		} catch (Throwable e) {
			/* do nothing */
		}
		try {
			view.setOnKeyListener(null);
		} catch (Throwable e) {
			/* do nothing */
		}
		try {
			view.setOnLongClickListener(null);
		} catch (Throwable e) {
			/* do nothing */
		}
		try {
			view.setOnClickListener(null);
		} catch (Throwable e) {
			/* do nothing */
		}
		// Detaching the drawable callbacks stops the background and the image drawables from
		// keeping a reference back to the view.
		final Drawable bg = view.getBackground();
		if (bg != null)
			bg.setCallback(null);
		if (view instanceof ImageView) {
			ImageView imageView = (ImageView) view;
			Drawable drawable = imageView.getDrawable();
			if (drawable != null)
				drawable.setCallback(null);
			imageView.setImageDrawable(null);
			imageView.setBackgroundDrawable(null);
		}
	}

	/**
	 * Counts the TextView up from 0 to newValue over one second and shows it as "+ n" on each
	 * frame; a negative newValue counts down instead.
	 */
	public static void updateUserPoint(final TextView textView,
			final int newValue) {
		ValueAnimator anim = ValueAnimator.ofInt(0, newValue);
		anim.setDuration(1000);
		anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int currentValue = (Integer) animation.getAnimatedValue();
				textView.setText("+ " + String.valueOf(currentValue));
			}
		});
		anim.start();
	}
}
