/*
 * Slides a view up into place, then hides it after a delay through a Timeout whose listener is
 * this object. startAnimation may be called again to replay the slide and restart the delay.
 */
package com.draledex.utils.ui;

import android.view.View;
import android.view.animation.TranslateAnimation;

import com.draledex.listener.TimeoutListener;
import com.draledex.utils.Timeout;

public class SnapAnimation implements TimeoutListener {
	TranslateAnimation slideAnimation;
	int animationDuration;
	final private View view;
	int hideDelay;

	Timeout hideTimeout;

	public SnapAnimation(View view, int animationDuration, int hideDelay) {
		this.animationDuration = animationDuration;
		this.hideDelay = hideDelay;
		this.view = view;
	}

	@Override
	public void onTimeout(Timeout source) {
		// Clearing first drops the transform held by fill-after, so GONE fully hides the view.
		view.clearAnimation();
		view.setVisibility(View.GONE);
	}

	/**
	 * Show animation
	 */
	public void startAnimation() {
		// The slide starts one view-height below the view's place: a 120 px view begins 120 px
		// down and rises to 0 over animationDuration ms.
		slideAnimation = new TranslateAnimation(0, 0, this.view.getHeight(), 0);
		slideAnimation.setDuration(animationDuration);
		slideAnimation.setFillAfter(true);
		view.startAnimation(slideAnimation);

		if (hideTimeout == null) {
			hideTimeout = new Timeout(SnapAnimation.this);
		} else {
			hideTimeout.stopTimeout();
		}
		// Hide the view once the delay has passed
		hideTimeout.starTimeout(hideDelay);
	}
}
