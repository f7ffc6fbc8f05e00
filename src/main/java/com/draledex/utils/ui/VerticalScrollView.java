package com.draledex.utils.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class VerticalScrollView extends ScrollView   {
        private GestureDetector mGestureDetector;
    View.OnTouchListener touchListener;


    public VerticalScrollView(Context context, AttributeSet attrs) {
            super(context, attrs);
            mGestureDetector = new GestureDetector(context, new VerticalScrollView$YScrollDetector(this));
            setFadingEdgeLength(0);
        }


    /**
     * super runs first, so ScrollView always sees the event; the detector sees an event only when
     * super already wants to intercept, and can veto it.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only intercept when the gesture is mostly vertical
        return super.onInterceptTouchEvent(ev) && mGestureDetector.onTouchEvent(ev);
    }

}
