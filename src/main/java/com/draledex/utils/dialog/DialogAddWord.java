/*
 * Wraps an AlertDialog that collects a word and its meaning from two text fields and passes them
 * to a saveWord callback. The constructor inflates the layout, wires both action labels to this
 * listener and builds the dialog once, so showDialog reuses the same fields each time. A positive
 * click closes the dialog only when the callback returns true, while the negative label always
 * closes it.
 */
package com.draledex.utils.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.draledex.R;

public class DialogAddWord implements View.OnClickListener {

    private OnclickActionPositive onclickActionPositive;
    private Context mContext;
    private TextView tvActionPositive;
    private TextView tvActionNegative;
    private EditText edYourWord, edMeaning;
    private AlertDialog alertDialog;

    /**
     * Callback for the positive action; returning false keeps the dialog open so the user can
     * correct the input.
     */
    public interface OnclickActionPositive {
        public boolean saveWord(String yourWord, String meaning);
    }

    public DialogAddWord(final Context mContext, OnclickActionPositive onclickActionPositive) {
        super();
        this.mContext = mContext;
        this.onclickActionPositive = onclickActionPositive;

        View contentView = LayoutInflater.from(this.mContext).inflate(R.layout.dialog_add_word,null);
        tvActionPositive = (TextView) contentView.findViewById(R.id.tvActionPositive);
        tvActionNegative = (TextView) contentView.findViewById(R.id.tvActionNegative);
        edYourWord = (EditText) contentView.findViewById(R.id.edYourWord);
        edMeaning = (EditText) contentView.findViewById(R.id.edMeaning);

        tvActionPositive.setOnClickListener(this);
        tvActionNegative.setOnClickListener(this);

        AlertDialog.Builder builderDialog = new AlertDialog.Builder(this.mContext);
        alertDialog = builderDialog.create();
        // Zero spacing on all four sides lets the custom layout fill the dialog.
        alertDialog.setView(contentView, 0, 0, 0, 0);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvActionPositive:
                if(onclickActionPositive != null){
                    String yourWord = edYourWord.getText().toString();
                    String meaning = edMeaning.getText().toString();
                    boolean result = onclickActionPositive.saveWord(yourWord,meaning);
                    if(!result){
                        return;
                    }
                } else {
                    return;
                }
            // Reached by fall-through after a successful save, so one dismiss call serves both the
            // accepted positive action and the negative action.
            case R.id.tvActionNegative:
                alertDialog.dismiss();
                break;
            default:
                break;
        }
    }

    public void showDialog() {
        this.alertDialog.show();
    }

}
