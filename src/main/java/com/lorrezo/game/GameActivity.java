/*
 * Menu screen that opens one of four vocabulary games from its four buttons. It forwards any
 * "video_id" extra it was started with, so the chosen game quizzes that video's words instead of
 * bookmarks. It counts game launches in numDisplayAds, and when the user comes back after the
 * third launch, onResume resets the count and loads an interstitial ad. onCreate also preloads a
 * random interstitial.
 */
package com.lorrezo.game;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorrezo.R;
import com.lorrezo.game.matchword.GameMatchWordActivity;
import com.lorrezo.game.wordcomplete.GameWordCompleteActivity;
import com.lorrezo.game.wordflashcard.GameWordFlashCardActivity;
import com.lorrezo.game.wordselect.GameWordSelectActivity;
import com.lorrezo.utils.AdsUtil;
import com.lorrezo.view.BaseActivity;

public class GameActivity extends BaseActivity implements  View.OnClickListener {

    /**
     * Read once in onCreate from the launching intent. It stays null when no video was given, and
     * the games then fall back to bookmarked words.
     */
    String videoId;
    TextView tvWordSelect, tvWordComplete, tvWordFlashCard, tvMatchWord;
    private int numDisplayAds;

    private void bindingControl() {
        tvWordSelect = findViewById(R.id.tv_game_select_word);
        tvWordComplete = findViewById(R.id.tv_word_complete);
        tvWordFlashCard = findViewById(R.id.tv_word_flash_card);
        tvMatchWord = findViewById(R.id.tv_match_word);
        tvWordSelect.setOnClickListener(this);
        tvWordComplete.setOnClickListener(this);
        tvWordFlashCard.setOnClickListener(this);
        tvMatchWord.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent i = null;
        switch (v.getId()) {
            case R.id.tv_game_select_word:
                i = new Intent(this, GameWordSelectActivity.class);
                break;
            case R.id.tv_word_complete:
                i = new Intent(this, GameWordCompleteActivity.class);
                break;
            case R.id.tv_match_word:
                i = new Intent(this, GameMatchWordActivity.class);
                break;
            case R.id.tv_word_flash_card:
                i = new Intent(this, GameWordFlashCardActivity.class);
                break;
        }
        if (i != null) {
            if (videoId != null) {
                Bundle b = new Bundle();
                b.putString("video_id", videoId);
                i.putExtras(b);
            }
            // Counted before the launch, so onResume, which runs on return from the game, sees the
            // new total. For example, the third launch makes it 3, and the next resume loads an ad
            // and resets the count.
            numDisplayAds++;
            startActivity(i);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);
        bindingControl();
        AdsUtil.getInstance(this).loadRandomInterestial(R.string.interestial_ad_ids,2);
        Bundle b = getIntent().getExtras();
        if (b != null && b.containsKey("video_id")) {
            videoId = b.getString("video_id");
        }
    }

    @Override
    protected void onResume() {
        if(numDisplayAds==3){
            numDisplayAds = 0;
            AdsUtil.getInstance(this).loadFBInterestialAd(R.string.interestial_ad_id);
        }
        super.onResume();
    }
}
