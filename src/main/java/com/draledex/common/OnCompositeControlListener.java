package com.draledex.common;

import android.view.View;

/**
 * Events from composite views (cells, rows, adapters, ads) to the screen that hosts them.
 */
public interface OnCompositeControlListener {
    void onEvent(int eventType, View control, Object data);

    void onSoftKeyboardShown(boolean isShowing);
}
