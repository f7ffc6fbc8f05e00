/*
 * Shows a two-field dialog for entering a word and its meaning, then passes both texts to a
 * callback supplied by the caller. The constructor inflates the layout, routes both action views
 * to this listener and builds the dialog, so showDialog can be called repeatedly afterwards. The
 * negative action closes the dialog. The positive action closes it only when the callback reports
 * success.
 */
package com.lorrezo.utils.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrezo.R;

public class DialogAddWord implements View.OnClickListener {

	private Context mContext;
	private DialogAddWord$OnclickActionPositive onclickActionPositive;
	private AlertDialog alertDialog;
	private TextView tvActionPositive;
	private TextView tvActionNegative;
	private EditText edYourWord;
	private EditText edMeaning;


	public DialogAddWord(Context context,
						 DialogAddWord$OnclickActionPositive onclickActionPositive) {
		mContext = context;
		this.onclickActionPositive = onclickActionPositive;
		LayoutInflater layoutInflater = LayoutInflater.from(mContext);
		View menuview = layoutInflater.inflate(R.layout.layout_dialog_add_word,
				null);
		tvActionPositive = (TextView) menuview
				.findViewById(R.id.tv_action_positive);
		tvActionNegative = (TextView) menuview
				.findViewById(R.id.tv_action_negative);
		edYourWord = (EditText) menuview
				.findViewById(2131296388);
		edMeaning = (EditText) menuview
				.findViewById(2131296387);

		tvActionPositive.setOnClickListener(this);
		tvActionNegative.setOnClickListener(this);
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		alertDialog = builder.create();
		// The view is attached after create with zero spacing on every side.
		alertDialog.setView(menuview, 0, 0, 0, 0);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_action_positive:
				// With no callback, the positive action does nothing and the dialog stays open.
				if (onclickActionPositive == null) {
					return;
				}
				String yourWord = edYourWord.getText().toString();
				String meaning = edMeaning.getText().toString();
				boolean isSaveSuccess = onclickActionPositive.saveWord(yourWord, meaning );
				// A false result returns here, so the dialog stays open and the entered text
				// remains for correction. A true result falls through to the dismiss below.
				if (!isSaveSuccess) {
					return;
				}
				// saved: fall through and close the dialog
			case R.id.tv_action_negative:
				alertDialog.dismiss();
				break;

			default:
				break;
		}

	}

	public void showDialog() {
		alertDialog.show();
	}

}
