/*
 * A ViewPager that, once it claims a touch gesture, asks its parent not to intercept the rest of
 * that gesture.
 */
package com.draledex.utils.ui;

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
		boolean result = super.onInterceptTouchEvent(event);
		
		// This runs only when the pager takes the gesture; otherwise parents may still intercept
		// it as usual.
		if(result) {
			this.getParent().requestDisallowInterceptTouchEvent(true);
		}
		
		return result;
	}

}
