package com.draledex.view;

import android.os.AsyncTask;
import android.util.Log;

import com.draledex.dto.TextTrackImpl;
import com.draledex.utils.KunKunLog;

/**
 * Follows the player position and highlights the current subtitle line.
 */
class AutoScrollAsyntask extends AsyncTask<Void, Void, Void> {
	final YTBAnswersActivity activity;
	/**
	 * Index of the last line sent to the UI, so the same line is not published twice.
	 */
	int lastPublishedPos = -1;

	AutoScrollAsyntask(YTBAnswersActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			// Runs until the last line is highlighted or isStop is set.
			while (activity.posHighlighted < activity.textTract.getSubs()
					.size() - 1 && !activity.isStop) {
				long time = activity.ytp.getCurrentTimeMillis();
				Log.e(KunKunLog.LOG_TAG, "YTBAnswer posHighlighted "
						+ activity.posHighlighted);
				TextTrackImpl.Line line = new TextTrackImpl.Line();
				// The search starts after posHighlighted, so only later lines can become active.
				for (int i = activity.posHighlighted + 1; i < activity.textTract
						.getSubs().size(); i++) {
					line = activity.textTract.getSubs().get(i);
					if (time >= line.from && time < line.to) {
						activity.posHighlighted = i;
						if (activity.posHighlighted == lastPublishedPos)
							continue;
						// Runs refreshTranscript on the UI thread.
						publishProgress(new Void[0]);
						lastPublishedPos = activity.posHighlighted;
						activity.numSentenceListened++;
						break;
					}
				}
				try {
					// Polls every 500 ms, so the highlight can trail the player by up to that.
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

	@Override
	protected void onProgressUpdate(Void... values) {
		refreshTranscript(values);
	}

	protected void refreshTranscript(Void... values) {
		activity.updateTranscript(activity.textTract, activity.posHighlighted);
	}
}
