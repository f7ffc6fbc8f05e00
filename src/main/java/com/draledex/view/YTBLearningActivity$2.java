package com.draledex.view;

import com.google.android.youtube.player.YouTubePlayer;

/**
 * Only the end of the video is acted on. The other player state callbacks do nothing.
 */
class YTBLearningActivity$2 implements YouTubePlayer.PlayerStateChangeListener {
	final YTBLearningActivity activity;

	YTBLearningActivity$2(YTBLearningActivity yTBLearningActivity) {
		activity = yTBLearningActivity;
	}

	@Override
    public void onLoading() {

    }

    @Override
    public void onLoaded(String arg0) {

    }

    @Override
    public void onVideoEnded() {

        // Clearing the highlight makes the next button press, or the scroll search, start again
        // from the first line.
        activity.posHighlighted = -1;
    }

    @Override
    public void onError(YouTubePlayer.ErrorReason arg0) {

    }

    @Override
    public void onAdStarted() {

    }

    @Override
    public void onVideoStarted() {

    }
}
