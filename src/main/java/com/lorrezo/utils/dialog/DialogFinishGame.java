/*
 * Shows an end-of-game dialog that cannot be cancelled. It holds a title, the current score and a
 * second score line, and reports which of its two buttons was pressed. Call setContent to fill the
 * texts before showDialog; the views are kept in fields, so the same dialog can be refilled. After
 * either button is pressed, the callback runs first and the dialog is then dismissed.
 */
package com.lorrezo.utils.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorrezo.R;

public class DialogFinishGame implements View.OnClickListener {

    private Context mContext;
    private AlertDialog dialogMessage;
    private DialogFinishGame$OnClickButton onClickButton;

    private TextView tvTitle;
    private TextView tvHighScore;
    private TextView tvCurrentScore;


    public DialogFinishGame(Context context, DialogFinishGame$OnClickButton onClickButton) {
        mContext = context;
        this.onClickButton = onClickButton;
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        View menuview = layoutInflater.inflate(R.layout.layout_dialog_finish_game,
                null);

        // onClick sends the view with id btn_two to the positive callback and btn_one to the
        // negative one. The local variable names follow the opposite order.
        Button btnTwo = (Button) menuview
                .findViewById(R.id.btn_one);

        Button btnOne = (Button) menuview
                .findViewById(R.id.btn_two);

        tvTitle = (TextView) menuview.findViewById(R.id.tv_title);

        tvCurrentScore = (TextView) menuview.findViewById(2131296706);

        tvHighScore = (TextView) menuview.findViewById(R.id.tv_highest_points);

        btnTwo.setOnClickListener(this);
        btnOne.setOnClickListener(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setView(menuview);
        dialogMessage = builder.create();

        // Back presses and outside touches cannot close it, so one of the two buttons has to be
        // used.
        dialogMessage.setCancelable(false);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_two:
                onClickButton.onClickPositive();
                break;
            case R.id.btn_one:
                onClickButton.onClickNegative();
                break;

            default:
                break;
        }
        // This runs after the callback, for every click on either button.
        dialogMessage.dismiss();
    }

    /**
     * point always goes to the current-score view. isWin picks the title and decides whether
     * basePoint is formatted into the second line. For example, a loss with basePoint 50 passes 50
     * into the format string.
     */
    public void setContent( boolean isWin, int point, int basePoint) {
        tvCurrentScore.setText(String.valueOf(point));
        if (isWin) {
            tvTitle.setText(2131624264);
            tvHighScore.setText(2131624051
            );
        } else {
            tvTitle.setText(2131624263);
            String str = mContext.getResources().getString(2131624171);
            tvHighScore.setText(String.format(str, basePoint));
        }
    }

    public void showDialog() {
        dialogMessage.show();
    }

}
