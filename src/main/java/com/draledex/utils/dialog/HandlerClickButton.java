/*
 * Callback run by DialogMessage when its matching action label is clicked.
 */
package com.draledex.utils.dialog;

public interface HandlerClickButton {
    public void clickButton();
}
