package com.draledex.utils;

import android.content.Context;
import android.util.Log;

import com.draledex.common.KunKunInfo;

/**
 * Reports an error. As the default handler it reports a crash, then hands it to the handler that
 * was the default before, which ends the process. The context is not used, so it may be passed
 * before it is attached.
 */
public class UnCaughtException implements Thread.UncaughtExceptionHandler {
	private final Thread.UncaughtExceptionHandler previousHandler;

	public UnCaughtException(Context context) {
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// Installing it again keeps the original handler rather than chaining to itself.
		previousHandler = current instanceof UnCaughtException
				? ((UnCaughtException) current).previousHandler : current;
	}

	/**
	 * Logs the error; with KunKunInfo.IS_REPORT_LOG set it is also sent to analytics.
	 */
	public static void trackingError(Throwable e) {
		KunKunLog.e(KunKunLog.LOG_TAG, Log.getStackTraceString(e));
		if (KunKunInfo.IS_REPORT_LOG) {
			KunKunUtils.logFBAnalytic(e.getClass().getSimpleName(), String.valueOf(e.getMessage()));
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		trackingError(ex);
		if (previousHandler != null) {
			previousHandler.uncaughtException(thread, ex);
		}
	}
}
