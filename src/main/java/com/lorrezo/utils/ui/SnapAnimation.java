/*
 * Slides a view up into place, then hides it after a delay; each startAnimation restarts the one
 * shared Timeout, which calls onTimeout to clear the animation and hide the view.
 */
package com.lorrezo.utils.ui;

import android.view.View;
import android.view.animation.TranslateAnimation;

import com.lorrezo.listener.TimeoutListener;
import com.lorrezo.utils.Timeout;

public class SnapAnimation implements TimeoutListener {
	TranslateAnimation animation;
	int duration;
	int timeoutDelay;
	Timeout timeout;
	private final View view;

	public SnapAnimation(View view_header, int duration, int timeoutDelay) {
		this.duration = duration;
		this.timeoutDelay = timeoutDelay;
		this.view = view_header;
	}

	@Override
	public void onTimeout(Timeout timeout) {
		view.clearAnimation();
		view.setVisibility(View.GONE);
	}

	public void startAnimation() {
		// Starts one view height below its place, e.g. 120 px lower for a 120 px tall view.
		animation = new TranslateAnimation(0, 0, view.getHeight(), 0);
		animation.setDuration(duration);
		animation.setFillAfter(true);
		view.startAnimation(animation);

		if (timeout == null) {
			timeout = new Timeout(this);
		} else {
			timeout.stopTimeout();
		}
		timeout.starTimeout(timeoutDelay);
	}
}
