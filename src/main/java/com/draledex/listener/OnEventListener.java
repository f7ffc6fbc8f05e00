/*
 * Receives generic events; FINISH_STARTUP_INAPP_BILLING is one message value defined for it.
 */
package com.draledex.listener;

public interface OnEventListener {
	public static final int FINISH_STARTUP_INAPP_BILLING = 1;
	public void onEventListener(int message, int code, Object userData);
}
