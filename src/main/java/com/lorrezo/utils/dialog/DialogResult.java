/*
 * Shows a summary dialog with an average score and counts of completed and incomplete items. Its
 * single action view closes it. Call setResult to fill the three numbers before showDialog.
 */
package com.lorrezo.utils.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lorrezo.R;

public class DialogResult {

    private Context mContext;
    /**
     * It is package-private and is read by the click listener built in the constructor.
     */
    AlertDialog dialogMessage;
    private TextView tvNumberCompleted;
    private TextView tvNumberInCompleted;
    private TextView tvAverageScore;


    public DialogResult(Context context) {
        mContext = context;
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        View menuview = layoutInflater.inflate(R.layout.layout_dialog_result,
                null);

        TextView tvActionPositive = (TextView) menuview
                .findViewById(R.id.tv_action_positive);

        tvAverageScore = (TextView) menuview
                .findViewById(R.id.tv_average_score);
        tvNumberCompleted = (TextView) menuview.findViewById(R.id.tv_number_completed);

        tvNumberInCompleted = (TextView) menuview.findViewById(R.id.tv_number_incompleted);

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        // The listener refers to dialogMessage, which is assigned just below. That works because
        // clicks are only possible once the dialog is shown.
        tvActionPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogMessage.dismiss();
            }
        });
        dialogMessage = builder.create();
        dialogMessage.setView(menuview, 0, 0, 0, 0);
    }

    /**
     * Each value is shown as decimal text with nothing computed here; for example, 85, 3 and 1
     * appear as those digits.
     */
    public void setResult(int averageScore, int numberCompleted, int numberInCompleted) {
        tvAverageScore.setText(String.valueOf(averageScore));
        tvNumberCompleted.setText(String.valueOf(numberCompleted));
        tvNumberInCompleted.setText(String.valueOf(numberInCompleted));
    }

    public void showDialog() {
        dialogMessage.show();
    }
}
