/*
 * Hosts the matching game, in which the player taps a word tile and then its meaning tile to pair
 * them. It sends taps to GameMatchWordPresenter and redraws the list, score, lives icon and sounds
 * when the presenter calls back. It picks the word source from the launch extras and shows a
 * finish dialog whose buttons restart the round or close the screen.
 */
package com.draledex.game.matchword;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.draledex.R;
import com.draledex.adapter.GameAdapter;
import com.draledex.dto.ItemGame;
import com.draledex.utils.AdsUtil;
import com.draledex.utils.dialog.DialogFinishGame;
import com.draledex.view.BaseActivity;

import java.util.List;

public class GameMatchWordActivity extends BaseActivity implements GameAdapter.OnItemClickListener, GameMatchWordInterfaces, DialogFinishGame.OnClickButton {
    private GameMatchWordPresenter mPresenter;
    private ListView listView;
    private GameAdapter gameAdapter;
    private TextView tvScore, tvIncorrect;
    private ImageView ivQuizIcon;
    private DialogFinishGame dialogFinishGame;

    private void bindingControl() {
        listView = (ListView) findViewById(R.id.listView);
        tvScore = (TextView) findViewById(R.id.tvScore);
        tvIncorrect = (TextView) findViewById(R.id.tvIncorrect);
        ivQuizIcon = (ImageView) findViewById(R.id.ivQuizIcon);
    }

    @Override
    public void finishGame(boolean isWin, int score, int highScore) {
        // Called by the presenter on a win or a loss, and the dialog's buttons then lead to
        // onClickPositive or onClickNegative.
        dialogFinishGame.setContent(isWin,score,highScore);
        dialogFinishGame.showDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_match_word);
        bindingControl();
        AdsUtil.getInstance(this).loadFBBannerAd(getWindow().getDecorView());
        mPresenter = new GameMatchWordPresenter(this, this);
        // Built before any word list loads, because loading can reach finishGame through the
        // presenter.
        dialogFinishGame = new DialogFinishGame(this, this);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String videoId = "";
            if (extras.containsKey("video_id")) {
                videoId = extras.getString("video_id");
                // The early return skips the bookmark load, so only one list is ever loaded.
                // Extras that lack "video_id" fall through to the bookmarked words.
                mPresenter.loadVideoGame(videoId);
                return;
            }
        }
        mPresenter.loadBookmarkGame();
    }

    @Override
    public void onItemClick(int position) {
        // Position is the row index in the presenter's itemGames list, which the adapter shows
        // directly.
        mPresenter.selectItem(position);
    }

    @Override
    public void playAudio(boolean isCorrectAnswer) {
        // Plays the correct or wrong answer sound.
        playMedia(isCorrectAnswer ? R.raw.sound_answer_correct : R.raw.sound_answer_wrong);
    }

    public void playMedia(int fileMedia) {
        // Each call makes a new player and frees it in the completion listener, so quick repeated
        // answers can overlap their sounds.
        MediaPlayer mediaPlayer = MediaPlayer.create(this, fileMedia);
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        mediaPlayer.start();
    }

    @Override
    public void updateRecyclerView() {
        // The adapter exists only after getAllLessonDetail has run, so a redraw asked for earlier
        // is skipped.
        if (gameAdapter != null) {
            gameAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The second argument is the number of lives left (3 minus mistakes), not the mistake count.
     */
    @Override
    public void updateStatusGame(int score, int inCorrect) {
        tvScore.setText(String.valueOf(score));
        tvIncorrect.setText(String.valueOf(inCorrect));
        // Values outside 0 to 3 leave the icon as it was.
        switch (inCorrect) {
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

    @Override
    public void getAllLessonDetail(List<ItemGame> lessonDetails) {
        // A new adapter is made for each new round (first load and every reset), so the list
        // always shows the presenter's current itemGames.
        gameAdapter = new GameAdapter(this, lessonDetails, this);
        listView.setAdapter(gameAdapter);
    }

    @Override
    public void onClickPositive() {
        // Starts a new round in the same screen.
        mPresenter.resetGame();
    }

    @Override
    public void onClickNegative() {
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
