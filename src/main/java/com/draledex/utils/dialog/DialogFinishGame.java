/*
 * Shows an end-of-game AlertDialog with the current score and either a success message or the high
 * score, and forwards its two buttons to an OnClickButton callback. The caller fills the labels
 * with setContent before showDialog, since the constructor leaves them as the layout defines them.
 * The dialog cannot be cancelled, so it closes only through one of the buttons.
 */
package com.draledex.utils.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.draledex.R;

public class DialogFinishGame implements View.OnClickListener {

    private TextView tvTitle,tvCurrentScore,tvHighScore;
    private OnClickButton onClickButton;
    private Context mContext;
    private AlertDialog dialogMessage;

    public DialogFinishGame(final Context mContext, OnClickButton onClickButton) {

        this.mContext = mContext;
        this.onClickButton = onClickButton;
        View contentView = LayoutInflater.from(this.mContext).inflate(R.layout.dialog_game_finish,null);

        Button btnPlay = (Button) contentView.findViewById(R.id.btnPlay);
        Button btnHome = (Button) contentView.findViewById(R.id.btnHome);
        tvTitle = (TextView) contentView.findViewById(R.id.tvTitle);
        tvCurrentScore = (TextView) contentView.findViewById(R.id.tvCurrentScore);
        tvHighScore = (TextView) contentView.findViewById(R.id.tvHighScore);

        btnPlay.setOnClickListener(this);
        btnHome.setOnClickListener(this);

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setView(contentView);
        this.dialogMessage = builder.create();
        // Blocks back-press and outside-touch dismissal, so the player must choose replay or home.
        this.dialogMessage.setCancelable(false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnPlay:
                this.onClickButton.onClickPositive();
                break;
            case R.id.btnHome:
                this.onClickButton.onClickNegative();
                break;

            default:
                break;
        }
        // Runs after whichever callback fired, so the dialog closes on every click handled here.
        dialogMessage.dismiss();
    }

    /**
     * When result is true, the high-score line shows a fixed next-level prompt. When it is false,
     * the high score is formatted into the play_high_score string; for example, 120 fills its
     * format placeholder.
     */
    public void setContent(boolean result,int currentScore,int highScore){
        tvCurrentScore.setText(String.valueOf(currentScore));
        if(result){
            tvTitle.setText(R.string.completed);
            tvHighScore.setText(R.string.play_to_next_level);
        }else{
            tvTitle.setText(R.string.fail_to_complete);
            String content = mContext.getResources().getString(R.string.play_high_score);
            tvHighScore.setText(String.format(content,highScore));
        }

    }

    public void showDialog() {
        dialogMessage.show();
    }

    public interface OnClickButton {
        public void onClickPositive();
        public void onClickNegative();
    }

}
