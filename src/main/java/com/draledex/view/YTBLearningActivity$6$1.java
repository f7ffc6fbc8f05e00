/*
 * OK-button listener of the inner dialog opened by YTBLearningActivity$6; clicking it only
 * dismisses that dialog.
 */
package com.draledex.view;

import android.content.DialogInterface;

class YTBLearningActivity$6$1 implements DialogInterface.OnClickListener {
	final YTBLearningActivity$6 parent;

	YTBLearningActivity$6$1(YTBLearningActivity$6 ytblearningactivity$6) {
		parent = ytblearningactivity$6;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();

	}
}
