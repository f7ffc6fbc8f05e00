/*
 * Plays audio through one shared instance. Raw resources each get a throwaway MediaPlayer that is
 * released on completion, while message playback from a path reuses a single player prepared on a
 * background thread. playMedia(path, …) bumps a token and stops current playback before starting
 * its thread, and the thread gives up if a newer call has bumped the token since, so only the
 * latest request is prepared. Once the player is prepared, the listener gets the duration, a
 * runnable reports the position every 100 ms, and playback starts.
 */
package com.draledex.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Handler;

@SuppressWarnings("unused")
public class HandleAudio {

    /**
     * Created by whichever getIns overload runs first; a later call with a context returns the
     * existing instance without setting that context.
     */
    public static HandleAudio mInstance = null;
    private Context context;
    MediaPlayer mPlayer;
    /**
     * Sequence number of path playback requests; volatile so a worker thread sees increments made
     * by later calls.
     */
    private volatile int playToken;

    public interface HandlePlayMessageInterface {
        void onCompletePlayAudio();

        void onPreparedListener(int duration);

        void onUpdateSeekbar(int progress);
    }

    HandlePlayMessageInterface handlerComplete;

    private HandleAudio() {
        mPlayer = new MediaPlayer();
    }

    private HandleAudio(Context context) {
        this.context = context;
        mPlayer = new MediaPlayer();
    }

    public static HandleAudio getIns() {
        if (mInstance == null) {
            mInstance = new HandleAudio();
        }
        return mInstance;
    }

    public static HandleAudio getIns(Context context) {
        if (mInstance == null) {
            mInstance = new HandleAudio(context);
        }
        return mInstance;
    }

    /**
     * Play Media at res/raw
     */
    public void playMedia(int resId) {
        try {
            // A new player per call lets resource sounds overlap each other and the message
            // player; it uses the context given to getIns(Context).
            MediaPlayer mPlayerGainGold = MediaPlayer.create(context, resId);
            mPlayerGainGold.setOnCompletionListener(new OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
            mPlayerGainGold.start();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Play Audio Message
     */
    public void playMedia(final String path, final HandlePlayMessageInterface handlerComplete) {

        this.handlerComplete = handlerComplete;
        // Example: two rapid calls take tokens 1 and 2; if the first thread runs after the second
        // call, it sees 2 and returns without touching the player.
        final int token = ++playToken;
        stopMediaPlayer();
        new Thread() {
            public void run() {
                // Locking on the player keeps two worker threads from resetting and preparing it
                // at the same time.
                synchronized (mPlayer) {
                if (token != playToken)
                    return;
                try {
                    mPlayer.reset();
                    mPlayer.setDataSource(path);
                    mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    mPlayer.setOnCompletionListener(new OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            if (HandleAudio.this.handlerComplete != null)
                                HandleAudio.this.handlerComplete.onCompletePlayAudio();
                        }
                    });
                    mPlayer.setOnPreparedListener(new OnPreparedListener() {

                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            if (HandleAudio.this.handlerComplete != null) {
                                HandleAudio.this.handlerComplete.onPreparedListener(mp.getDuration());
                                // Position polling starts only when a listener is set, because the
                                // runnable does nothing without one.
                                handler.post(runnable);
                            }
                            mPlayer.start();
                        }
                    });
                    // Blocks this worker thread until the source is ready; any failure here is
                    // reported to the listener as completion.
                    mPlayer.prepare();

                } catch (Exception e) {
                    if (HandleAudio.this.handlerComplete != null)
                        HandleAudio.this.handlerComplete.onCompletePlayAudio();
                    e.printStackTrace();

                }
                }
            }
        }.start();
    }

    /**
     * Bound to the looper of the thread that creates the instance, which is where the position
     * runnable runs.
     */
    Handler handler = new Handler();
    Runnable runnable = new Runnable() {
        public void run() {
            if (handlerComplete != null) {
                handlerComplete.onUpdateSeekbar(mPlayer.getCurrentPosition());
                // Reschedules itself every 100 ms until the position reaches the duration.
                if (mPlayer.getCurrentPosition() < mPlayer.getDuration()) {
                    handler.postDelayed(this, 100);
                }
            }

        }
    };

    public void stopMediaPlayer() {
        // Removes the polling first so no seek update follows a stop.
        handler.removeCallbacks(runnable);
        if (mPlayer.isPlaying())
            mPlayer.stop();
    }

}
