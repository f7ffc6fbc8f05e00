package com.draledex.lib.network;

/**
 * What came back for a request: HTTP code, the request's action and user data, and the body.
 */
public class HTTPMessage {
    private int code;
    private int action;
    private Object userData;
    private String dataText;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public Object getUserData() {
        return userData;
    }

    public void setUserData(Object userData) {
        this.userData = userData;
    }

    public String getDataText() {
        return dataText;
    }

    public void setDataText(String dataText) {
        this.dataText = dataText;
    }
}
