/*
 * Background loop that reads the player position every 500 ms until isAsynStopped is set, keeping
 * posHighlighted in step with the video. In the replay modes it seeks back or pauses at the end of
 * the highlighted line. Otherwise it publishes each newly reached line, and the UI-thread update
 * scrolls the list, may start test-mode practice and shows hints. Any exception ends the loop.
 */
package com.draledex.view;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.draledex.R;
import com.draledex.dto.TextTrackImpl;
import com.draledex.utils.KunKunLog;
import com.draledex.utils.KunKunUtils;

class YTBLearningActivity$AutoScrollAsyntask extends AsyncTask<Void, Void, Void> {
	final YTBLearningActivity activity;
	/**
	 * Last index published, so one line is never published twice in a row.
	 */
	int lastPosition = -1;

	YTBLearningActivity$AutoScrollAsyntask(YTBLearningActivity yTBLearningActivity) {
		activity = yTBLearningActivity;
	}

	protected Void autoScrollLoop(Void... arg0) {

		try {
			while (!activity.isAsynStopped) {
				Log.e(KunKunLog.LOG_TAG, "posHighlighted " + activity.posHighlighted + " isModeListen " + activity.isModeListen);
				TextTrackImpl.Line nextOldLine = null;
				long msCurrent = activity.ytp.getCurrentTimeMillis();
				// Both checks allow 200 ms past the line end; for example, a line ending at 4000
				// ms acts once the player reports more than 4200.
				if (activity.isModeReplaySentence || activity.isModeListen == 15) {
					// replay the highlighted sentence
					nextOldLine = activity.textTract.getSubs().get(activity.posHighlighted);
					if (msCurrent > nextOldLine.to + 200) {
						activity.ytp.seekToMillis((int) (nextOldLine.from));
						activity.ytp.play();
					}

				} else if (activity.isModeListen == 8) {
					// stop after the highlighted sentence
					TextTrackImpl.Line oldLine = activity.textTract.getSubs().get(activity.posHighlighted);
					if (msCurrent > oldLine.to + 200) {
						activity.ytp.pause();
					}
				} else {
					TextTrackImpl.Line liveLine = new TextTrackImpl.Line();
					// Scanning starts after the current highlight, so the highlight only moves
					// forward unless other code sets it back.
					for (int i = activity.posHighlighted + 1; i < activity.textTract.getSubs().size(); i++) {

						nextOldLine = activity.textTract.getSubs().get(i);

						if (msCurrent >= nextOldLine.from
								&& msCurrent < nextOldLine.to) {
							activity.posHighlighted = i;
							if (activity.posHighlighted == lastPosition)
								continue;
							publishProgress();
							lastPosition = activity.posHighlighted;
							activity.learningPoint++;
							break;
						}

					}
				}
				// Every mode waits between reads, the replaying ones too.
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	protected void updateScrollUi(Void... values) {
		if (activity.isModeTest && (activity.posHighlighted % 5 == activity.index_practice_mode)) {
			activity.playTestMode();
		}
		// The list is touched only while it is on screen.
		if (activity.ln_learning_view.getVisibility() == View.VISIBLE) {
			if (activity.isAutoScroll)
				activity.listView.smoothScrollToPositionFromTop(activity.posHighlighted, 0);
			activity.adapter.setPosHighlighted(activity.posHighlighted);
		}

		if (!activity.isUsedWordTranslate && (activity.posHighlighted % 10) == 3) {
			KunKunUtils.showToastMessage(activity, activity.getString(R.string.infomation_for_tap_to_word));
		}

	}

	@Override
	protected Void doInBackground(Void... arg0) {
		return autoScrollLoop(arg0);
	}

	@Override
	protected void onProgressUpdate(Void... values) {
		updateScrollUi(values);
	}
}
