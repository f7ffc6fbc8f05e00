// Stand-in for the YouTube Android Player API: the YouTubePlayer interface and its nested listener types, as far as the app uses them.
package com.google.android.youtube.player;

public interface YouTubePlayer {

	void loadVideo(String videoId);

	void loadVideo(String videoId, int timeMillis);

	void play();

	void pause();

	void seekToMillis(int millis);

	int getCurrentTimeMillis();

	void release();

	void setPlaybackEventListener(PlaybackEventListener listener);

	void setPlayerStateChangeListener(PlayerStateChangeListener listener);

	interface Provider {
		void initialize(String developerKey, OnInitializedListener listener);
	}

	interface OnInitializedListener {
		void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

		void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
	}

	interface PlaybackEventListener {
		void onPlaying();

		void onPaused();

		void onStopped();

		void onBuffering(boolean isBuffering);

		void onSeekTo(int newPositionMillis);
	}

	interface PlayerStateChangeListener {
		void onLoading();

		void onLoaded(String videoId);

		void onAdStarted();

		void onVideoStarted();

		void onVideoEnded();

		void onError(ErrorReason reason);
	}

	enum ErrorReason {
		UNKNOWN
	}
}
