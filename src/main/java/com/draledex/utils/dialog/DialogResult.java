/*
 * Shows a summary AlertDialog with an average score and counts of completed and incomplete items,
 * closed by a single action label. Callers fill in the numbers with setResult and then call
 * showDialog.
 */
package com.draledex.utils.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.draledex.R;

public class DialogResult {
    private Context mContext;
    private TextView tvAverageScore, tvNumberCompleted,tvNumberInCompleted;
    AlertDialog dialogMessage;

    public DialogResult(final Context mContext) {

        this.mContext = mContext;

        View contentView = LayoutInflater.from(this.mContext).inflate(R.layout.dialog_result, null);

        TextView tvActionPositive = (TextView) contentView.findViewById(R.id.tvActionPositive);
        tvAverageScore = (TextView) contentView.findViewById(R.id.tvAverageScore);
        tvNumberCompleted = (TextView) contentView.findViewById(R.id.tvNumberCompleted);
        tvNumberInCompleted = (TextView) contentView.findViewById(R.id.tvNumberInCompleted);

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

        // The listener refers to dialogMessage, which is assigned just below; it is already set
        // when a click arrives, since clicks only come after showDialog.
        tvActionPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogMessage.dismiss();
            }
        });

        dialogMessage = builder.create();
        dialogMessage.setView(contentView, 0, 0, 0, 0);

    }

    /**
     * Each int is shown as plain decimal text; for example, 75 becomes "75".
     */
    public void setResult(int averageScore,int numberCompleted, int numberInCompleted){
        tvAverageScore.setText(String.valueOf(averageScore));
        tvNumberCompleted.setText(String.valueOf(numberCompleted));
        tvNumberInCompleted.setText(String.valueOf(numberInCompleted));
    }

    public void showDialog() {
        dialogMessage.show();
    }

}
