// Stand-in for the Facebook Audience Network: AdError. The stand-in ads never fill, so every load ends with NO_FILL, reported on the main looper.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class AdError {
	public static final AdError NO_FILL = new AdError(1001, "No fill");

	private final int errorCode;
	private final String errorMessage;

	public AdError(int errorCode, String errorMessage) {
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}

	@Override
	public String toString() {
		return errorCode + " " + errorMessage;
	}

	/**
	 * Ends a load: logs it, and tells the listener, if there is one, after the caller returned.
	 */
	static void reportNoFill(final Ad ad, final AdListener listener, String placementId) {
		Log.d("FacebookAdsStandIn", placementId + ": " + NO_FILL);
		if (listener == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onError(ad, NO_FILL);
			}
		});
	}
}
