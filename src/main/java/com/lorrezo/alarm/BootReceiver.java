/*
 * Re-arms the daily alarm after the device boots: on a BOOT_COMPLETED broadcast it calls
 * KunKunUtils.alarmEveryDay, and any other action is only logged.
 */
package com.lorrezo.alarm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lorrezo.utils.KunKunUtils;

public class BootReceiver extends BroadcastReceiver {

	NotificationManager notificationManager;
	PendingIntent pendingIntent;
	Intent intent;
	private static final String TAG = "BANANEALARM";

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i(TAG, "BroadcastReceiver has received alarm intent.");
		if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
			KunKunUtils.alarmEveryDay(context);
		}
	}
}
