/*
 * IntentService woken by the alarm that posts one notification opening CommonView with action
 * "action_notification" and the next notification video as a serialized extra. It first builds the
 * notification from the database video's title and thumbnail; if any step throws, it falls back to
 * a generic one with the launcher icon and a random title as text. On API 26 and later it creates
 * a channel and runs in the foreground under the same id, then posts through NotificationManager.
 */
package com.lorrezo.alarm;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationCompat.BigTextStyle;
import android.util.Log;

import com.lorrezo.R;
import com.lorrezo.common.KunKunInfo;
import com.lorrezo.constants.Constants;
import com.lorrezo.dto.VideoDTO;
import com.lorrezo.model.BeelearnDatabase;
import com.lorrezo.utils.ImageUtil;
import com.lorrezo.utils.KunKunLog;
import com.lorrezo.utils.KunKunUtils;
import com.lorrezo.utils.PreferenceUtils;
import com.lorrezo.view.CommonView;

import java.util.Random;

public class AlarmService extends IntentService {
    private NotificationManager notificationManager;
    private static final String TAG = "BANANEALARM";
    private PendingIntent pendingIntent;
    /**
     * Shared by startForeground and notify, so each run replaces the previous notification.
     */
    private static final int NOTIFICATION_ID = 1;
    public static final String[] noti_title = {"Have a nice day"};
    public static final String[] noti_subject = {"Enjoy English with new video"};

    public AlarmService() {
        super("AlarmService");
    }

    /**
     * Whole days since the last access, truncated: 0 to 3 days picks notify_text_1, 4 to 7 picks
     * notify_text_3, and more picks notify_text_2. E.g. 5 days 2 hours gives 5 and notify_text_3;
     * a last access in the future gives a negative count and notify_text_1.
     */
    private String getStringNotify() {
        long now = System.currentTimeMillis();
        long lastTime = PreferenceUtils.getLastAccess(KunKunInfo.getInstance().getActivityContext());
        long distanceTimes = now - lastTime;
        KunKunLog.e("AlarmDebug","distance time "+distanceTimes);
        int numDays = (int) (distanceTimes / 86400000l);
        String resultString;
        if (numDays <=3) {
            resultString = getResources().getString(R.string.notify_text_1);
        } else if (numDays > 3 && numDays <= 7) {
            resultString = getResources().getString(R.string.notify_text_3);
        } else {
            resultString = getResources().getString(R.string.notify_text_2);
        }
        return resultString;

    }

    /**
     * The stored index starts at 29 and is reset to 29 when it equals the global subtitle count,
     * then incremented; e.g. 35 becomes 36, and 40 with a count of 40 becomes 30.
     */
    private void increaseIndexNewVideo() {
        int index = (Integer) KunKunUtils.getValuePreference
                ("index_get_video", 29);
        int maxSize = KunKunInfo.getInstance().getGlobalData().getListTrueSubs().size();
        if (index == maxSize) {
            index = 29;
        }
        index +=1;
        KunKunUtils.putValuePreference("index_get_video", index);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            Log.i(TAG, "Alarm Service has started.");
            Context context = getApplicationContext();
            Intent mainIntent = new Intent(AlarmService.this, CommonView.class);
            Resources resources = getResources();
            NotificationCompat.Builder notifBuilder = new NotificationCompat.Builder(this);
            Random mrandom = new Random();
            // Picked once so both branches use the same random title.
            int index_type = mrandom.nextInt(Constants.TITLE_NOTIFICATION.length);

            try {

                // No activity exists in the service, so the application context is registered for
                // KunKunInfo calls that need one.
                KunKunInfo.getInstance().setActivityContext(getApplicationContext());
                VideoDTO videoDTO = BeelearnDatabase.getInstance(context).getNewNotificationVideo();
                mainIntent.setAction("action_notification");
                Bundle bundle = new Bundle();
                bundle.putSerializable("videoDTO", videoDTO);
                mainIntent.putExtras(bundle);
                // With request code 0 and FLAG_UPDATE_CURRENT, an existing matching pending intent
                // gets these new extras, so a tap opens the latest video.
                pendingIntent = PendingIntent.getActivity(context, 0,
                        mainIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                String bigTextSTR = videoDTO.title;
                notifBuilder
                        .setContentIntent(pendingIntent).setSmallIcon(R.mipmap.ic_launcher)
                        .setLargeIcon(ImageUtil.readImageFromURL(videoDTO.thumbUrl))
                        .setTicker(Constants.TITLE_NOTIFICATION[index_type])
                        .setAutoCancel(true)
                        .setContentTitle(Constants.TITLE_NOTIFICATION[index_type])
                        .setStyle(new BigTextStyle().bigText(bigTextSTR))
                        .setContentText(bigTextSTR);
            } catch (Exception exception) {
                // Reached also when the database returns no video and reading its title throws.
                // The content intent is the field's current value: the one built above if the
                // failure came later, otherwise one from an earlier run, or null.
                String bigTextSTR = Constants.TITLE_NOTIFICATION[index_type];
                notifBuilder
                        .setContentIntent(pendingIntent).setSmallIcon(R.mipmap.ic_launcher)
                        .setLargeIcon(BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher))
                        .setTicker(resources.getString(R.string.dontmiss))
                        .setAutoCancel(true)
                        .setContentTitle(resources.getString(R.string.dontmiss))
                        .setStyle(new BigTextStyle().bigText(bigTextSTR))
                        .setContentText(bigTextSTR);
            }
            // API 26 requires a notification channel; the channel is created each run with the
            // same id.
            if (Build.VERSION.SDK_INT >= 26) {
                String id = "draledex";
                CharSequence name = "EnglishVideos";
                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                NotificationChannel mChannel = new NotificationChannel(id, name, importance);
                android.app.NotificationManager notifManager = (android.app
                        .NotificationManager) getSystemService
                        (Context.NOTIFICATION_SERVICE);
                notifManager.createNotificationChannel(mChannel);
                notifBuilder.setChannelId(id);
                startForeground(NOTIFICATION_ID, notifBuilder.build());
            }
            notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(NOTIFICATION_ID, notifBuilder.build());
        } catch (Exception exception) {
            // Any failure is only logged, and the service ends without posting.
            exception.printStackTrace();
        }
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }
}
