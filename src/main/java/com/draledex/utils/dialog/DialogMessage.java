/*
 * Provides a reusable message AlertDialog with a text body and two action labels whose behavior is
 * supplied through HandlerClickButton setters. Callers set the text, visibility, cancelability and
 * actions, then call showDialog. Actions are read at click time, so they may also be set while the
 * dialog is showing. Each button click dismisses the dialog first and then runs the matching
 * handler, if one is set. Showing, dismissing and click handling swallow every exception, so
 * failures there leave no trace.
 */
package com.draledex.utils.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.draledex.R;

@SuppressLint("InflateParams")
public class DialogMessage implements View.OnClickListener {

    /**
     * Either handler may stay null; in that case its button only closes the dialog.
     */
    private HandlerClickButton actionPositive;
    private HandlerClickButton actionNegative;
    private Context mContext;
    private TextView tvActionPositive, tvActionNegative, messageTextView;
    private AlertDialog dialogMessage;

    public DialogMessage(final Context mContext) {

        this.mContext = mContext;

        View contentView = LayoutInflater.from(this.mContext).inflate(R.layout.dialog_message, null);
        messageTextView = (TextView) contentView.findViewById(R.id.messageTextView);
        tvActionPositive = (TextView) contentView.findViewById(R.id.tvActionPositive);
        tvActionNegative = (TextView) contentView.findViewById(R.id.tvActionNegative);

        tvActionPositive.setOnClickListener(this);
        tvActionNegative.setOnClickListener(this);

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        this.dialogMessage = builder.create();
        this.dialogMessage.setView(contentView, 0, 0, 0, 0);

    }

    public void dismissDialog() {
        // Any exception from dismiss is swallowed and the call returns normally.
        try {
            this.dialogMessage.dismiss();
        } catch (Exception e) {

        }
    }

    public Boolean isShowing() {
        if (dialogMessage != null && dialogMessage.isShowing()) {
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        try {
            // Dismissed before a handler is chosen, so the dialog closes even when no handler is
            // set or the view id is unknown.
            this.dialogMessage.dismiss();
            HandlerClickButton action = null;
            if (view.getId() == R.id.tvActionPositive) {
                if (this.actionPositive == null)
                    return;
                action = this.actionPositive;
            } else if (view.getId() == R.id.tvActionNegative) {
                if (this.actionNegative == null)
                    return;
                action = this.actionNegative;
            } else {
                return;
            }
            action.clickButton();
        } catch (Exception e) {

        }
    }

    public void setActionNegative(HandlerClickButton actionNegative) {
        this.actionNegative = actionNegative;
    }

    public void setActionPositive(HandlerClickButton actionPositive) {
        this.actionPositive = actionPositive;
    }

    /**
     * The cancel listener fires on back-press or outside-touch cancellation, not on the action
     * labels, which close the dialog through dismiss.
     */
    public void setCancelDialog(DialogInterface.OnCancelListener onCancelListener) {
        this.dialogMessage.setOnCancelListener(onCancelListener);
    }

    public void setCancelable(boolean cancelable) {
        this.dialogMessage.setCancelable(cancelable);
    }

    public void setContentMessage(int idMessage) {
        this.messageTextView.setText(idMessage);
    }

    public void setContentMessage(String message) {
        this.messageTextView.setText(message);
    }

    /**
     * Setting a label's text also makes it visible, so the caller needs no separate visibility
     * call.
     */
    public void setTextActionNegative(int id) {
        this.tvActionNegative.setVisibility(View.VISIBLE);
        this.tvActionNegative.setText(id);
    }

    public void setTextActionNegative(String message) {
        this.tvActionNegative.setVisibility(View.VISIBLE);
        this.tvActionNegative.setText(message);
    }

    public void setTextActionPositive(int id) {
        this.tvActionPositive.setVisibility(View.VISIBLE);
        this.tvActionPositive.setText(id);
    }

    public void setTextActionPositive(String message) {
        this.tvActionPositive.setVisibility(View.VISIBLE);
        this.tvActionPositive.setText(message);
    }

    /**
     * Takes a View visibility constant such as View.GONE to hide a label entirely.
     */
    public void setVisibilityActionNegative(int visibility) {
        this.tvActionNegative.setVisibility(visibility);
    }

    public void setVisibilityActionPositive(int visibility) {
        this.tvActionPositive.setVisibility(visibility);
    }

    public void showDialog() {
        try {
            dialogMessage.show();
        } catch (Exception e) {
        }
    }

}
