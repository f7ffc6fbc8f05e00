package com.draledex.view;

import com.draledex.common.ModelEvent;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubePlayer;

/**
 * Base of the screens that play a video in a YouTubePlayerView. Each screen is the initialisation
 * listener of its own player, and the controllers hand it model results on the UI thread.
 */
public abstract class YouTubeFailureRecoveryActivity extends YouTubeBaseActivity implements
		YouTubePlayer.OnInitializedListener {

	/**
	 * The player view this screen initialises.
	 */
	protected abstract YouTubePlayer.Provider getPlayerProvider();

	/**
	 * Receives a successful model result (code 200) for an event this screen sent.
	 */
	public abstract void handleModelViewEvent(ModelEvent modelEvent);

	/**
	 * Receives a failed model result for an event this screen sent.
	 */
	public abstract void handleErrorModelViewEvent(ModelEvent modelEvent);
}
