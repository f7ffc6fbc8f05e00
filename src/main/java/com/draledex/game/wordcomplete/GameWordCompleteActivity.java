/*
 * Hosts the word-building game: the meaning is shown and the player taps shuffled tiles, either
 * letters or whole words, in the right order to rebuild the answer. Taps go to
 * GameWordCompletePresenter, and its callbacks update the grid, the partly built answer, score,
 * lives and the finish dialog. The word source comes from the launch extras, as in the other
 * games.
 */
package com.draledex.game.wordcomplete;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.draledex.R;
import com.draledex.adapter.GameWordCompleteAdapter;
import com.draledex.dto.ItemWordSelect;
import com.draledex.dto.VocabularyDTO;
import com.draledex.utils.AdsUtil;
import com.draledex.utils.dialog.DialogFinishGame;
import com.draledex.view.BaseActivity;

import java.util.List;

public class GameWordCompleteActivity extends BaseActivity implements GameWordCompleteAdapter.OnClickListener, GameWordCompleteInterface, DialogFinishGame.OnClickButton {
    GridView gridView;


    private TextView tvMeanWord;
    private TextView tvScore;
    private TextView tvIncorrect;
    private ImageView ivQuizIcon;
    private TextView tvTitleWord;
    private GameWordCompletePresenter mPresenter;
    private DialogFinishGame dialogFinishGame;
    /**
     * Kept from the last updateView so checkAnswerFinish knows whether to join tiles with spaces.
     */
    private boolean isMultiWord;

    GameWordCompleteAdapter adapter;


    public void bindingControl() {
        gridView = (GridView) findViewById(R.id.gridView);
        tvMeanWord = (TextView) findViewById(R.id.tvMeanWord);
        tvScore = (TextView) findViewById(R.id.tvScore);
        tvIncorrect = (TextView) findViewById(R.id.tvIncorrect);
        ivQuizIcon = (ImageView) findViewById(R.id.ivQuizIcon);
        tvTitleWord = (TextView) findViewById(R.id.tvTitleWord);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_word_complete);
        bindingControl();
        // Must run before the presenter loads words, because loading calls updateView, which uses
        // the adapter made here.
        setupUI();
        AdsUtil.getInstance(this).loadFBBannerAd(getWindow().getDecorView());
        mPresenter = new GameWordCompletePresenter(this, this);
        dialogFinishGame = new DialogFinishGame(this, this);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("video_id")) {
                String videoId = extras.getString("video_id");
                mPresenter.loadVideoGame(videoId);
                // Returning here keeps the bookmark list from loading as well.
                return;
            }
        }
        mPresenter.loadBookmarkGame();
    }


    @Override
    public void updateView(VocabularyDTO vocabularyDTO, List<ItemWordSelect> itemWordSelect, boolean isMultiWord) {
        tvMeanWord.setText(vocabularyDTO.short_mean);
        // Clears the answer built for the previous word.
        tvTitleWord.setText("");
        this.isMultiWord = isMultiWord;
        adapter.setItemWorSelects(itemWordSelect, isMultiWord);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void updateStatusGame(int score, int lives) {
        tvScore.setText(String.valueOf(score));
        tvIncorrect.setText(String.valueOf(lives));
        // Values outside 0 to 3 leave the icon unchanged.
        switch (lives) {
            case 3:
                ivQuizIcon.setImageResource(R.drawable.ic_quiz3);
                break;
            case 2:
                ivQuizIcon.setImageResource(R.drawable.ic_quiz2);
                break;
            case 1:
                ivQuizIcon.setImageResource(R.drawable.ic_quiz1);
                break;
            case 0:
                ivQuizIcon.setImageResource(R.drawable.ic_quiz0);
                break;
        }
    }

    public void playMedia(int media) {
        // A new player per sound, released when it finishes.
        MediaPlayer mediaPlayer = MediaPlayer.create(this, media);
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        mediaPlayer.start();
    }

    @Override
    public void checkAnswerFinish(boolean isShowAnswer, String content) {
        // A right tile extends the shown answer, and a wrong tile plays the error sound. The
        // correct sound is played by the presenter only when a whole word is finished.
        if (isShowAnswer) {
            String separate = " ";
            // Letter tiles join with no gap, as in "H" + "I" giving "HI". Whole-word tiles are
            // joined with a space.
            if (!isMultiWord && content.length() == 1) {
                separate = "";
            }
            tvTitleWord.setText(tvTitleWord.getText().toString() + separate + content);
        } else {
            playMedia(R.raw.sound_answer_wrong);
        }
        // Redraws the grid so a tile the presenter has marked selected shows as selected.
        adapter.notifyDataSetChanged();
    }

    public void setupUI() {
        adapter = new GameWordCompleteAdapter(this);
        gridView.setAdapter(adapter);
    }

    @Override
    public void finishGame(boolean isWin, int score, int highScore) {
        dialogFinishGame.setContent(isWin, score, highScore);
        dialogFinishGame.showDialog();
    }

    @Override
    public void onClickItem(int position) {
        // Position is an index into the tile list last passed to updateView.
        mPresenter.selectWordTile(position);
    }

    @Override
    public void onClickPositive() {
        // Starts over with a reshuffled list and full lives.
        mPresenter.resetGame();
    }

    @Override
    public void onClickNegative() {
        finish();
    }
}
