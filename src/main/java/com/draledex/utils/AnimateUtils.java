package com.draledex.utils;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

/**
 * View animations. The slides set the final visibility at once (in: VISIBLE, out: GONE), so
 * callers can test it straight away; the animation only shows the move.
 */
public class AnimateUtils {
	private static final int SLIDE_DURATION = 300;

	/**
	 * Shakes the view sideways a few times to draw attention to it.
	 */
	public static void shakeAnimation(Activity activity, View view) {
		TranslateAnimation shake = new TranslateAnimation(0, 10 * activity.getResources()
				.getDisplayMetrics().density, 0, 0);
		shake.setDuration(700);
		shake.setInterpolator(new CycleInterpolator(5));
		view.startAnimation(shake);
	}

	public static void slideInFromRight(Activity activity, View view) {
		slide(view, 1f, 0f, View.VISIBLE);
	}

	public static void slideInFromLeft(Activity activity, View view) {
		slide(view, -1f, 0f, View.VISIBLE);
	}

	public static void slideOutToLeft(Activity activity, View view) {
		slide(view, 0f, -1f, View.GONE);
	}

	public static void slideOutToRight(Activity activity, View view) {
		slide(view, 0f, 1f, View.GONE);
	}

	/**
	 * Moves the view horizontally by fractions of its parent's width. A parent keeps drawing a
	 * hidden child while it animates, so the slide out stays visible until it ends.
	 */
	private static void slide(View view, float fromX, float toX, int visibility) {
		TranslateAnimation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, fromX, Animation.RELATIVE_TO_PARENT, toX,
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
		animation.setDuration(SLIDE_DURATION);
		view.setVisibility(visibility);
		view.startAnimation(animation);
	}
}
