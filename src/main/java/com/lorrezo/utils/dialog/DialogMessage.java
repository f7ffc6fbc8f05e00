/*
 * Wraps a dialog with a message and up to two action views. Callers set the texts, visibility and
 * click handlers through setters, before or after showing it. A click on either action first
 * dismisses the dialog and then runs the matching HandlerClickButton, if one was set. Showing,
 * dismissing and click handling all swallow any exception, so the caller is never told about a
 * failure there.
 */
package com.lorrezo.utils.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lorrezo.R;

@SuppressLint("InflateParams")
public class DialogMessage implements View.OnClickListener {

	private TextView messageTextView;
	private TextView tvActionPositive;
	private TextView tvActionNegative;
	private AlertDialog dialogMessage;
	/**
	 * Either handler may stay null; a click on that action then only closes the dialog.
	 */
	private HandlerClickButton actionPositive;
	private HandlerClickButton actionNegative;
	private Context mContext;

	public DialogMessage(Context context) {
		mContext = context;

		LayoutInflater layoutInflater = LayoutInflater.from(mContext);
		View menuview = layoutInflater.inflate(R.layout.layout_dialog_message,
				null);
		messageTextView = (TextView) menuview.findViewById(R.id.tv_message);
		tvActionPositive = (TextView) menuview
				.findViewById(R.id.tv_action_positive);
		tvActionNegative = (TextView) menuview
				.findViewById(R.id.tv_action_negative);

		tvActionPositive.setOnClickListener(this);
		tvActionNegative.setOnClickListener(this);

		AlertDialog.Builder dialog_box_menu = new AlertDialog.Builder(
				mContext);
		dialogMessage = dialog_box_menu.create();
		dialogMessage.setView(menuview, 0, 0, 0, 0);
	}

	/**
	 * Any exception from dismiss is ignored and the call simply returns.
	 */
	public void dismissDialog() {
		try {
			dialogMessage.dismiss();
		} catch (Exception e) {

		}
	}

	/**
	 * Returns false when no dialog exists, otherwise the dialog's own showing state, as a boxed
	 * Boolean.
	 */
	public Boolean isShowing() {
		if (dialogMessage != null) {
			return dialogMessage.isShowing();
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		try {
			// The dialog closes before the handler runs. If the handler throws, the dialog is
			// already closed and the exception is dropped.
			dialogMessage.dismiss();
			if (v.getId() == R.id.tv_action_positive) {
				if (actionPositive == null) {
					return;
				}
				actionPositive.clickButton();
			} else if (v.getId() == R.id.tv_action_negative) {
				if (actionNegative == null) {
					return;
				}
				actionNegative.clickButton();
			}
		} catch (Exception e) {

		}
	}

	/**
	 * @param actionNegative
	 *            the actionNegative to set
	 */
	public void setActionNegative(HandlerClickButton actionNegative) {
		this.actionNegative = actionNegative;
	}

	/**
	 * @param actionPositive
	 *            the actionPositive to set
	 */
	public void setActionPositive(HandlerClickButton actionPositive) {
		this.actionPositive = actionPositive;
	}

	/**
	 * The listener fires only when the dialog is cancelled, such as by a back press while
	 * cancelable. It does not fire on the dismiss done by the action clicks.
	 */
	public void setCancelDialog(DialogInterface.OnCancelListener mSucessListener) {
		dialogMessage.setOnCancelListener(mSucessListener);
	}

	public void setCancelable(boolean cancel) {
		dialogMessage.setCancelable(cancel);
	}

	/**
	 * @param messenge
	 *            the content
	 */
	public void setContentMessage(int messenge) {
		// TextView.setText uses the int as a string resource id; it is not shown as a number.
		messageTextView.setText(messenge);
	}

	/**
	 * @param messenge
	 *            the content
	 */
	public void setContentMessage(String messenge) {
		messageTextView.setText(messenge);
	}

	public void setTextActionNegative(int text) {
		// Setting a label also makes the action visible, so a hidden action reappears when its
		// text is set.
		tvActionNegative.setVisibility(View.VISIBLE);
		tvActionNegative.setText(text);
	}

	public void setTextActionNegative(String text) {
		tvActionNegative.setVisibility(View.VISIBLE);
		tvActionNegative.setText(text);
	}

	public void setTextActionPositive(int text) {
		tvActionPositive.setVisibility(View.VISIBLE);
		tvActionPositive.setText(text);
	}

	public void setTextActionPositive(String text) {
		tvActionPositive.setVisibility(View.VISIBLE);
		tvActionPositive.setText(text);
	}

	/**
	 * Expects one of the View visibility constants, such as View.GONE.
	 */
	public void setVisibilityActionNegative(int actionNegative) {
		tvActionNegative.setVisibility(actionNegative);
	}

	public void setVisibilityActionPositive(int actionPositive) {
		tvActionPositive.setVisibility(actionPositive);
	}

	public void showDialog() {
		try {
			// Any exception from show is ignored, so a failed show leaves the dialog hidden
			// without notice.
			dialogMessage.show();
		} catch (Exception e) {

		}
	}

}
