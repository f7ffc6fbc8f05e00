package com.draledex.alarm;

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
import android.util.Log;

import com.draledex.R;
import com.draledex.common.KunKunInfo;
import com.draledex.constants.Constants;
import com.draledex.dto.VideoDTO;
import com.draledex.model.BeelearnDatabase;
import com.draledex.utils.ImageUtil;
import com.draledex.utils.KunKunLog;
import com.draledex.utils.KunKunUtils;
import com.draledex.utils.PreferenceUtils;
import com.draledex.utils.UnCaughtException;
import com.draledex.view.CommonView;

import java.util.Random;

/**
 * IntentService started by AlarmReceiver when an alarm goes off. It posts a
 * notification with a new video to the user.
 */
public class AlarmService extends IntentService {
    // An ID used to post the notification.
    private static final int NOTIFICATION_ID = 1;
    public static final String[] noti_title = {"Have a nice day"};

    public static final String[] noti_subject = {"Enjoy English with new video"};

    // The string the AlarmService Service will use as its class name for the
    // Log Cat.
    private static final String TAG = "BANANEALARM";

    // The Notification Manager used to post notice to the user of a task
    // status.
    private NotificationManager notificationManager;
    private PendingIntent pendingIntent;

    /**
     * Public constructor of the intent service which invokes the IntentService
     * constructor using <code>super</code> and passing it a name for the
     * worker thread.
     */
    public AlarmService() {
        super("AlarmService");
        // This replaces the default uncaught-exception handler for the whole process, not just for
        // this service.
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(
                AlarmService.this));
    }

    // Picks the notification text by the number of days since the last access.
    private String getStringNotify() {
        long lastAccess = PreferenceUtils.getLastAccess(KunKunInfo
                .getInstance().getActivityContext());
        long distance = System.currentTimeMillis() - lastAccess;
        KunKunLog.e("DevTag", "distance time " + distance);
        // Whole days since the last access, truncated. For example, 86,400,000 ms is one day, so
        // 3.9 days gives 3.
        int index = (int) (distance / (1000 * 60 * 60 * 24));
        int idString;
        // 0 to 3 days gives the daily text, 4 to 7 days the 3-day text, and more than 7 the 7-day
        // text.
        if (index <= 3)
            idString = R.string.daily_notification;
        else if (index > 3 && index <= 7)
            idString = R.string.daily_notification_3day;
        else idString = R.string.daily_notification_7day;
        return getResources().getString(idString);
    }


    private void increaseIndexNewVideo() {
        // The stored index starts from 29, so the first call stores 30.
        int lastIndex = (Integer) KunKunUtils.getValuePreference(
                "index_get_video", 29);
        // When the index reaches the size of the list, it wraps back to 29 and is then stored as
        // 30.
        if (lastIndex == KunKunInfo.getInstance().getGlobalData()
                .getListTrueSubs().size())
            lastIndex = 29;
        lastIndex++;
        KunKunUtils.putValuePreference("index_get_video",
                lastIndex);
    }


    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    protected void onHandleIntent(Intent workIntent) {
        try {
            Log.i(TAG, "Alarm Service has started.");
            Context context = getApplicationContext();

            Intent resultIntent = new Intent(this, CommonView.class);
            Resources res = getResources();
            NotificationCompat.Builder build = new NotificationCompat.Builder(AlarmService.this);
            // One random title index is chosen up front so that the normal path and the fallback
            // use the same entry.
            int numberRandom = new Random().nextInt(Constants.TITLE_NOTIFICATION.length);
            try {
                VideoDTO videoDTO = BeelearnDatabase.getInstance(context).getNewNotificationVideo();

                resultIntent.setAction("action_notification");
                Bundle mBundle = new Bundle();
                mBundle.putSerializable("videoDTO", videoDTO);
                resultIntent.putExtras(mBundle);
                // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces
                // its extras, so only the latest video is opened.
                pendingIntent = PendingIntent.getActivity(context, 0,
                        resultIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                String mesage = videoDTO.title;
                // The thumbnail is fetched from the network here. onHandleIntent runs on the
                // IntentService worker thread, off the main thread.
                build.setContentIntent(pendingIntent)
                        .setSmallIcon(R.drawable.ic_launcher)
                        .setLargeIcon(
                                ImageUtil.readImageFromURL(videoDTO.thumbUrl))
                        .setTicker(Constants.TITLE_NOTIFICATION[numberRandom]).setAutoCancel(true)
                        .setContentTitle(Constants.TITLE_NOTIFICATION[numberRandom])
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(mesage)).setContentText(mesage);
            } catch (Exception e) {
                // If loading the video or its thumbnail fails, the notification falls back to the
                // app name and launcher icon, with the random title as its body; a tap opens the app.
                String msg = Constants.TITLE_NOTIFICATION[numberRandom];
                pendingIntent = PendingIntent.getActivity(context, 0,
                        new Intent(this, CommonView.class), PendingIntent.FLAG_IMMUTABLE);
                build.setContentIntent(pendingIntent)
                        .setSmallIcon(R.drawable.ic_launcher)
                        .setLargeIcon(BitmapFactory.decodeResource(res, R.drawable.ic_launcher))
                        .setTicker(res.getString(R.string.app_name)).setAutoCancel(true)
                        .setContentTitle(res.getString(R.string.app_name))
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(msg)).setContentText(msg);
            }


            // From Android O, notifications need a channel. Creating a channel that already exists
            // has no effect. startForeground must be called because AlarmReceiver started this
            // service with startForegroundService.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String NOTIFICATION_CHANNEL_ID = "draledex";
                String channelName = "EnglishVideos";
                NotificationChannel chan = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_DEFAULT);
                NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                manager.createNotificationChannel(chan);
                build.setChannelId(NOTIFICATION_CHANNEL_ID);
                startForeground(NOTIFICATION_ID, build.build());
                // Detached, the notification stays when the service ends.
                stopForeground(STOP_FOREGROUND_DETACH);
            }
            notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            // The ID is fixed at 1, so each alarm replaces the previous notification instead of
            // stacking.
            notificationManager.notify(NOTIFICATION_ID, build.build());

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }
}
