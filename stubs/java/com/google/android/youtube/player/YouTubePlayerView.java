// Stand-in for the YouTube Android Player API: YouTubePlayerView. It shows a black box and hands out a player that streams nothing but keeps a playing position on the uptime clock.
package com.google.android.youtube.player;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

	public YouTubePlayerView(Context context) {
		this(context, null);
	}

	public YouTubePlayerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public YouTubePlayerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setBackgroundColor(Color.BLACK);
	}

	/**
	 * The player is handed over on the main looper, after the caller has returned.
	 */
	@Override
	public void initialize(String developerKey, final YouTubePlayer.OnInitializedListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onInitializationSuccess(YouTubePlayerView.this, new Player(), false);
			}
		});
	}

	/**
	 * The position is read from any thread. Listeners are called on the main looper, in the order
	 * the events happened.
	 */
	private static class Player implements YouTubePlayer {
		private static final int PLAYING = 0;
		private static final int PAUSED = 1;
		private static final int SEEK_TO = 2;
		private static final int LOADED = 3;

		private final Handler handler = new Handler(Looper.getMainLooper());
		private PlaybackEventListener playbackEventListener;
		private PlayerStateChangeListener playerStateChangeListener;
		private String videoId;
		private boolean playing;
		/** Position when playing last started, or the position itself while not playing. */
		private int positionMillis;
		private long playStartedAt;

		@Override
		public void loadVideo(String videoId) {
			loadVideo(videoId, 0);
		}

		@Override
		public synchronized void loadVideo(String videoId, int timeMillis) {
			this.videoId = videoId;
			positionMillis = timeMillis;
			playing = true;
			playStartedAt = SystemClock.uptimeMillis();
			report(LOADED, timeMillis);
		}

		@Override
		public synchronized void play() {
			if (videoId != null && !playing) {
				playing = true;
				playStartedAt = SystemClock.uptimeMillis();
				report(PLAYING, 0);
			}
		}

		@Override
		public synchronized void pause() {
			if (playing) {
				positionMillis = getCurrentTimeMillis();
				playing = false;
				report(PAUSED, 0);
			}
		}

		@Override
		public synchronized void seekToMillis(int millis) {
			positionMillis = millis;
			playStartedAt = SystemClock.uptimeMillis();
			report(SEEK_TO, millis);
		}

		@Override
		public synchronized int getCurrentTimeMillis() {
			if (playing) {
				return positionMillis + (int) (SystemClock.uptimeMillis() - playStartedAt);
			}
			return positionMillis;
		}

		@Override
		public synchronized void release() {
			playing = false;
			videoId = null;
			playbackEventListener = null;
			playerStateChangeListener = null;
			handler.removeCallbacksAndMessages(null);
		}

		@Override
		public synchronized void setPlaybackEventListener(PlaybackEventListener listener) {
			playbackEventListener = listener;
		}

		@Override
		public synchronized void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
			playerStateChangeListener = listener;
		}

		private void report(final int event, final int millis) {
			final String loadedVideoId = videoId;
			handler.post(new Runnable() {
				@Override
				public void run() {
					PlaybackEventListener playback;
					PlayerStateChangeListener state;
					synchronized (Player.this) {
						playback = playbackEventListener;
						state = playerStateChangeListener;
					}
					if (event == LOADED) {
						if (state != null) {
							state.onLoading();
							state.onLoaded(loadedVideoId);
						}
						if (playback != null) {
							playback.onPlaying();
						}
						if (state != null) {
							state.onVideoStarted();
						}
					} else if (playback != null) {
						if (event == PLAYING) {
							playback.onPlaying();
						} else if (event == PAUSED) {
							playback.onPaused();
						} else {
							playback.onSeekTo(millis);
						}
					}
				}
			});
		}
	}
}
