/*
 * Polls the activity's YouTube player every 500 ms on a background thread, finds the subtitle line
 * whose time span holds the play position, and redraws the transcript on the UI thread when that
 * line changes. It writes the activity's posHighlighted and reads isPaused and textTract.
 */
package com.draledex.view;

import android.os.AsyncTask;
import android.util.Log;

import com.draledex.dto.TextTrackImpl;
import com.draledex.utils.KunKunLog;

class YoutubeActivity$AutoScrollAsyntask extends AsyncTask<Void, Void, Void> {
	final YoutubeActivity activity;
	/** Last highlighted position that was published */
	int index = -1;

	YoutubeActivity$AutoScrollAsyntask(YoutubeActivity act) {
		activity = act;
	}

	protected Void runAutoScroll(Void... params) {
		try {
			// The loop never tests isCancelled. It ends when the last line is highlighted, when
			// isPaused is set, or on an exception. An interrupt from cancel(true) is only caught
			// at the sleep.
			while (activity.posHighlighted < activity.textTract.getSubs().size() - 1 && !activity.isPaused) {
				Log.e(KunKunLog.LOG_TAG, "posHighlighted " + activity.posHighlighted);
				long currentTime = activity.ytp.getCurrentTimeMillis();
				TextTrackImpl.Line line = new TextTrackImpl.Line();
				// look for the line being played after the highlighted one
				for (int i = activity.posHighlighted + 1; i < activity.textTract.getSubs().size(); i++) {
					line = activity.textTract.getSubs().get(i);
					if (currentTime >= line.from && currentTime < line.to) {
						activity.posHighlighted = i;
						if (activity.posHighlighted != this.index) {
							publishProgress();
							this.index = activity.posHighlighted;
							break;
						}
					}
				}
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

	protected void updateHighlight(Void... progress) {
		activity.updateTranscript(activity.textTract, activity.posHighlighted);
	}

	@Override
	protected Void doInBackground(Void... params) {
		return runAutoScroll(params);
	}

	@Override
	protected void onProgressUpdate(Void... progress) {
		updateHighlight(progress);
	}
}
