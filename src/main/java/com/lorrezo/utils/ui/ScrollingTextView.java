/*
 * TextView that treats itself as permanently focused, so behavior tied to focus, such as marquee
 * scrolling, keeps running when focus moves elsewhere.
 */
package com.lorrezo.utils.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

public class ScrollingTextView extends TextView {

    public ScrollingTextView(Context context) {
        super(context);
    }

    public ScrollingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollingTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // always reports focus; focus losses below are ignored
    @Override
    public boolean isFocused() {
        return true;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        // Only focus gains reach TextView; losses are dropped so TextView never sees the view
        // unfocus here.
        if(focused) super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }

    @Override
    public void onWindowFocusChanged(boolean focused) {
        // Same for window focus: losing it leaves the view untouched.
        if(focused) super.onWindowFocusChanged(focused);
    }


}
