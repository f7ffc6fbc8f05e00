/*
 * Static helpers shared by the screens of the app, grouped loosely into video navigation, menu and
 * list styling, text and time formatting, sorted inserts, dialogs, private-file object storage,
 * shared preferences, alarms, permissions and store links. Most helpers reach the current screen
 * through the KunKunInfo singleton's activity or app context, so they rely on that context being
 * set before they run. Preferences go through getValuePreference and putValuePreference on one
 * preference file, and the keys "lang_trans", "key_tooltip" and "server_url" are shared across
 * methods. Saved objects pass through saveObject and readObject, which call isExistFile first, and
 * deleteListFiles wipes them all.
 */
package com.draledex.utils;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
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

import com.draledex.R;
import com.draledex.alarm.AlarmReceiver;
import com.draledex.common.KunKunInfo;
import com.draledex.common.OnCompositeControlListener;
import com.draledex.dto.BaseSearchDTO;
import com.draledex.dto.TextTrackImpl;
import com.draledex.dto.VideoDTO;
import com.draledex.dto.client.PlainDataDTO;
import com.draledex.dto.client.UserDTO;
import com.draledex.fragment.BaseFragment;
import com.draledex.listener.OnDialogControlListener;
import com.draledex.model.BeelearnDatabase;
import com.draledex.utils.ui.PlainTextRow;
import com.draledex.view.BaseActivity;
import com.draledex.view.YoutubeActivitySteps;
import com.facebook.appevents.AppEventsLogger;

import java.io.Closeable;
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

/**
 * This class used to provide utils and useful behaviours for whole app
 */
public class KunKunUtils {

    /**
     * Display the youtube video
     *
     * @param videoDTO
     */
    public static void gotoYoutube(VideoDTO videoDTO) {
        // isImport is set to true only when the local database does not yet hold this video, so
        // the player screen can tell a new video from one already stored.
        videoDTO.isImport = !BeelearnDatabase.getInstance(KunKunInfo.getInstance().getActivityContext()).checkHasVideo(videoDTO);
        // The intent is built on the singleton's activity context, so this must run while an
        // activity is registered there.
        Intent intent = new Intent(KunKunInfo.getInstance().getActivityContext(), YoutubeActivitySteps.class);
        Bundle bundle = new Bundle();
        // The DTO travels as a Serializable extra under the key "videoDTO", which the player
        // screen must read with the same key.
        bundle.putSerializable("videoDTO", videoDTO);
        intent.putExtras(bundle);
        // Counts every video launch for the process; the counter is not saved, so it restarts at
        // zero with a new process.
        KunKunInfo.getInstance().numPlayedYTB ++;
        KunKunInfo.getInstance().getActivityContext().startActivity(intent);
    }

    /**
     * Add menu row
     *
     * @param activity
     * @param listener
     * @param layoutSlideMenus
     * @param plainDataDTO
     */
    public static PlainTextRow addMenu(final Activity activity, final OnCompositeControlListener listener, final LinearLayout layoutSlideMenus, final PlainDataDTO plainDataDTO) {
        // Builds one clickable row from an existing DTO; the listener receives the row's events.
        PlainTextRow textRow = new PlainTextRow(activity);
        textRow.setData(plainDataDTO);
        textRow.setListener(listener);

        // The row is added before its divider, so each call appends the pair row then divider at
        // the end of the container.
        layoutSlideMenus.addView(textRow);

        //add devider
        ImageView devider = new ImageView(activity);
        // Full width and wrap height, so the divider's height comes from the platform's horizontal
        // divider drawable.
        devider.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        devider.setBackgroundResource(android.R.drawable.divider_horizontal_bright);
        layoutSlideMenus.addView(devider);

        return textRow;
    }

    /**
     * Add menu row built from the given values
     *
     * @param activity
     * @param listener
     * @param layoutSlideMenus
     * @param title
     * @param description
     * @param dataType
     */
    public static PlainTextRow addMenu(final Activity activity, final OnCompositeControlListener listener, final LinearLayout layoutSlideMenus, String title, String description, int dataType) {
        // Same as the overload above, but the DTO is built here from the title, description and
        // data type.
        PlainTextRow textRow = new PlainTextRow(activity);
        textRow.setData(new PlainDataDTO(title, description, dataType));
        textRow.setListener(listener);

        layoutSlideMenus.addView(textRow);

        //add devider
        ImageView devider = new ImageView(activity);
        devider.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // This overload draws its divider with the app's own gray line drawable instead of the
        // platform one.
        devider.setBackgroundResource(R.drawable.line_seperator_gray_ligh);
        layoutSlideMenus.addView(devider);

        return textRow;
    }

