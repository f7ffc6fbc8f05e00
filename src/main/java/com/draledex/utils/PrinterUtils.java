package com.draledex.utils;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PrinterUtils {
	private static final Pattern ISO_DURATION = Pattern
			.compile("P(?:(\\d+)D)?(?:T(?:(\\d+)H)?(?:(\\d+)M)?(?:(\\d+)S)?)?");

	/**
	 * Turns an ISO 8601 duration from the YouTube Data API into a clock time: "PT7M15S" gives
	 * "07:15", "PT1H2M5S" gives "1:02:05". Anything else is returned unchanged.
	 */
	public static String convertDuration(String duration) {
		if (duration == null) {
			return null;
		}
		Matcher matcher = ISO_DURATION.matcher(duration);
		if (!matcher.matches()) {
			return duration;
		}
		long hours = number(matcher.group(1)) * 24 + number(matcher.group(2));
		long minutes = number(matcher.group(3));
		long seconds = number(matcher.group(4));
		if (hours > 0) {
			return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
		}
		return String.format(Locale.US, "%02d:%02d", minutes, seconds);
	}

	private static long number(String group) {
		return group == null ? 0 : Long.parseLong(group);
	}
}
