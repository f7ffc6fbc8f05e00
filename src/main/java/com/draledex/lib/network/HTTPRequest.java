/*
 * Holds what HttpAsyncTaskYTB reads to open and send a call, and the observer it reports to;
 * HTTPResponse copies the action and user data from it.
 */
package com.draledex.lib.network;

/**
 * One HTTP call: where it goes, how, what it sends and who hears the answer.
 */
public class HTTPRequest {
    private String url;
    private int action;
    private String contentType;
    private String dataText;
    /**
     * A body is only written when this is "POST" and dataText is not null.
     */
    private String methodType = "GET";
    /**
     * With no observer the answer is dropped after the call ends.
     */
    private HTTPListenner observer;
    /**
     * Copied with action into the response so one observer can tell its requests apart.
     */
    private Object userData;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getDataText() {
        return dataText;
    }

    public void setDataText(String dataText) {
        this.dataText = dataText;
    }

    public String getMethodType() {
        return methodType;
    }

    public void setMethodType(String methodType) {
        this.methodType = methodType;
    }

    public HTTPListenner getObserver() {
        return observer;
    }

    public void setObserver(HTTPListenner observer) {
        this.observer = observer;
    }

    public Object getUserData() {
        return userData;
    }

    public void setUserData(Object userData) {
        this.userData = userData;
    }
}
