package com.draledex.utils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImportUtils {
	private static final String TIMED_TEXT_URL = "http://video.google.com/timedtext?type=track&lang=en&v=";
	private static final int TIME_OUT = 10000;

	/**
	 * Asks the timed-text service for the video's English track, the one an imported video plays
	 * with. Gives "en" when the track has lines, "" when it has none, and null when the service
	 * can't be reached, so a later check tries again. Blocks; call it off the main thread.
	 */
	public static String checkHasSubtitle(String videoId) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(KunKunUtils.toServer(TIMED_TEXT_URL) + videoId).openConnection();
			connection.setConnectTimeout(TIME_OUT);
			connection.setReadTimeout(TIME_OUT);
			if (connection.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
				return "";
			}
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					connection.getInputStream(), "UTF-8"));
			StringBuilder body = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				body.append(line);
			}
			reader.close();
			return body.indexOf("<text") >= 0 ? "en" : "";
		} catch (Exception e) {
			KunKunLog.e(KunKunLog.LOG_TAG, "checkHasSubtitle " + e);
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
