/*
 * Checks whether a remote file has changed by comparing its Last-Modified time with a stored
 * timestamp, and reports a change to a Handler. checkURLContentChanged runs on a new thread, reads
 * the stored "last_modified" preference and calls hasURLContentChanged, which opens a connection
 * only to read that header. getDomainName extracts the host of a URL.
 */
package com.draledex.utils;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.StrictMode;

import com.draledex.common.KunKunInfo;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class HttpUtils {

    public static boolean hasURLContentChanged(String sUrl, long lastUpdate) {
        try {
            long startTime = System.currentTimeMillis();
            KunKunLog.e("DevLog", "hasURLContentChanged  ");
            long connectionDate = 0;
            // Allows network access on the calling thread under StrictMode. checkURLContentChanged
            // calls this from a background thread.
            if (android.os.Build.VERSION.SDK_INT > 9) {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
            }
            java.net.URL url = new URL(sUrl);
            URLConnection connection = url.openConnection();
            // Each timeout is 10000 ms.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);

            // getLastModified returns 0 when the header is missing.
            connectionDate = connection.getLastModified();
            if (connection instanceof HttpURLConnection) {
                ((HttpURLConnection) connection).disconnect();
            }
            long endTime = System.currentTimeMillis();
            KunKunLog.e("DevLog", "read last modified zip files   " + Long.toString(endTime - startTime));
            // Reports a change when the times differ or the server gives no usable date; e.g.
            // stored 0 and server 1500 give true, and server 0 gives true whatever is stored.
            return (connectionDate != lastUpdate || connectionDate <= 0);
        } catch (final Exception e) {
            // Any failure, such as a malformed URL or a timeout, counts as unchanged.
            return false;
        }
    }

    /**
     * The task runs on a background thread and reports to the handler. It sends message 100 on
     * change and does not store the new timestamp.
     */
    public static void checkURLContentChanged(final Handler handler) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                try {
                    String API_DOWNLOAD = KunKunUtils.toServer("http://203.0.113.10/datavideos/draledex_v3.zip");
                    // Defaults to 0 when never saved, which counts as changed against any dated
                    // response.
                    long last_modified = KunKunInfo.getInstance().getActivityContext().getSharedPreferences(
                            "com.draledex", Context.MODE_PRIVATE)
                            .getLong("last_modified", 0);
                    if (hasURLContentChanged(API_DOWNLOAD, last_modified)) {
                        // Nothing is sent when the file is unchanged or on error, so the handler
                        // hears only of a change.
                        handler.sendEmptyMessage(100);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        new Thread(task).start();
    }

    public static String getDomainName(String url) {
        URL uri;
        try {
            // A URL that can't be parsed yields an empty string instead of an exception.
            uri = new URL(url);
        } catch (Exception e) {
            return "";
        }
        return uri.getHost();
    }
}
