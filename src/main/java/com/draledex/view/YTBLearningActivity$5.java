/*
 * Cancel-button listener for the vocabulary list dialog built in initDialogListVocabulary; it only
 * dismisses that dialog.
 */
package com.draledex.view;

import android.content.DialogInterface;

class YTBLearningActivity$5 implements DialogInterface.OnClickListener {
	final YTBLearningActivity activity;

	YTBLearningActivity$5(YTBLearningActivity yTBLearningActivity) {
		activity = yTBLearningActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
		dialog.dismiss();
	}

}
