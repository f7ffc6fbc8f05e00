/*
 * Screen for the word-complete game. It shows a word's short meaning and a grid of its shuffled
 * letters, or of its words when the answer has several, which the user taps in order to rebuild
 * the answer. Taps go to GameWordCompletePresenter, which calls back to append correct pieces to
 * the title, play the wrong sound, load the next question, update score and remaining tries, and
 * show the finish dialog. The dialog's positive button restarts the game, and the negative one
 * closes the screen.
 */
package com.lorrezo.game.wordcomplete;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrezo.R;
import com.lorrezo.adapter.GameWordCompleteAdapter;
import com.lorrezo.dto.ItemWordSelect;
import com.lorrezo.dto.VocabularyDTO;
import com.lorrezo.utils.AdsUtil;
import com.lorrezo.utils.dialog.DialogFinishGame;
import com.lorrezo.view.BaseActivity;

import java.util.List;

public class GameWordCompleteActivity extends BaseActivity
        implements GameWordCompleteAdapter.OnClickListener, GameWordCompleteInterface, DialogFinishGame.OnClickButton {

    private GameWordCompleteAdapter adapter;
    GridView gridView;
    private TextView tvMeanWord;
    private TextView tvScore;
    private TextView tvIncorrect;
    private TextView tvTitleWord;
    private ImageView ivQuizIcon;
    private DialogFinishGame dialogFinishGame;
    private GameWordCompletePresenter mPresenter;

    public void bindingControl() {
        gridView = (GridView) findViewById(R.id.grv_number);
        tvMeanWord = (TextView) findViewById(R.id.tv_mean_word);
        tvScore = (TextView) findViewById(R.id.tv_score);
        tvIncorrect = (TextView) findViewById(R.id.tv_incorrect);
        ivQuizIcon = (ImageView) findViewById(R.id.iv_quiz_icon);
        tvTitleWord = (TextView) findViewById(R.id.tv_title_word);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_word_complete);
        bindingControl();
        // setupUI must run before the presenter loads words, because loading immediately calls
        // updateView, which needs the adapter.
        setupUI();
        AdsUtil.getInstance(this).loadFBBannerAd(getWindow().getDecorView());
        mPresenter = new GameWordCompletePresenter(this, this);
        dialogFinishGame = new DialogFinishGame(this, this);
        Bundle b = getIntent().getExtras();
        if (b != null && b.containsKey("video_id")) {
            String videoId = b.getString("video_id");
            mPresenter.loadVideoWords(videoId);
        } else {
            mPresenter.loadBookmarkWords();
        }
    }

    @Override
    public void checkAnswerFinish(boolean isCorrect,String c) {
        if (isCorrect) {
            // Single letters join with no gap, while whole words get a leading space. For example,
            // pieces "ICE" then "CREAM" build " ICE CREAM", while C, A, T build "CAT".
            String mean = c.length()==1?"":" ";
            String title = tvTitleWord.getText().toString();
            tvTitleWord.setText(title + mean+c);
        } else {
            playMedia(R.raw.wrong_answer);
        }
        // Refreshes the grid so that tiles the presenter marked as selected show their new state.
        adapter.notifyDataSetChanged();
    }


    @Override
    public void finishGame(boolean isWon, int score, int highScore) {
        dialogFinishGame.setContent(isWon, score, highScore);
        dialogFinishGame.showDialog();
    }

    @Override
    public void onClickItem(int postion) {
        mPresenter.checkAnswer(postion);
    }

    @Override
    public void onClickNegative() {
        finish();
    }

    @Override
    public void onClickPositive() {
        mPresenter.resetGame();
    }

    /**
     * Here it plays only the wrong sound; the correct sound is played by the presenter through
     * KunKunUtils. Each player releases itself when playback completes.
     */
    public void playMedia(int rawId) {
        MediaPlayer mp = MediaPlayer.create(this, rawId);
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                player.release();
            }
        });
        mp.start();
    }


    @Override
    public void updateStatusGame(int score, int incorrect) {
        tvScore.setText(String.valueOf(score));
        tvIncorrect.setText(String.valueOf(incorrect));
        switch (incorrect) {
            case 0:
                ivQuizIcon.setImageResource(R.drawable.fail1);
                break;
            case 1:
                ivQuizIcon.setImageResource(R.drawable.fail2);
                break;
            case 2:
                ivQuizIcon.setImageResource(R.drawable.fail3);
                break;
            case 3:
                ivQuizIcon.setImageResource(R.drawable.fail4);
                break;
        }
    }

    @Override
    public void updateView(VocabularyDTO vocabularyDTO, List<ItemWordSelect> itemWordSelects, boolean isMultiWord) {
        tvMeanWord.setText(vocabularyDTO.short_mean);
        // Clears the built-up answer, so each question starts empty before checkAnswerFinish
        // appends to it.
        tvTitleWord.setText("");
        adapter.setItemWorSelects(itemWordSelects, isMultiWord);
        adapter.notifyDataSetChanged();
    }

    public void setupUI() {
        adapter = new GameWordCompleteAdapter(this);
        gridView.setAdapter(adapter);
    }

}
