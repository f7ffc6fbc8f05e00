package com.draledex.alarm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.draledex.utils.KunKunUtils;

/**
 * BroadcastReceiver set up to receive alarm intents from the system. It
 * starts {@link AlarmService}, which posts the notification.
 */
public class AlarmReceiver extends BroadcastReceiver {

    // Logging tag
    private static final String TAG = "BANANEALARM";
    Intent intent;
    NotificationManager notificationManager;
    PendingIntent pendingIntent;

    /**
     * Constructor of the receiver class
     */
    public AlarmReceiver() {
        super();
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        Log.i(TAG, "BroadcastReceiver has received alarm intent.");
        // The alarm goes off once: the next day's is set here.
        KunKunUtils.alarmEveryDay(context);

        Intent alarmService = new Intent(context, AlarmService.class);
        // From Android O, a receiver cannot start a background service with startService. The
        // service must then call startForeground, which AlarmService does on those versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(alarmService);
        } else
            context.startService(alarmService);
    }

}
