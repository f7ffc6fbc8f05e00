package com.lorrezo.utils.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class HorizolViewPager extends ViewPager {

	public HorizolViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Only the pager's own decision matters; when it declines, the parent may still intercept
		// the same gesture.
		boolean onMotionEvent = super.onInterceptTouchEvent(event);
		if (onMotionEvent) {
			// once the pager takes the gesture, keep the parent from intercepting it
			getParent().requestDisallowInterceptTouchEvent(true);
			return true;
		}
		return onMotionEvent;
	}

}
