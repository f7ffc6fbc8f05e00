/*
 * Ties the activity's auto-scroll task to playback: playing or buffering starts it, pausing or
 * stopping stops it, and seeking is only logged.
 */
package com.draledex.view;

import com.draledex.utils.KunKunLog;
import com.google.android.youtube.player.YouTubePlayer;

class YTBLearningActivity$3 implements YouTubePlayer.PlaybackEventListener {
	final YTBLearningActivity activity;

	YTBLearningActivity$3(YTBLearningActivity yTBLearningActivity) {
		activity = yTBLearningActivity;
	}

	@Override
    public void onStopped() {
        KunKunLog.e(KunKunLog.LOG_TAG, " on stop ");
        activity.stopAsynTask();

    }

    @Override
    public void onSeekTo(int arg0) {
        KunKunLog.e(KunKunLog.LOG_TAG, " on Seek ");

    }

    @Override
    public void onPlaying() {
        KunKunLog.e(KunKunLog.LOG_TAG, " on play ");
        // With no subtitles yet, the task is not started; handleModelViewEvent starts it once they
        // load.
        if (activity.textTract.getSubs().size() > 0)
            activity.excecuteAsynTask();
    }

    @Override
    public void onPaused() {
        KunKunLog.e(KunKunLog.LOG_TAG, " onPaused ");
        activity.stopAsynTask();
    }

    @Override
    public void onBuffering(boolean arg0) {
        KunKunLog.e(KunKunLog.LOG_TAG, " buffering "
                + activity.ytp.getCurrentTimeMillis());
        if (activity.ytp != null) {
            // There is no subtitle check here; excecuteAsynTask creates no second task while one
            // exists.
            activity.excecuteAsynTask();

        }

    }
}
