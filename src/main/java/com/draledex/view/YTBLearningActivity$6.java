/*
 * Item listener for the vocabulary list dialog: it reads the word at the clicked position from the
 * adapter and opens a second dialog showing that word. That dialog's OK button closes it through
 * YTBLearningActivity$6$1.
 */
package com.draledex.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ArrayAdapter;

class YTBLearningActivity$6 implements DialogInterface.OnClickListener {
	final YTBLearningActivity activity;
	final ArrayAdapter adapter;

	YTBLearningActivity$6(YTBLearningActivity yTBLearningActivity,
			ArrayAdapter arrayadapter) {
		activity = yTBLearningActivity;
		adapter = arrayadapter;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		final String strName = (String) adapter.getItem(which);

		AlertDialog.Builder builderInner = new AlertDialog.Builder(
				activity);
		builderInner.setMessage(strName);
		builderInner.setTitle("Your Selected Item is");
		builderInner.setPositiveButton("Ok",
				new YTBLearningActivity$6$1(this));
		builderInner.show();
	}
}