    /**
     * Set the colors of the separator into the list view
     *
     * @param listView
     */
    public static void setColorSeperatorListView(ListView listView) {
        // Right-to-left gradient from transparent through gray back to transparent, so each
        // divider fades out at both ends.
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, new int[]{0, 0xffafadb0, 0});
        listView.setDivider(drawable);
        // The height must be set after setDivider, since setting a divider resets the height to
        // the drawable's own.
        listView.setDividerHeight(1);
    }

    /**
     * Set color button with the background oval
     *
     * @param itemView
     * @param color
     */
    public static void setColorButtonOval(View itemView, int color) {
        // mutate() gives this view its own drawable state, so recoloring does not change other
        // views that share the same background resource; the background must be a GradientDrawable
        // or the cast throws.
        GradientDrawable drawable = (GradientDrawable) itemView.getBackground().mutate();
        drawable.setColor(color);
        drawable.invalidateSelf();
    }

    /**
     * Send feedback email
     *
     * @param activity
     */
    public static void sendEmail(Activity activity) {
        // ACTION_SENDTO with a mailto URI limits the choice to apps that handle email, and the
        // address, subject and body are filled in ahead.
        Intent i = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto", "feedback@mail.example", null));
        i.putExtra(Intent.EXTRA_SUBJECT, "Feedback to improve English App");
        i.putExtra(Intent.EXTRA_TEXT, "Dear team, \n I feedback to you to improve features of the app as following:");
        // The chooser is shown every time instead of a saved default email app.
        activity.startActivity(Intent.createChooser(i, "Send email..."));
    }


    /**
     * Get time video with format
     * 10:00
     *
     * @param duration
     * @return
     */
    public static String getTime(int duration) {
        // Splits a duration in seconds into days, hours, minutes and seconds. For 3725 this gives
        // hh 1, mm 2, ss 5, so the result is "1:02:05".
        int hh = duration / 3600;
        // For 90061 seconds hh is first 25, so dd is 1 and hh becomes 1, giving "1:01:01:01".
        int dd = hh / 24;
        hh = hh % 24;
        int mm = (duration % 3600) / 60;
        int ss = (duration % 3600) % 60;
        StringBuilder builder = new StringBuilder();
        // Leading fields are shown only from the largest non-zero unit down; the first shown field
        // is not zero-padded, later ones are.
        if (dd > 0) {
            builder.append(String.valueOf(dd) + ":");
            builder.append((hh < 10 ? "0" : "") + String.valueOf(hh) + ":");
            builder.append((mm < 10 ? "0" : "") + String.valueOf(mm) + ":");
        } else if (hh > 0) {
            builder.append(String.valueOf(hh) + ":");
            builder.append((mm < 10 ? "0" : "") + String.valueOf(mm) + ":");
        } else if (mm > 0) {
            builder.append(String.valueOf(mm) + ":");
        }
        // Seconds are always shown and padded to two digits, so 5 seconds alone gives "05".
        builder.append((ss < 10 ? "0" + String.valueOf(ss) : String.valueOf(ss)));
        return builder.toString();
    }

    /**
     * Convert minutes to hour format, e.g. 1h30
     *
     * @param minutes
     * @return
     */
    public static String convertMinuteToHour(int minutes) {
        // Example: 90 minutes gives hours 1 and remainMinutes 30, returned as "1h30".
        int hours = minutes / 60;
        int remainMinutes = minutes % 60;
        // Under an hour only the minute count is returned, with no unit: 45 gives "45".
        if (hours == 0) {
            return String.valueOf(remainMinutes);
        }
        // Whole hours drop the minutes: 120 gives "2h". Minutes are not padded, so 65 gives "1h5".
        if (remainMinutes == 0) {
            return String.valueOf(hours) + "h";
        }
        return String.valueOf(hours) + "h" + String.valueOf(remainMinutes);
    }

    /**
     * Get interval time for run code
     *
     * @return
     */
    public static int getInterval() {
        // A fixed value; callers receive the same number on every call.
        return 300000;
    }

    /**
     * Convert the youtube links
     *
     * @param videoCode
     * @return
     */
    public static String convertYoutubeLink(String videoCode) {
        // The code is appended as it is, with no URL encoding.
        return "http://youtube.com/watch?v=" + videoCode;
    }

    /**
     * Get link thumb youtube
     *
     * @param youtubeCode
     * @return
     */
    public static String getLinkThumbYoutube(String youtubeCode) {
        // Builds the default-size thumbnail address for a video code, again with no encoding.
        return "https://i.ytimg.com/vi/" + youtubeCode + "/default.jpg";
    }

    /**
     * Replace [] in string
     *
     * @param str
     * @return
     */
    public static String removeQuotes(String str) {
        String strReturn = str;
        // Removes every square bracket, not only the outer pair: "[a,b]" becomes "a,b".
        strReturn = strReturn.replace("[", "");
        strReturn = strReturn.replace("]", "");
        return strReturn;
    }


    /**
     * Convert view count to format
     *
     * @param viewCount
     * @return
     */
    public static String calculateViewCount(String viewCount) {
        // Input must parse as a number, or Double.parseDouble throws NumberFormatException to the
        // caller.
        double resVal = Double.parseDouble(viewCount);
        String strReturn = viewCount;
        // Each branch divides by ten to the power of the unit minus two, rounds, then divides by
        // 100, keeping two decimals. 1234567 gives 123.4567, rounds to 123, so "1.23M".
        if (resVal / Math.pow(10, 9) >= 1) {
            //calculate in B
            strReturn = String.valueOf((double) Math.round(resVal / Math.pow(10, 7)) / 100) + "B";
        } else if (resVal / Math.pow(10, 6) >= 1) {
            //calculate in M
            strReturn = String.valueOf((double) Math.round(resVal / Math.pow(10, 4)) / 100) + "M";
        } else if (resVal / Math.pow(10, 3) >= 1) {
            //calculate in K
            strReturn = String.valueOf((double) Math.round(resVal / Math.pow(10, 1)) / 100) + "K";
        }
        // Values below 1000 fall through every branch and the input string returns unchanged, so
        // "999" stays "999".
        return strReturn;
    }

    /**
     * Load data to mWebview
     *
     * @param activity
     * @param mWebView
     */
    public static void loadWebView(BaseActivity activity, WebView mWebView, String filename) {
        InputStream input = null;
        try {
            // The file is read from the app's assets by name, so filename is a path inside the
            // assets folder.
            input = activity.getAssets().open(filename);
            // The reader uses the platform default charset, while the content is then handed to
            // the WebView as UTF-8.
            InputStreamReader inputReader = new InputStreamReader(input);
            char[] buffer = new char[2000];
            int readCount;
            String result = "";
            // Reads in 2000-character chunks until read returns -1; only the first readCount
            // characters of each chunk are appended.
            while ((readCount = inputReader.read(buffer)) > 0) {
                result += String.copyValueOf(buffer, 0, readCount);
                buffer = new char[2000];
            }
            // The whole asset is passed as inline HTML, so it reaches the WebView only after the
            // file has been fully read.
            mWebView.loadData(result, "text/html", "utf-8");
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            // The asset stream is closed in finally whether reading worked or threw.
            try {
                if (input != null) {
                    input.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Set title cateogry to fragment page
     *
     * @param title
     * @param indexTitle
     * @return
     */
    public static String getTitleCategory(String title, int indexTitle) {
        String newTitle = "";
        // A title holding "&&" is split into parts, and indexTitle picks the trimmed part: "Home
        // && Latest" with index 1 gives "Latest".
        if (title != null && title.contains("&&")) {
            String[] arr = title.split("&&");
            if (indexTitle == 0) {
                newTitle = arr[0].trim();
            } else if (indexTitle == 1) {
                newTitle = arr[1].trim();
            } else if (arr.length > 2 && indexTitle == 2) {
                newTitle = arr[2].trim();
            }
        } else {
            // Without "&&", index 0 returns the title itself, index 1 a fixed string resource, and
            // any other index "".
            if (indexTitle == 0) {
                newTitle = title;
            } else if (indexTitle == 1) {
                newTitle = StringUtil.getString(R.string.category_latest_video);
            }
        }
        return newTitle;
    }

    /**
     * get display name of language
     *
     * @return
     */
    public static String displayLangaugeName() {
        // The code and name arrays of the languages DTO are used in parallel, so they must have
        // the same order and length.
        String[] arrCode = KunKunInfo.getInstance().getLangsDTO().code;
        // Reads the code saved by showChooseLangDialog under "lang_trans"; an unset key yields "".
        String codeCache = (String) getValuePreference("lang_trans", "");
        int indexLang = 0;
        // The loop does not stop at a match, so the last matching code wins; with no match
        // indexLang stays 0 and the first name is returned.
        for (int i = 0; i < arrCode.length; i++) {
            if (arrCode[i].equals(codeCache)) {
                indexLang = i;
            }
        }
        return KunKunInfo.getInstance().getLangsDTO().name[indexLang];
    }

    /**
     * Insert into the list keeping alphabetical order
     * Use binary search
     *
     * @param listHis
     * @param baseSearchDTO
     */
    public static void addChatContactAlphabet(List<BaseSearchDTO> listHis, BaseSearchDTO baseSearchDTO) {
        // Finds the insert position by binary search on a key folded to plain English letters and
        // lower-cased, so the list must already be sorted by that same key.
        int index = 0;
        int start = 0;
        // For an empty list end is -1, the loop never runs and the item goes in at index 0.
        int end = listHis.size() - 1;
        String valueCompareFirst = StringUtil.getEngStringFromUnicodeString(baseSearchDTO.filterString).toLowerCase(Locale.US);
        while (start <= end) {
            index = (end - start) / 2 + start;
            BaseSearchDTO baseSearch = listHis.get(index);
            String valueSecond = StringUtil.getEngStringFromUnicodeString(baseSearch.filterString).toLowerCase(Locale.US);
            int valueCompareInteger = valueCompareFirst.compareTo(valueSecond);
            // On an equal key the search stops and the new item goes in at that index, before the
            // existing equal item.
            if (valueCompareInteger == 0) {
                break;
            }
            // A greater key moves the search right, and index is left pointing one past the
            // compared item. Inserting "c" into ["b","d"]: index 0, "c" is greater, index and
            // start become 1; then index 1, "c" is less than "d", end becomes 0; the loop ends and
            // "c" goes in at 1.
            if (valueCompareInteger > 0) {
                index++;
                start = index;
            } else {
                end = index - 1;
            }
        }
        // The insert shifts later items right, so lists backed by arrays pay a linear cost even
        // though the search is logarithmic.
        listHis.add(index, baseSearchDTO);
    }

    /**
     * Insert into the list keeping alphabetical order
     * Use binary search
     *
     * @param listHis
     * @param userDTO
     */
    public static void addChatContactAlphabet(List<UserDTO> listHis, UserDTO userDTO) {
        // Same search as the BaseSearchDTO version, keyed on displayName instead of filterString.
        int index = 0;
        int start = 0;
        int end = listHis.size() - 1;
        String valueCompareFirst = StringUtil.getEngStringFromUnicodeString(userDTO.displayName).toLowerCase(Locale.US);
        while (start <= end) {
            index = (end - start) / 2 + start;
            UserDTO baseSearch = listHis.get(index);
            String valueSecond = StringUtil.getEngStringFromUnicodeString(baseSearch.displayName).toLowerCase(Locale.US);
            int valueCompareInteger = valueCompareFirst.compareTo(valueSecond);
            if (valueCompareInteger == 0) {
                break;
            }
            if (valueCompareInteger > 0) {
                index++;
                start = index;
            } else {
                end = index - 1;
            }
        }
        listHis.add(index, userDTO);
    }

    /**
     * Insert into the vector keeping alphabetical order
     * Use binary search
     *
     * @param listHis
     * @param userDTO
     */
    public static void addChatContactAlphabet(Vector<UserDTO> listHis, UserDTO userDTO) {
        // Vector version of the UserDTO insert; Vector's own methods are synchronized, but the
        // search and the add are separate calls and are not atomic together.
        int index = 0;
        int start = 0;
        int end = listHis.size() - 1;
        String valueCompareFirst = StringUtil.getEngStringFromUnicodeString(userDTO.displayName).toLowerCase(Locale.US);
        while (start <= end) {
            index = (end - start) / 2 + start;
            UserDTO baseSearch = listHis.get(index);
            String valueSecond = StringUtil.getEngStringFromUnicodeString(baseSearch.displayName).toLowerCase(Locale.US);
            int valueCompareInteger = valueCompareFirst.compareTo(valueSecond);
            if (valueCompareInteger == 0) {
                break;
            }
            if (valueCompareInteger > 0) {
                index++;
                start = index;
            } else {
                end = index - 1;
            }
        }
        listHis.add(index, userDTO);
    }

    public static String generateXMPPResouceId() {
        // The suffix is the current time in milliseconds, so two calls within the same millisecond
        // return the same id.
        return "android_" + Calendar.getInstance().getTimeInMillis();
    }

    public static boolean isNetAvailable(Context activity) {
        try {
            // Checks the Wi-Fi and mobile networks by type, not the active network, and returns
            // true if either is connected.
            ConnectivityManager connectivityManager = (ConnectivityManager) activity
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager
                    .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo activeNetInfo = connectivityManager
                    .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            // If either lookup returns null, the call on it throws; the catch below then makes the
            // method return false.
            if (networkInfo.isConnected() || activeNetInfo.isConnected()) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Convert array string to string
     *
     * @param lists
     * @return
     */
    public static String convertSetToString(Set<String> lists) {
        String strReturn = "";
        // Joins with commas in the set's iteration order: {"a","b"} gives "a,b", an empty set ""
        // and one element that element alone.
        Iterator<String> iterator = lists.iterator();
        if(iterator.hasNext()){
            strReturn = iterator.next();
        }
        while (iterator.hasNext()){
            strReturn += ","+iterator.next();
        }
        return strReturn;
    }

    public static void logFBAnalytic(Activity activity, String eventName) {
        // Logs a bare event under eventName through the app events logger bound to this activity.
        AppEventsLogger.newLogger(activity).logEvent(eventName);
    }

    public static void logFBAnalytic(String nameScreen, String errorVal) {
        try {
            // Uses the singleton's activity context; any failure while logging is swallowed, so
            // analytics never breaks the caller.
            AppEventsLogger logger = AppEventsLogger.newLogger(KunKunInfo.getInstance().getActivityContext());
            Bundle bundle = new Bundle();
            // The error text travels under the fixed parameter key "Error".
            bundle.putString("Error", errorVal);
            logger.logEvent(nameScreen, bundle);
        } catch (Exception e) {

        }
    }

    /**
     * Check if the file exists in the app's private files
     *
     * @param context
     * @param fileName
     * @return
     */
    public static boolean isExistFile(Context context,String fileName){
        try {
            // A null or empty name returns false at once; otherwise the name is compared exactly
            // against each file in the app's private files directory.
            if(!StringUtil.isNullOrEmpty(fileName)) {
                String[] filesArr = context.fileList();
                for(String path : filesArr) {
                    if(fileName.equals(path.toString())) {
                        return true;
                    }
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Delete all files in the app's private files
     */
    public static void deleteListFiles() {
        try {
            // Removes every private file of the app, including every object written by saveObject,
            // so later readObject calls return null.
            String[] filesArr = KunKunInfo.getInstance().getAppContext().fileList();
            for (int i = 0; i < filesArr.length; i++) {
                // Each file is deleted separately; if one call throws, the catch ends the loop and
                // later files stay.
                KunKunInfo.getInstance().getAppContext().deleteFile(filesArr[i].toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Save object into file
     *
     * @param object
     * @param fileName
     */
    public static void saveObject(Object object, String fileName) {

        try {
            // MODE_PRIVATE truncates an existing file of the same name, so each save replaces the
            // previous object.
            FileOutputStream fileOutFile = KunKunInfo.getInstance().getAppContext().openFileOutput(fileName, Context.MODE_PRIVATE);
            try {
                ObjectOutputStream objectOut = new ObjectOutputStream(
                        fileOutFile);
                // The object graph must be Serializable, or writeObject throws
                // NotSerializableException, which the outer catch prints.
                objectOut.writeObject(object);
                objectOut.close();
            } finally {
                // The file stream is closed in finally even if writing the object throws.
                fileOutFile.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Read object from file with the given context
     *
     * @param context
     * @param fileName
     */
    public static Object readObject(Context context,String fileName){
        //check if fileName is exist
        Object object = null;
        try {
            // The existence check comes first, so a missing file returns null without raising
            // FileNotFoundException.
            if(isExistFile(context,fileName)) {
                FileInputStream fileInputStream = context.openFileInput(fileName);
                if (fileInputStream != null) {
                    try {
                        ObjectInputStream inputStream = new ObjectInputStream(fileInputStream);
                        // The caller must cast the result to the type that was saved; a changed
                        // class can fail deserialization, which lands in the catch.
                        object = inputStream.readObject();

                        inputStream.close();
                    } finally {
                        fileInputStream.close();
                    }
                }
            }
        }catch (Exception e){
            // On any read failure the error is logged and reported through UnCaughtException, and
            // null is returned.
            KunKunLog.e("DevTrace","read object faillllllllllllll "+fileName);
            UnCaughtException.trackingError(e);
        }
        return object;
    }

    public static Object readObject(String fileName) {
        Object object = null;
        try {
            // Same as the overload above, but always uses the singleton's app context.
            if(isExistFile(KunKunInfo.getInstance().getAppContext(),fileName)) {
                FileInputStream fileInputStream = KunKunInfo.getInstance().getAppContext().openFileInput(fileName);
                if (fileInputStream != null) {
                    try {
                        ObjectInputStream inputStream = new ObjectInputStream(fileInputStream);
                        object = inputStream.readObject();

                        inputStream.close();
                    } finally {
                        fileInputStream.close();
                    }
                }
            }
        }catch (Exception e){
            KunKunLog.e("DevTrace","read object faillllllllllllll "+fileName);
            UnCaughtException.trackingError(e);
        }
        return object;
    }


    /**
     * Schedule the daily notification alarm
     */
    public static void alarmEveryDay(Context context) {
        //config bell notification
        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, AlarmReceiver.class);
        // Request code 0 and an intent with the same target make this PendingIntent match the one
        // from earlier calls, which is what lets cancel below remove a previous alarm.
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        int hour, minute;
        // The saved time must be in "hour:minute" form; "07:30" gives hour 7 and minute 30, and a
        // value without ":" or with non-digits throws.
        String timeStr = PreferenceUtils.getTimeNotify(context);
        String time[] = timeStr.split(":");
        hour = Integer.parseInt(time[0]);
        minute = Integer.parseInt(time[1]);

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        // Seconds are zeroed so the alarm fires at the start of the minute; milliseconds are left
        // as they are.
        calendar.set(Calendar.SECOND, 0);
        // If today's time has come or passed, the first trigger moves to tomorrow so the alarm
        // does not fire at once. Calendar is lenient, so day 366 or 367 rolls into the next year.
        if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
            calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) + 1);
        }

        // The old alarm is always cancelled first, so turning notifications off removes it and
        // turning them on never leaves two.
        alarmMgr.cancel(alarmIntent);
        if (PreferenceUtils.getIsNotify(context)) {
            // Only an exact alarm may start AlarmService in the foreground (Android 12+); it goes
            // off once, and AlarmReceiver sets the next day's.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                alarmMgr.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmIntent);
            } else {
                // Before API 23 one repeating alarm with a one-day interval covers every later
                // day.
                alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, alarmIntent);
            }
        }
    }

    public static int dip2Pixel(int dipValue) {
        // Converts density-independent pixels to pixels with the screen density, rounding to
        // nearest: at density 2.0, 10 gives 20.5 and is cast to 20; at 1.5, 3 gives 5.
        float scale = KunKunInfo.getInstance().getAppContext().getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * set text type face into component textview
     *
     * @param context
     * @param component
     */
    public static void setTypeFace(Context context, TextView component) {
        // A new Typeface is built from the asset font on every call.
        component.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/NotoSerif-Regular.ttf"));
    }

    /**
     * show toast message
     *
     * @param activity
     * @param msg
     */
    public static void showToastMessage(Activity activity, String msg) {
        // Uses the long toast duration.
        Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Show status dialog
     *
     * @param message
     * @param msg
     */
    public static AlertDialog showDialog(Context activity, String message, String msg) {
        AlertDialog alertDialog = null;
        try {
            // A failure while building or showing the dialog is printed and null is returned, so
            // callers must allow for a null result.
            alertDialog = new AlertDialog.Builder(activity).create();
            alertDialog.setMessage(message);
            // The single button only closes the dialog.
            alertDialog.setButton(msg, new OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return alertDialog;
    }

    /**
     * Show status dialog
     *
     * @param message
     * @param msg
     */
    public static AlertDialog showDialog(String message, String msg, final OnDialogControlListener listener, final int msgWhat, final int paramInt, final Object paramObject) {
        AlertDialog alertDialog = null;
        try {
            // The listener must also be a Context such as an Activity; otherwise the cast throws,
            // the catch prints it and null is returned.
            alertDialog = new AlertDialog.Builder((Context) listener).create();
            alertDialog.setMessage(message);
            alertDialog.setButton(msg, new OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The listener is called with the given codes and object before the dialog is
                    // dismissed.
                    listener.onDialogListener(msgWhat, paramInt, paramObject);
                    dialog.dismiss();
                }
            });
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return alertDialog;
    }

    /**
     * Show status dialog
     *
     * @param
     * @param msg
     */
    public static AlertDialog showDialog(String message, String msg, String msg2, final OnDialogControlListener listener, final int msgWhat, final int paramInt, final int msgWhat2, final Object paramObject) {
        AlertDialog alertDialog = null;
        try {
            alertDialog = new AlertDialog.Builder((Context) listener).create();
            alertDialog.setMessage(message);
            alertDialog.setButton(msg, new OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The first button reports msgWhat with paramInt.
                    listener.onDialogListener(msgWhat, paramInt, paramObject);
                    dialog.dismiss();
                }
            });
            alertDialog.setButton2(msg2, new OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The second button reports the same msgWhat but passes msgWhat2 where the
                    // first passes paramInt, so the listener tells the buttons apart by that int.
                    listener.onDialogListener(msgWhat, msgWhat2, paramObject);
                    dialog.dismiss();
                }
            });
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return alertDialog;
    }

    /**
     * Show choose langugue
     *
     * @param listener
     */
    public static void showChooseLangDialog(final OnDialogControlListener listener, final int msgWhat, final int paramInt, final Object paramObject) {
        try {
            String[] arrLangName = KunKunInfo.getInstance().getLangsDTO().name;
            KunKunLog.e(KunKunLog.LOG_TAG, "size of langs array " + arrLangName.length);
            final String[] arrCode = KunKunInfo.getInstance().getLangsDTO().code;
            // Preselects the saved language in the same way as displayLangaugeName: the last
            // matching code, or the first entry when none matches.
            String codeCache = (String) getValuePreference("lang_trans", "");
            int indexLang = 0;
            for (int i = 0; i < arrCode.length; i++) {
                if (arrCode[i].equals(codeCache)) {
                    indexLang = i;
                }
            }
            AlertDialog.Builder builder;
            // The listener must be either an Activity or a BaseFragment; any other type makes the
            // cast throw, and the catch prints it with no dialog shown.
            if (listener instanceof Activity) {
                builder = new AlertDialog.Builder((Context) listener);
            } else {
                builder = new AlertDialog.Builder(((BaseFragment) listener).getActivity());
            }
            builder
                    .setTitle("Choose language")
                    .setNegativeButton("Cancel", null)
                    .setSingleChoiceItems(arrLangName, indexLang, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The picked position indexes the code array, so names and codes must
                            // line up.
                            String langValue = arrCode[which];
                            // The code is saved before the listener is called, so the listener
                            // already reads the new language.
                            putValuePreference("lang_trans", langValue);
                            listener.onDialogListener(msgWhat, paramInt, paramObject);
                            dialog.dismiss();

                        }
                    }).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Show dialog when finish Activity
     *
     * @param activity
     */
    public static void showDialogConfirmExitKunkun(final BaseActivity activity) {
        String msgInfo = StringUtil.getString(R.string.msg_confirm_exit);
        String leftButtonStr = StringUtil.getString(R.string.msg_button_exit_yes);
        String rightButtonStr = StringUtil.getString(R.string.msg_button_exit_no);
        // A null activity shows nothing; the strings are still looked up first.
        if (activity != null) {
            AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
            alertDialog.setMessage(msgInfo);
            // A button is added only when its label is non-empty, so an empty resource leaves that
            // button out.
            if (leftButtonStr != null && !"".equals(leftButtonStr)) {
                alertDialog.setButton(leftButtonStr, new OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                        // Confirming dismisses the dialog and then finishes the given activity.
                        activity.finish();
                    }
                });
            }

            if (rightButtonStr != null && !"".equals(rightButtonStr)) {
                alertDialog.setButton2(rightButtonStr, new OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                    }
                });
            }
            alertDialog.show();
        }
    }

    /**
     * Show dialog asking to share the app
     *
     * @param activity
     */
    public static void showDialogConfirmShareApp(FragmentActivity activity) {
        String msgInfo = StringUtil.getString(R.string.msg_confirm_share_application);
        String leftButtonStr = StringUtil.getString(R.string.msg_button_exit_yes);
        String rightButtonStr = StringUtil.getString(R.string.msg_button_exit_no);
        if (activity != null) {
            AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
            alertDialog.setMessage(msgInfo);
            if (leftButtonStr != null && !"".equals(leftButtonStr)) {
                alertDialog.setButton(leftButtonStr, new OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        // Confirming shares a plain-text message, the share template from the
                        // singleton's template codes, through a chooser.
                        Intent shareIntent = new Intent();
                        shareIntent.setAction(Intent.ACTION_SEND);
                        shareIntent.putExtra(Intent.EXTRA_TEXT, KunKunInfo.getInstance().getTemplateCodes().get(KunKunInfo.TOOLTIP_SHARE_APP));
                        shareIntent.setType("text/plain");
                        // The chooser starts from the singleton's activity context, not from the
                        // activity that showed the dialog.
                        KunKunInfo.getInstance().getActivityContext().startActivity(Intent.createChooser(shareIntent, StringUtil.getString(R.string.share_app)));
                    }
                });
            }

            if (rightButtonStr != null && !"".equals(rightButtonStr)) {
                // The second button only dismisses.
                alertDialog.setButton2(rightButtonStr, new OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                    }
                });
            }
            alertDialog.show();
        }
    }

    /**
     * Show dialog confirm
     *
     * @param fragment
     * @param msgInfo
     * @param leftButtonStr
     * @param leftWhat
     * @param leftObject
     */
    public static void showDialogConfirm(final BaseFragment fragment, String msgInfo, String leftButtonStr, final int leftWhat, final String rightButtonStr, final int rightWhat, final Object leftObject) {
        // A null fragment shows nothing, and the dialog is built on the fragment's activity.
        if (fragment != null) {
            final AlertDialog alertDialog = new AlertDialog.Builder(fragment.getActivity()).create();
            alertDialog.setMessage(msgInfo);
            // Both buttons pass leftObject. Only the what code tells them apart.
            if (leftButtonStr != null && !"".equals(leftButtonStr)) {
                alertDialog.setButton(leftButtonStr, new OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        // Each button sends its own what code to the fragment's onEvent with a
                        // null second argument.
                        fragment.onEvent(leftWhat, null, leftObject);
                        dialog.dismiss();
                    }
                });
            }

            if (rightButtonStr != null && !"".equals(rightButtonStr)) {
                alertDialog.setButton2(rightButtonStr, new OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        fragment.onEvent(rightWhat, null, leftObject);
                        dialog.dismiss();
                    }
                });
            }
            alertDialog.show();
        }
    }

    /**
     * get day name with index day
     *
     * @param dayIndex
     * @return
     */
    public static String getDayName(int dayIndex) {
        String strReturn = "";
        // Maps 0 to Sunday through 6 to Saturday; any other index gives "". Calendar.DAY_OF_WEEK
        // runs 1 to 7, so its values would need one subtracted first.
        switch (dayIndex) {
            case 0:
                strReturn = StringUtil.getString(R.string.sunday);
                break;
            case 1:
                strReturn = StringUtil.getString(R.string.monday);
                break;
            case 2:
                strReturn = StringUtil.getString(R.string.tuesday);
                break;
            case 3:
                strReturn = StringUtil.getString(R.string.wednesday);
                break;
            case 4:
                strReturn = StringUtil.getString(R.string.thursday);
                break;
            case 5:
                strReturn = StringUtil.getString(R.string.friday);
                break;
            case 6:
                strReturn = StringUtil.getString(R.string.saturday);
                break;
            default:
                break;

        }
        return strReturn;
    }


    /**
     * Display video youtube
     *
     * @param videoDTO
     */
    public static void displayVideoWindow(final VideoDTO videoDTO) {
        // Same as gotoYoutube, including the database check and the play counter.
        KunKunUtils.gotoYoutube(videoDTO);
    }

    /**
     * set span style text into textvew
     *
     * @param textView
     * @param source
     */
    public static void setSpanStyle(TextView textView, String source) {
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(source);
        // Bolds everything after the first colon: "Level: 5" bolds " 5". Text with no colon is set
        // with no style.
        if (source.contains(":")) {
            stringBuilder.setSpan(new StyleSpan(Typeface.BOLD),
                    source.indexOf(":") + 1,
                    source.length(),
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        textView.setText(stringBuilder);
    }

    /**
     * calculate distance between two points
     *
     * @param beginLat
     * @param beginLng
     * @param endLat
     * @param endLng
     * @return
     */
    public static double distFrom(double beginLat, double beginLng, double endLat, double endLng) {
        // Haversine great-circle distance between two points given in degrees.
        double earthRadius = 3958.75; // in miles, change to 6371 for kilometer output

        double dLat = Math.toRadians(endLat - beginLat);
        double dLng = Math.toRadians(endLng - beginLng);

        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(beginLat)) * Math.cos(Math.toRadians(endLat))
                * Math.sin(dLng / 2) * Math.sin(dLng / 2);

        // c is the central angle in radians between the two points.
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));

        double meterConversion = 1609;

        // The radius is in miles and each mile is taken as 1609 meters, so the value returned is
        // in meters.
        return Double.valueOf(earthRadius * c * meterConversion);
    }

    /**
     * set span style time video
     *
     * @param textView
     * @param source
     */
    public static void setSpanTimePrice(TextView textView, String source) {
        // Only the first underscore's position is kept, while every underscore becomes two spaces.
        int index = source.indexOf("_");
        String str = source.replace("_", "  ");
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(str);
        // Bold and color start one past that position: "10:00_Free" becomes "10:00  Free", and the
        // span covers the second space and "Free".
        stringBuilder.setSpan(new StyleSpan(Typeface.BOLD),
                index + 1,
                str.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        // With no underscore the index is -1, so the span starts at 0 and both styles cover the
        // whole text.
        stringBuilder.setSpan(new ForegroundColorSpan(KunKunInfo.getInstance().getActivityContext().getResources().getColor(R.color.color_text)),
                index + 1,
                str.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(stringBuilder);
    }

    /**
     * set span style for a word
     *
     * @param textView
     * @param word
     * @param color
     */
    public static void setSpanWord(TextView textView, String word, int color) {
        Spannable WordtoSpan = new SpannableString(textView.getText());
        // Only the first occurrence is colored, and the word must be present in the text for the
        // span range to be valid.
        int pos = textView.getText().toString().indexOf(word);
        WordtoSpan.setSpan(new ForegroundColorSpan(color), pos, pos + word.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(WordtoSpan);
    }

    /**
     * Show the Yandex.Translate attribution as a link
     *
     * @param textView
     */
    public static void setTitleYandex(TextView textView) {
        // The span starts at offset 11, the length of "Powered by ", so only the service name is
        // the clickable link.
        SpannableString spanString = new SpannableString("Powered by Yandex.Translate");
        spanString.setSpan(new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://translate.yandex.com/"));
                // Opens the service's site from the clicked view's context.
                widget.getContext().startActivity(intent);
            }
        }, 11, spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spanString);
        // LinkMovementMethod is needed for the ClickableSpan to receive taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Create random color for textview
     *
     * @param textView
     * @return
     */
    public static TextView createTextMultiColor(TextView textView) {
        int length = textView.getText().toString().length();
        int a = 0;

        String str = textView.getText().toString();
        SpannableString spanString = new SpannableString(str);

        Random rnd = new Random();

        // Gives each character its own fully opaque random color, so the colors change on every
        // call.
        for (int i = 0; i < length; i++) {
            a = 255;
            int r = rnd.nextInt(256);
            int g = rnd.nextInt(256);
            int b = rnd.nextInt(256);
            int color = Color.argb(a, r, g, b);
            spanString.setSpan(new ForegroundColorSpan(color), i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // The same view is returned after its text is replaced, so calls can be chained.
        textView.setText(spanString);
        return textView;
    }

    /**
     * clear all UI components
     *
     * @param view
     */
    public static void nullViewDrawablesRecursive(View view) {
        if (view != null) {
            try {
                // The cast throws for views that are not ViewGroups; the empty catch lets such
                // leaf views skip straight to unbinding.
                ViewGroup viewGroup = (ViewGroup) view;
                int childCount = viewGroup.getChildCount();
                for (int index = 0; index < childCount; index++) {
                    View child = viewGroup.getChildAt(index);
                    // Children are cleared before their parent, depth first.
                    nullViewDrawablesRecursive(child);
                }
            } catch (Exception e) {

            }
            unbindViewReferences(view);
        }

    }

    public static void setListWordsForPractice(TextTrackImpl trackImpl) {
    }

    /**
     * Play a media resource
     *
     * @param resourceId
     */
    public static void playMedia(Context context, int resourceId) {
        // The player comes from a raw resource and starts at once.
        MediaPlayer mp = MediaPlayer.create(context, resourceId);
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                // The player releases itself when playback ends; the method does not keep a
                // reference, so playback cannot be stopped from here.
                player.release();
            }
        });
        mp.start();
    }

    /**
     * The preference "server_url" (e.g. http://127.0.0.1:8080), when set, takes the place of the
     * scheme and host of an outside URL; unset, the URL stays as the code names it.
     */
    public static String toServer(String url) {
        String server = (String) getValuePreference("server_url", "");
        return server.length() == 0 ? url : url.replaceFirst("^[a-z]+://[^/]+", server);
    }

    /**
     * get value from shared preferences
     *
     * @param Key
     * @param defaultValue
     */
    public static Object getValuePreference(String Key, Object defaultValue) {
        // The return type follows the runtime class of defaultValue; null or an unsupported type
        // returns null without reading.
        SharedPreferences sp = KunKunInfo.getInstance().getActivityContext().getSharedPreferences("com.draledex", Context.MODE_PRIVATE);
        if (defaultValue instanceof Boolean) {
            // A key stored with another type makes the typed getter throw ClassCastException.
            return sp.getBoolean(Key, (Boolean) defaultValue);
        }
        if (defaultValue instanceof Integer) {
            return sp.getInt(Key, (Integer) defaultValue);
        }
        if (defaultValue instanceof Long) {
            return sp.getLong(Key, (Long) defaultValue);
        }
        if (defaultValue instanceof Float) {
            return sp.getFloat(Key, (Float) defaultValue);
        }
        if (defaultValue instanceof String) {
            return sp.getString(Key, (String) defaultValue);
        }
        return null;
    }

    /**
     * Key for setting tool tip of search word
     *
     * @return
     */
    public static boolean showTooltip(Activity context) {
        // The counter starts at 3 and falls by one on each call, so the first two calls return
        // true and every later call false, with the stored value going negative.
        int numberTooltip = (Integer) getValuePreference("key_tooltip", 3);
        numberTooltip--;
        putValuePreference("key_tooltip", numberTooltip);
        return numberTooltip > 0;
    }

    public static int getWindowId(Context context) {
        // Uses a preference file named after the package, read through the context given, not the
        // singleton's.
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        int windowId = sharedPreferences.getInt("window_id", -1);
        // The stored id starts at -1, so the first call returns 0, the next 1, and so on; each
        // call saves the new value.
        windowId++;
        saveWindowId(context, windowId);
        return windowId;
    }

    /**
     * Save window id
     *
     * @param context
     * @param windowId
     */
    public static void saveWindowId(Context context, int windowId) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor edt = sharedPreferences.edit();
        edt.putInt("window_id", windowId);
        // commit writes synchronously, so the new id is stored before getWindowId returns it.
        edt.commit();
    }

    /**
     * put value sharepreference
     *
     * @param Key
     * @param Value
     */
    public static void putValuePreference(String Key, Object Value) {
        SharedPreferences sharedPreferences = KunKunInfo.getInstance().getActivityContext().getSharedPreferences("com.draledex", Context.MODE_PRIVATE);
        SharedPreferences.Editor edt = sharedPreferences.edit();
        // Chooses the typed setter from the value's runtime class; null or other types write
        // nothing, but commit still runs.
        if (Value instanceof Boolean) {
            edt.putBoolean(Key, (Boolean) Value);
        } else if (Value instanceof Integer) {
            edt.putInt(Key, (Integer) Value);
        } else if (Value instanceof Long) {
            edt.putLong(Key, (Long) Value);
        } else if (Value instanceof Float) {
            edt.putFloat(Key, (Float) Value);
        } else if (Value instanceof String) {
            edt.putString(Key, (String) Value);
        }
        edt.commit();
    }

    /**
     * Take photo from camera
     * return object is file which photo created
     *
     * @param activity
     * @param index
     * @return
     */
    public static File takePhoto(BaseActivity activity,
                                 final int index) {
        Intent intent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        File newfile = null;
        // Photos go in a folder named after the package under external storage; mkdir creates only
        // that one level.
        File path = new File(Environment.getExternalStorageDirectory(),
                KunKunInfo.getInstance().getAppContext().getPackageName());
        if (!path.exists()) {
            path.mkdir();
        }
        // The same file name is used each time, so each capture overwrites the last.
        newfile = new File(path, "image_tmp.jpg");
        // A file:// URI handed to another app throws from Android 7 on, so the file goes through
        // the app's FileProvider (see the manifest).
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", newfile));
        // The camera app needs write permission on the content URI to save the picture there.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        // index is the request code, so the result callback can match this capture; the caller
        // reads the returned file after a successful result.
        activity.startActivityForResult(intent, index);
        return newfile;
    }

    /**
     * Looked up once by reflection when the class loads, then reused for every call.
     */
    private static Method overridePendingTransition = null;

    static {
        try {
            overridePendingTransition = Activity.class.getMethod(
                    "overridePendingTransition", int.class, int.class);
        } catch (NoSuchMethodException e) {
            // method not available on this platform
            overridePendingTransition = null;
        }
    }

    /**
     * Does nothing when the method was not found; exceptions from the call are swallowed.
     */
    public static void overridePendingTransition(Activity activity, int enter,
                                                 int king) {
        if (overridePendingTransition != null) {
            try {
                overridePendingTransition.invoke(activity, enter, king);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Remove listeners and drawable callbacks from the view
     *
     * @param view
     */
    private static void unbindViewReferences(View view) {
        // Each listener is cleared in its own try so one failure does not stop the rest.
        try {
            view.setOnClickListener(null);
        } catch (Throwable t) {
            // Catch / ignore any possible exceptions.
        }
        try {
            view.setOnCreateContextMenuListener(null);
        } catch (Throwable t) {

        }
        try {
            view.setOnFocusChangeListener(null);
        } catch (Throwable t) {

        }
        try {
            view.setOnKeyListener(null);
        } catch (Throwable t) {

        }
        try {
            view.setOnLongClickListener(null);
        } catch (Throwable t) {

        }
        try {
            view.setOnClickListener(null);
        } catch (Throwable t) {

        }
        Drawable background = view.getBackground();
        if (background != null) {
            // Clearing the drawable callback drops the drawable's reference back to the view.
            background.setCallback(null);
        }
        if (view instanceof ImageView) {
            ImageView imageView = (ImageView) view;
            Drawable dr = imageView.getDrawable();
            if (dr != null) {
                dr.setCallback(null);
            }
            // Image views also lose their content and background drawables.
            imageView.setImageDrawable(null);
            imageView.setBackgroundDrawable(null);
        }
        if (view instanceof WebView) {
        }
    }

    /**
     * use for heading layout
     *
     * @param context
     * @return
     */
    public static boolean isTablet(Context context) {
        // Masks out the screen size bits, so both large and extra-large screens count as tablets.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * set max length for edit text
     *
     * @param editText
     * @param maxLength
     */
    public static void setEditTextMaxLength(EditText editText, int maxLength) {
        InputFilter[] editFilters;
        editFilters = new InputFilter[1];
        editFilters[0] = new InputFilter.LengthFilter(maxLength);
        // The new array replaces every filter already on the field, not only an old length filter.
        editText.setFilters(editFilters);
    }

    /**
     * Show a dialog whose button restarts the app
     *
     * @param activity
     * @param message
     * @param text
     */
    public static AlertDialog showDialogRestartApp(final Activity activity, String message, String text) {
        AlertDialog alertDialog = null;
        try {
            alertDialog = new AlertDialog.Builder(activity).create();
            alertDialog.setMessage(message);
            alertDialog.setButton(text, new OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    //restart app when user click ok in this dialog
                    Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
                    if (intent != null) {
                        // CLEAR_TOP with NEW_TASK brings the launcher activity up fresh on top of
                        // the task.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent);
                    }
                    activity.finish();
                }
            });
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return alertDialog;
    }

    /**
     * get link intent clock
     *
     * @return
     */
    public static String linkIntentClock() {
        final PackageManager packageManager = KunKunInfo.getInstance().getActivityContext().getPackageManager();
        boolean found = false;
        final Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        String label = "";
        String packageName = "";
        String className = "";
        // A fixed table of label, package and activity for five known clock apps; each is checked
        // on this device.
        final String[][] SHORTCUT_INTENTS_REGISTRY = {
                new String[]{"HTC Alarm Clock", "com.htc.android.worldclock", "com.htc.android.worldclock.WorldClockTabControl"}
                , new String[]{"Standar Alarm Clock", "com.android.deskclock", "com.android.deskclock.AlarmClock"}
                , new String[]{"Froyo Nexus Alarm Clock", "com.google.android.deskclock", "com.android.deskclock.DeskClock"}
                , new String[]{"Moto Blur Alarm Clock", "com.motorola.blur.alarmclock", "com.motorola.blur.alarmclock.AlarmClock"}
                , new String[]{"Samsung Galaxy Clock", "com.sec.android.app.clockpackage", "com.sec.android.app.clockpackage.ClockPackage"}
        };
        // The loop does not stop at the first match, so the last clock found sets the intent's
        // component.
        for (int i = 0; i < SHORTCUT_INTENTS_REGISTRY.length; i++) {
            label = SHORTCUT_INTENTS_REGISTRY[i][0];
            packageName = SHORTCUT_INTENTS_REGISTRY[i][1];
            className = SHORTCUT_INTENTS_REGISTRY[i][2];
            try {
                ComponentName cn = new ComponentName(packageName, className);
                // getActivityInfo throws NameNotFoundException when the app or activity is
                // missing, which marks that entry as absent.
                packageManager.getActivityInfo(cn, PackageManager.GET_META_DATA);
                intent.setComponent(cn);
                KunKunLog.e("DevTrace", "Found " + label + " --> " + packageName + "/" + className);
                found = true;
            } catch (PackageManager.NameNotFoundException e) {

                KunKunLog.e("DevTrace", label + " does not exists");
            }
        }
        if (found) {
            PendingIntent displayIntent = PendingIntent.getActivity(KunKunInfo.getInstance().getActivityContext(), 0, intent, PendingIntent.FLAG_IMMUTABLE);
            // Only hour and minute are set; seconds and milliseconds stay at the current time's.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, 19);
            calendar.set(Calendar.MINUTE, 8);
            AlarmManager alarmMgr = (AlarmManager) KunKunInfo.getInstance().getActivityContext().getSystemService(Context.ALARM_SERVICE);

            // Cancelling the matching PendingIntent first keeps a single repeating alarm across
            // calls.
            alarmMgr.cancel(displayIntent);

            alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, displayIntent);
        }
        // Always returns an empty string; the work is the alarm set above.
        return "";
    }

    public static void launchToGoogleMarket() {
        String link = KunKunInfo.getInstance().getActivityContext().getPackageName();
        // Opens this app's own store page by its package name.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + link));
        // NO_HISTORY keeps the store activity off the back stack once the user leaves it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        KunKunInfo.getInstance().getActivityContext().startActivity(intent);
    }


    public static void launchToOtherApps() {
        try {
            KunKunInfo.getInstance().getActivityContext().getPackageName();
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://search?q=pub:Sample%20Publisher"));
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            KunKunInfo.getInstance().getActivityContext().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void launchToWebbeApps() {
        try {
            KunKunInfo.getInstance().getActivityContext().getPackageName();
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Sample%20Studio"));
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            KunKunInfo.getInstance().getActivityContext().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Check permissions
     *
     * @param context
     * @param permissions
     * @return
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        // A null context or null permission list returns true, as does an empty list.
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                // Stops at the first permission not granted and returns false.
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }


    /**
     * Request permissions
     *
     * @param context
     * @param permissions
     */
    public static boolean requestPermissions(Context context, String... permissions) {
        boolean canRequest = false;
        if (!hasPermissions(context, permissions)) {
            // context must be an Activity for the cast; 78 is the request code the activity's
            // permission result callback receives.
            ActivityCompat.requestPermissions((Activity) context, permissions, 78);
            canRequest = true;
        }
        // Returns true when a request was made, false when everything was already granted.
        return canRequest;
    }

    /**
     * Go to setting for permissions
     *
     * @param
     */
    public static void gotoSettingPermissions(Activity context) {
        if(context == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // Opens the system details page for this app, where the user can grant permissions by
        // hand.
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(intent);
    }

    /**
     * Animate the user point from 0 to the given value
     *
     * @param textView
     * @param point
     */
    public static void updateUserPoint(final TextView textView, int point) {
        // Counts up from 0 to point over one second, writing each value into the text view.
        ValueAnimator animator = ValueAnimator.ofInt(0, point);
        animator.setDuration(1000L);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                textView.setText(String.valueOf(animation.getAnimatedValue()));
            }
        });
        animator.start();
    }

    /** Closes c if it is not null; an IOException from close is printed. */
    public static void closeQuietly(Closeable c) {
        // A null argument does nothing.
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
