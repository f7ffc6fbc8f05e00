/*
 * Receives dialog events; eventType takes one of the three constants declared here, with a code
 * and a payload.
 */
package com.draledex.listener;

public interface OnDialogControlListener {
	public static final int EVENT_TYPE_BANK_CODE = 1;
	public static final int EVENT_TYPE_ERROR_CONSTANTS = 0;
	public static final int EVENT_TYPE_OTHER = -1;
	public void onDialogListener(int eventType, int eventCode, Object userData);
}
