package com.draledex.utils;

/**
 * Logs how long a named piece of work took, from startMeasure to stopMeasure.
 */
public class MeasureUtils {
	private static MeasureUtils instance;
	private String name;
	private long startTime;

	public static MeasureUtils getInstance() {
		if (instance == null) {
			instance = new MeasureUtils();
		}
		return instance;
	}

	public void startMeasure(String name) {
		this.name = name;
		startTime = System.currentTimeMillis();
	}

	public void stopMeasure() {
		KunKunLog.i(KunKunLog.LOG_TAG, name + " took "
				+ (System.currentTimeMillis() - startTime) + " ms");
	}
}
