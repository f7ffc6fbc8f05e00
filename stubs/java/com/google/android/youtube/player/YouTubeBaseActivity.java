// Stand-in for the YouTube Android Player API: YouTubeBaseActivity, the activity that hosts YouTubePlayerViews. The stand-in player needs no host services, so it is a plain Activity.
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}
