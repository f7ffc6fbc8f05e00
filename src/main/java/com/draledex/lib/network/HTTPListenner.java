package com.draledex.lib.network;

/**
 * Observer of an HTTPRequest; called on the UI thread when the request ends.
 */
public interface HTTPListenner {
    void onReceiveSuccess(HTTPMessage message);

    void onReceiveError(HTTPResponse response);
}
