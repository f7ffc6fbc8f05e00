/*
 * Downloads one image over HTTP with 10-second connect and read timeouts. Any exception is logged
 * and turned into null, and the connection is closed on every path.
 */
package com.draledex.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageUtil {
	private static final int TIME_OUT = 10000;

	/**
	 * Downloads and decodes an image; blocks, so call it off the main thread. Null on failure.
	 */
	public static Bitmap readImageFromURL(String url) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(TIME_OUT);
			connection.setReadTimeout(TIME_OUT);
			InputStream input = connection.getInputStream();
			// Null when the bytes are not a decodable image.
			Bitmap bitmap = BitmapFactory.decodeStream(input);
			input.close();
			return bitmap;
		} catch (Exception e) {
			KunKunLog.e(KunKunLog.LOG_TAG, "readImageFromURL " + e);
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
