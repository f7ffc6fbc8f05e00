package com.draledex.utils.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.draledex.utils.KunKunLog;

class VerticalScrollView$YScrollDetector extends GestureDetector.SimpleOnGestureListener
{
    final VerticalScrollView scrollView;

    @Override
    public boolean onScroll(MotionEvent motionevent, MotionEvent motionevent1, float f, float f1)
    {
        KunKunLog.e("Scroll", (new StringBuilder()).append("onscoll doc doc ").append(Math.abs(f1)>Math.abs(f)).toString());
        // True only when vertical distance beats horizontal; a tie such as 5 and 5, or both zero,
        // returns false and leaves the drag to the child.
        return Math.abs(f1)>Math.abs(f);
    }

    VerticalScrollView$YScrollDetector(VerticalScrollView verticalscrollview)
    {
        scrollView = verticalscrollview;
    }
}
