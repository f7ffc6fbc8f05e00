/*
 * Runs a background polling loop that follows the player's current time through the activity's
 * subtitle lines and moves the shared highlight index forward. About every 500 ms it reads the
 * playback time and scans the lines after the current highlight for one whose [from, to) range
 * contains it. It then stores that index in the activity and publishes progress, so the UI thread
 * redraws the transcript through updateTranscript. The loop reads the activity's isStop flag and
 * ends once the last line is highlighted.
 */
package com.lorrezo.view;

import android.os.AsyncTask;
import android.util.Log;

import com.lorrezo.dto.TextTrackImpl$Line;
import com.lorrezo.utils.KunKunLog;

class YTBAnswersActivity$AutoScrollAsyntask extends
        AsyncTask<Void, Void, Void>
{
    /**
     * Index last sent to the UI, so the same line is neither republished nor counted twice.
     */
    int lastHighlighted = -1;
    final YTBAnswersActivity activity;

    YTBAnswersActivity$AutoScrollAsyntask(YTBAnswersActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(Void... params)
    {
        try
        {
            // For example, with 3 lines the loop ends once posHighlighted becomes 2; with an empty
            // list the bound is -1 and the task returns at once.
            while (this.activity.posHighlighted < this.activity.textTract.getSubs().size() - 1)
            {
                if(activity.isStop)
                {
                    break;
                }
                long timeoff = this.activity.ytp.getCurrentTimeMillis();
                Log.e(KunKunLog.LOG_TAG, "YTBAnswer posHighlighted " + this.activity.posHighlighted);

                TextTrackImpl$Line line = new TextTrackImpl$Line();
                int index = this.activity.posHighlighted;
                // look for the next line that covers the current playback time
                while (true)
                {

                    index++;
                    if (index < this.activity.textTract.getSubs().size())
                    {
                        line = (TextTrackImpl$Line)this.activity.textTract.getSubs().get(index);
                        // Only indices after the current highlight are tried, so the highlight
                        // only moves forward. Example: lines [0,2000), [2000,4000), [4000,6000),
                        // highlight 0, time 4500: index 1 is skipped and index 2 matches.
                        if (timeoff < line.from || timeoff >= line.to)
                        {
                            continue;
                        }
                        this.activity.posHighlighted = index;
                        if (this.activity.posHighlighted == this.lastHighlighted)
                        {
                            continue;
                        }
                        // Runs onProgressUpdate on the UI thread; the counter below feeds the
                        // learned-video test in onDestroy.
                        publishProgress();
                        this.lastHighlighted = this.activity.posHighlighted;
                        activity.numSentenceListened++;
                    }
                    // Reached after a new line is published or after the scan passes the end; the
                    // break returns to the outer loop so the time is read again.
                    try
                    {
                        Thread.sleep(500);
                        break;
                    }
                    catch (InterruptedException e)
                    {
                        // cancel(true) interrupts this sleep; the outer loop then exits because
                        // stopAsynTask sets isStop first.
                        e.printStackTrace();
                        break;
                    }

                }

            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    protected void onProgressUpdate(Void... values)
    {
        publishTranscript(values);
    }

    protected void publishTranscript(Void... values)
    {
        this.activity.updateTranscript(this.activity.textTract, this.activity.posHighlighted);
    }
}
