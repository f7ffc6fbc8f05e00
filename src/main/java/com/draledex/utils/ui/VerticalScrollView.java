/*
 * A ScrollView that takes over a touch gesture from its children only when its own interception
 * check and a gesture detector both agree. The nested YScrollDetector compares the vertical and
 * horizontal scroll distances the detector reports and accepts the gesture only when the vertical
 * one is larger. Fading edges are switched off at construction.
 */
package com.draledex.utils.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.draledex.utils.KunKunLog;

public class VerticalScrollView extends ScrollView   {
        private GestureDetector mGestureDetector;
    View.OnTouchListener touchListener;


    public VerticalScrollView(Context context, AttributeSet attrs) {
            super(context, attrs);
            // The detector is fed from onInterceptTouchEvent, and only when the ScrollView's own
            // interception returns true.
            mGestureDetector = new GestureDetector(context, new YScrollDetector(this));
            setFadingEdgeLength(0);
        }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only intercept when the gesture is mostly vertical
        return super.onInterceptTouchEvent(ev) && mGestureDetector.onTouchEvent(ev);
    }

    static class YScrollDetector extends GestureDetector.SimpleOnGestureListener
    {
        final VerticalScrollView scrollView;

        @Override
        public boolean onScroll(MotionEvent motionevent, MotionEvent motionevent1, float f, float f1)
        {
            KunKunLog.e("Scroll", "onscoll doc doc " + (Math.abs(f1)>Math.abs(f)));
            // Ties count as horizontal: distances of 5 and -5 give false, so an exact diagonal
            // drag is left to the children.
            return Math.abs(f1)>Math.abs(f);
        }

        YScrollDetector(VerticalScrollView verticalscrollview)
        {
            scrollView = verticalscrollview;
        }
    }
}
