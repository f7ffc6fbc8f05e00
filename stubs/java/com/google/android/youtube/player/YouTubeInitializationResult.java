// Stand-in for the YouTube Android Player API: YouTubeInitializationResult, why a player could not be made. The stand-in player always initializes, so none is ever reported.
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
	SUCCESS
}
