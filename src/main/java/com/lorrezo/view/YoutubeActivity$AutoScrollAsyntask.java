/*
 * Polls the YouTube player's position every half second on a background thread and moves the
 * owning activity's highlighted subtitle index to the line whose time span covers that position,
 * signalling each newly reached line to the UI thread. It reads and writes the activity's
 * posHighlighted, paused, textTract and ytp fields directly.
 */
package com.lorrezo.view;

import android.os.AsyncTask;
import android.util.Log;

import com.lorrezo.dto.TextTrackImpl.Line;
import com.lorrezo.utils.KunKunLog;

class YoutubeActivity$AutoScrollAsyntask extends AsyncTask<Void, Void, Void> {
    /**
     * Index last signalled to the UI thread; starting at -1 means the first matched line, index 0
     * or above, is always published.
     */
    int         lastHighlighted = -1;

    protected void updateHighlight(Void... values) {

    }

    Void scrollInBackground(Void ... args){
        try {
            // Stops once the last line is highlighted or the activity sets paused; with an empty
            // list the test is -1 < -1, so the task ends at once. The interrupt from cancel(true)
            // is caught around the sleep and the loop goes on, so paused is what ends it.
            while (activity.posHighlighted < activity.textTract.getSubs().size() - 1 && !activity.paused) {
                Log.e(KunKunLog.LOG_TAG, "posHighlighted " + activity.posHighlighted);
                final long seektime = activity.ytp.getCurrentTimeMillis();
                Line line = new Line();
                for (int i = activity.posHighlighted + 1; i < activity.textTract.getSubs().size(); i++) {
                    line = (Line) activity.textTract.getSubs().get(i);
                    if (seektime >= line.from && seektime < line.to) {
                        activity.posHighlighted = i;
                        // A match equal to the last published line is not signalled again;
                        // scanning goes on past it.
                        if (activity.posHighlighted == lastHighlighted) {
                            continue;
                        }
                        // publishProgress makes onProgressUpdate run on the UI thread.
                        publishProgress();
                        lastHighlighted = activity.posHighlighted;
                        break;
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

    final YoutubeActivity activity;

    YoutubeActivity$AutoScrollAsyntask(YoutubeActivity activity){
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(Void... args) {
        return scrollInBackground(args);
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        updateHighlight(values);
    }
}
