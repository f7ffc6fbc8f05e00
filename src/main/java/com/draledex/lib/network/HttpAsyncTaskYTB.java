/*
 * Runs one HTTPRequest on a background thread and hands the result to the UI thread.
 * doInBackground builds an HTTPResponse that already carries the request's action and user data,
 * then fills in the status code, the body text and, for a non-2xx answer or an exception, an error
 * message. onPostExecute then chooses the observer callback by the same 200-299 test.
 */
package com.draledex.lib.network;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends an HTTPRequest off the UI thread and reports to its observer on the UI thread:
 * onReceiveSuccess for a 2xx answer, onReceiveError otherwise.
 */
public class HttpAsyncTaskYTB extends AsyncTask<Void, Void, HTTPResponse> {
    /**
     * Milliseconds, used for the connect and the read timeout each.
     */
    private static final int TIME_OUT = 10000;
    private final HTTPRequest request;

    public HttpAsyncTaskYTB(HTTPRequest request) {
        this.request = request;
    }

    @Override
    protected HTTPResponse doInBackground(Void... params) {
        HTTPResponse response = new HTTPResponse(request);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
            connection.setConnectTimeout(TIME_OUT);
            connection.setReadTimeout(TIME_OUT);
            connection.setRequestMethod(request.getMethodType());
            if (request.getContentType() != null) {
                connection.setRequestProperty("Content-Type", request.getContentType());
            }
            // Any other method, or a POST with no data, sends no body.
            if ("POST".equals(request.getMethodType()) && request.getDataText() != null) {
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                out.write(request.getDataText().getBytes("UTF-8"));
                out.close();
            }
            int code = connection.getResponseCode();
            response.setCode(code);
            // For 4xx and 5xx the body is in the error stream; for example a 404 page is read from
            // there and still reaches the observer as dataText.
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            if (in != null) {
                response.setDataText(readText(in));
            }
            // Any code outside 200-299, 3xx included, gets "HTTP " plus the code and the server's
            // reason phrase.
            if (code < 200 || code >= 300) {
                response.setErrMessage("HTTP " + code + " " + connection.getResponseMessage());
            }
        } catch (Exception e) {
            // The code keeps what it had, 0 when no response arrived, so such a failure goes to
            // onReceiveError.
            response.setErrMessage(e.getMessage() != null ? e.getMessage() : e.toString());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return response;
    }

    @Override
    protected void onPostExecute(HTTPResponse response) {
        HTTPListenner observer = request.getObserver();
        if (observer == null) {
            return;
        }
        // The same range as above, so every response with an error message from a status goes to
        // onReceiveError.
        if (response.getCode() >= 200 && response.getCode() < 300) {
            observer.onReceiveSuccess(response);
        } else {
            observer.onReceiveError(response);
        }
    }

    /**
     * Reads the stream to its end in 4096-byte chunks, closes it, and decodes the bytes as UTF-8.
     */
    private static String readText(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int length;
        while ((length = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, length);
        }
        in.close();
        return bytes.toString("UTF-8");
    }
}
