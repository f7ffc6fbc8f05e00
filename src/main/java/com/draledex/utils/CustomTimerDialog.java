package com.draledex.utils;

import android.app.TimePickerDialog;
import android.content.Context;

/**
 * The time picker of the settings screen; is24HourView gives the 0-23 hour picker.
 */
public class CustomTimerDialog extends TimePickerDialog {

	public CustomTimerDialog(Context context, OnTimeSetListener callBack, int hourOfDay,
			int minute, boolean is24HourView) {
		super(context, callBack, hourOfDay, minute, is24HourView);
	}
}
