package com.draledex.lib.network;

/**
 * A message that keeps the request it answers, and an error message when it failed.
 */
public class HTTPResponse extends HTTPMessage {
    private HTTPRequest request;
    private String errMessage;

    public HTTPResponse(HTTPRequest request) {
        this.request = request;
        setAction(request.getAction());
        setUserData(request.getUserData());
    }

    public HTTPRequest getRequest() {
        return request;
    }

    public String getErrMessage() {
        return errMessage;
    }

    public void setErrMessage(String errMessage) {
        this.errMessage = errMessage;
    }
}
