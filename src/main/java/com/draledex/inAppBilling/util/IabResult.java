/*
 * Holds a billing response code with its message; a null or whitespace-only message is replaced by
 * IabHelper's description of the code, and only code 0 counts as success.
 */
package com.draledex.inAppBilling.util;

public class IabResult {
    int response;
    String message;
    
    public IabResult(int response, String message) {
        this.response = response;
        if (message == null || message.trim().length() == 0) {
            this.message = IabHelper.getResponseDesc(response);
        }
        else {
            this.message = message;
        }
    }
    public String getMessage() { return message; }
    public int getResponse() { return response; }
    public boolean isFailure() { return !isSuccess(); }
    public boolean isSuccess() { return response == 0; }
    @Override
    public String toString() {
        return "IabResult: " + getMessage();
    }
}
