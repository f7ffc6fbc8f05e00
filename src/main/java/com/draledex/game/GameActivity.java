/*
 * Offers a menu of four word games and opens the chosen one, passing along the video id this
 * screen was started with, if any. Each launch bumps a counter that onResume checks to decide when
 * to show a resume interstitial ad.
 */
package com.draledex.game;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.draledex.R;
import com.draledex.game.matchword.GameMatchWordActivity;
import com.draledex.game.wordcomplete.GameWordCompleteActivity;
import com.draledex.game.wordflashcard.GameWordFlashCardActivity;
import com.draledex.game.wordselect.GameWordSelectActivity;
import com.draledex.utils.AdsUtil;
import com.draledex.view.BaseActivity;

public class GameActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Counts game launches since the last resume ad; onClick increments it, and onResume clears it
     * when it equals 3.
     */
    private int numDisplayAds;
    TextView btnWordSelect, btnWordFlashCard, btnWordComplete, btnMatchWord;
    String videoId;

    private void bindingControl() {
        btnWordSelect = (TextView) findViewById(R.id.btnWordSelect);
        btnWordComplete = (TextView) findViewById(R.id.btnWordComplete);
        btnWordFlashCard = (TextView) findViewById(R.id.btnWordFlashCard);
        btnMatchWord = (TextView) findViewById(R.id.btnMatchWord);

        btnWordSelect.setOnClickListener(this);
        btnWordComplete.setOnClickListener(this);
        btnWordFlashCard.setOnClickListener(this);
        btnMatchWord.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Stays null for any view id not listed below, so a click on an unknown view starts
        // nothing and does not count toward the ad counter.
        Intent intent = null;
        switch (view.getId()) {
            case R.id.btnWordSelect:
                intent = new Intent(this, GameWordSelectActivity.class);
                break;
            case R.id.btnWordFlashCard:
                intent = new Intent(this, GameWordFlashCardActivity.class);
                break;
            case R.id.btnWordComplete:
                intent = new Intent(this, GameWordCompleteActivity.class);
                break;
            case R.id.btnMatchWord:
                intent = new Intent(this, GameMatchWordActivity.class);
                break;
        }
        if (intent != null) {
            // When this screen was opened for one video, the game is told to use that video's
            // words; otherwise the game gets no extra and falls back to its own default list.
            if (videoId != null) {
                Bundle bundle = new Bundle();
                bundle.putString("video_id", videoId);
                intent.putExtras(bundle);
            }
            // Incremented before launch, so on returning from the third game onResume sees 3 and
            // shows the ad.
            numDisplayAds++;
            startActivity(intent);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);
        bindingControl();
        // Preloaded at creation so an interstitial can be ready before any game is launched.
        AdsUtil.getInstance(this).loadRandomInterestial(R.string.game_resume_ads, 2);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Without the key, videoId stays null and every game is started without a "video_id"
            // extra.
            if (extras.containsKey("video_id")) {
                videoId = extras.getString("video_id");
            }
        }
    }

    @Override
    protected void onResume() {
        // The ad is requested before super.onResume(), and the counter returns to 0 so the next ad
        // follows three more launches.
        if (numDisplayAds == 3) {
            numDisplayAds = 0;
            AdsUtil.getInstance(this).loadFBInterestialAd(R.string.fb_resume_game);
        }
        super.onResume();
    }
}
