/*
 * Sets the activity's text-to-speech engine t1 to UK English once initialization finishes, unless
 * it reported TextToSpeech.ERROR.
 */
package com.draledex.view;

import android.speech.tts.TextToSpeech;

import java.util.Locale;

class YTBLearningActivity$4 implements TextToSpeech.OnInitListener {
	final YTBLearningActivity activity;

	YTBLearningActivity$4(YTBLearningActivity yTBLearningActivity) {
		activity = yTBLearningActivity;
	}

	@Override
	public void onInit(int arg0) {
		if (arg0 != TextToSpeech.ERROR) {
			activity.t1.setLanguage(Locale.UK);
		}
	}
}
