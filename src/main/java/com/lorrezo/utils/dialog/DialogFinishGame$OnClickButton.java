/*
 * Receives the finish-game dialog's two button presses; the dialog closes after either one.
 */
package com.lorrezo.utils.dialog;

public interface DialogFinishGame$OnClickButton {
    void onClickPositive();

    void onClickNegative();
}
