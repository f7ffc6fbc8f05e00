package com.draledex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.draledex.dto.VideoDTO;
import com.draledex.view.YoutubeActivitySteps;
import com.google.android.youtube.player.YouTubePlayer;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the tests share: reading what a screen shows, tapping it as a user does, and waiting for it. */
final class Screens {

	private Screens() {
	}

	/** Lets 50 ms pass for the background tasks, then runs what they posted to the main thread. */
	static void pause() throws InterruptedException {
		Thread.sleep(50);
		ShadowLooper.idleMainLooper();
	}

	/** Waits (up to 10 s) until the condition holds, and asserts that it does. */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 200 && !condition.call(); i++) {
			pause();
		}
		assertTrue(condition.call());
	}

	/** Lays the window out on a 480 x 800 screen and returns it. */
	static View layout(Activity activity) {
		View root = activity.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		return root;
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	/** The texts shown in the view and the views inside it, in order; hidden and empty ones left out. */
	static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		collect(view, out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	/** The first text view in the view that shows this text, or null. */
	static View find(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Taps the main menu's row that shows this title and returns the screen then shown. */
	static Fragment openMenu(FragmentActivity main, String title) {
		ListView menu = (ListView) main.findViewById(R.id.list_main_menu);
		for (int i = 0; i < menu.getCount(); i++) {
			if (find(menu.getAdapter().getView(i, null, menu), title) != null) {
				menu.performItemClick(null, i, i);
				ShadowLooper.idleMainLooper();
				return main.getSupportFragmentManager().findFragmentById(R.id.frame_main_content);
			}
		}
		throw new AssertionError("no menu row " + title);
	}

	/** Grants what the screen has last asked for, as the user's "Allow" does, and returns it. */
	static List<String> allow(Activity screen) {
		String[] asked = shadowOf(screen).getLastRequestedPermission().requestedPermissions;
		shadowOf(screen.getApplication()).grantPermissions(asked);
		return Arrays.asList(asked);
	}

	/** The video of the hub (YoutubeActivitySteps) that the screen has just opened. */
	static VideoDTO hubVideo(Activity screen) {
		Intent hub = shadowOf(screen).getNextStartedActivity();
		assertEquals(YoutubeActivitySteps.class.getName(), hub.getComponent().getClassName());
		return (VideoDTO) hub.getSerializableExtra("videoDTO");
	}

	/** The screen's YouTube player (its field "ytp"). */
	static YouTubePlayer player(Activity screen) throws Exception {
		Field field = screen.getClass().getDeclaredField("ytp");
		field.setAccessible(true);
		return (YouTubePlayer) field.get(screen);
	}

	/** Answers the speech recognizer the screen has just started with what was heard. */
	static void speak(Activity screen, String... heard) {
		Intent recognizer = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, recognizer.getAction());
		shadowOf(screen).receiveResult(recognizer, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
				RecognizerIntent.EXTRA_RESULTS, new ArrayList<String>(Arrays.asList(heard))));
	}

	/** The file the microphone would have recorded, which Robolectric's recorder does not write. */
	static File standInRecording(Activity screen, String name, int millis) throws Exception {
		File file = new File(screen.getFilesDir(), name);
		new FileOutputStream(file).close();
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()),
				new ShadowMediaPlayer.MediaInfo(millis, 0));
		return file;
	}
}
