/*
 * Screen for the match-word game: a list of shuffled word and meaning tiles that the user pairs by
 * tapping. Taps go straight to GameMatchWordPresenter, which owns all game state. The presenter
 * calls back through GameMatchWordInterfaces to rebuild or refresh the list, play a right or wrong
 * sound, update score and remaining tries, and show the finish dialog. The dialog's positive
 * button restarts the game through the presenter, and its negative button closes the screen.
 */
package com.lorrezo.game.matchword;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrezo.R;
import com.lorrezo.adapter.GameAdapter;
import com.lorrezo.dto.ItemGame;
import com.lorrezo.utils.AdsUtil;
import com.lorrezo.utils.dialog.DialogFinishGame;
import com.lorrezo.view.BaseActivity;

import java.util.List;

public class GameMatchWordActivity extends BaseActivity
        implements GameAdapter.OnItemClickListener, GameMatchWordInterfaces, DialogFinishGame.OnClickButton {

    private ListView listView;
    private TextView tvScore;
    private TextView tvIncorrect;
    private ImageView ivQuizIcon;
    private GameAdapter gameAdapter;
    private DialogFinishGame dialogFinishGame;

    private void bindingControl() {
        listView = (ListView) findViewById(R.id.lv_result_checkin);
        tvScore = (TextView) findViewById(R.id.tv_score);
        tvIncorrect = (TextView) findViewById(R.id.tv_incorrect);
        ivQuizIcon = (ImageView) findViewById(R.id.iv_quiz_icon);
    }

    private GameMatchWordPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match_word);
        bindingControl();
        AdsUtil.getInstance(this).loadFBBannerAd(getWindow().getDecorView());
        mPresenter = new GameMatchWordPresenter(this, this);
        dialogFinishGame = new DialogFinishGame(this, this);
        // A "video_id" extra picks that video's words; otherwise bookmarked words are used. The
        // presenter must already exist here, because loading immediately calls back into this
        // activity with the dealt tiles.
        Bundle b = getIntent().getExtras();
        if (b != null && b.containsKey("video_id")) {
            String videoId = b.getString("video_id");
            mPresenter.loadVideoWords(videoId);
        } else {
            mPresenter.loadBookmarkWords();
        }
    }

    @Override
    public void finishGame(boolean isWon, int score, int highScore) {
        dialogFinishGame.setContent(isWon, score, highScore);
        dialogFinishGame.showDialog();
    }

    @Override
    public void getAllLessonDetail(List<ItemGame> data) {
        // A new adapter is created for each deal, so the fresh list from resetGame replaces the
        // old one rather than being merged into it.
        gameAdapter = new GameAdapter(this, data, this);
        listView.setAdapter(gameAdapter);
    }

    @Override
    public void updateRecyclerView() {
        if (gameAdapter != null) {
            gameAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void updateStatusGame(int score, int inCorrect) {
        tvScore.setText(String.valueOf(score));
        tvIncorrect.setText(String.valueOf(inCorrect));
        switch (inCorrect) {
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
    public void playAudio(boolean isRightAnswer) {
        if (isRightAnswer)
            playMedia(R.raw.correct_answer);
        else
            playMedia(R.raw.wrong_answer);
    }

    /**
     * Each sound gets its own player, which releases itself when playback completes, so no player
     * is kept between taps.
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
    public void onItemClick(int position) {
        mPresenter.selectItem(position);
    }

    @Override
    public void onClickNegative() {
        finish();
    }

    @Override
    public void onClickPositive() {
        mPresenter.resetGame();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

}
