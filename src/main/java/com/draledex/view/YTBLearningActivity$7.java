/*
 * Click listener set on the speaking result popup; clicking the popup does nothing.
 */
package com.draledex.view;

import android.view.View;

class YTBLearningActivity$7 implements View.OnClickListener {
	final YTBLearningActivity activity;

	YTBLearningActivity$7(YTBLearningActivity yTBLearningActivity) {
		activity = yTBLearningActivity;
	}

	@Override
	public void onClick(View v) {

	}
}
