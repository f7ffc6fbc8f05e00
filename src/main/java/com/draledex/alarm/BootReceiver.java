package com.draledex.alarm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.draledex.utils.KunKunUtils;

/**
 * BroadcastReceiver that schedules the daily alarm again once the device has
 * finished booting.
 */
public class BootReceiver extends BroadcastReceiver {

    // Logging tag
    private static final String TAG = "BANANEALARM";
    Intent intent;
    NotificationManager notificationManager;
    PendingIntent pendingIntent;

    /**
     * Constructor of the receiver class
     */
    public BootReceiver() {
        super();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(TAG, "BroadcastReceiver has received alarm intent.");
        // Scheduled alarms are cleared when the device reboots, so the daily alarm is set again
        // here. Broadcasts with any other action are ignored.
        if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
            KunKunUtils.alarmEveryDay(context);

        }
    }

}
