/*
 * Exercises the video hub, the learning screen and its translate, listening and speaking tools.
 * hubIntent copies the shipped database, makes a plain activity the app's activity context and
 * calls KunKunUtils.gotoYoutube, then takes the intent that was started. openHub builds the hub
 * from that intent, and openLearning retargets it to YTBLearningActivity and keeps the controller
 * in learning. Waits go through Screens.waitFor in 50 ms steps for about 10 s, while playback is
 * moved on with idleFor. highlighted() tells the followed line by the one subtitle row that is not
 * grey.
 */
package com.draledex;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.draledex.common.KunKunInfo;
import com.draledex.dto.TranslateDTO;
import com.draledex.dto.VideoDTO;
import com.draledex.dto.VocabularyDTO;
import com.draledex.model.BeelearnDatabase;
import com.draledex.model.UserDatabaseHelper;
import com.draledex.utils.KunKunUtils;
import com.draledex.view.ListVocabularyActivity;
import com.draledex.view.ListenGuessActivity;
import com.draledex.view.YTBAnswersActivity;
import com.draledex.view.YTBLearningActivity;
import com.draledex.view.YourWordActivity;
import com.draledex.view.YoutubeActivity;
import com.draledex.view.YoutubeActivitySteps;
import com.draledex.view.cell.PracticeListeningView;
import com.google.android.youtube.player.YouTubePlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;

import static com.draledex.Screens.allow;
import static com.draledex.Screens.player;
import static com.draledex.Screens.speak;
import static com.draledex.Screens.standInRecording;
import static com.draledex.Screens.text;
import static com.draledex.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The video hub, subtitles, the learning screen, translation, listening and speaking. */
@RunWith(RobolectricTestRunner.class)
public class VideoHubLearningTest {
	/**
	 * Set before each test; each test gets a new application.
	 */
	private Application app;
	/**
	 * Only the last learning screen built with openLearning or directly in a test;
	 * closeLearningScreen destroys that one.
	 */
	private ActivityController<YTBLearningActivity> learning;

	@Before
	public void pointAtServer() {
		app = RuntimeEnvironment.getApplication();
		// Written before any screen is built so that subtitle and translation requests reach the
		// local server.
		TestServer.pointAppAtServer(app);
	}

	/** The screen's scroll task would keep the shared AsyncTask queue busy for the next test. */
	@After
	public void closeLearningScreen() {
		// Tests that destroy the screen themselves are skipped here.
		if (learning != null && !learning.get().isDestroyed()) {
			learning.pause().stop().destroy();
		}
	}

	@Test
	public void hubLoadsSubtitlesThenOpensEachScreen() throws Exception {
		final YoutubeActivitySteps hub = openHub("dlx-mus-012", false);
		assertEquals("Sing Along ABC", text(hub, R.id.txtHeaderTitle));
		// The step rows turn visible only once the subtitles have loaded, and the loading bar is
		// gone by then.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return hub.findViewById(R.id.lnLearnSteps).getVisibility() == View.VISIBLE;
			}
		});
		assertEquals(View.GONE, hub.findViewById(R.id.pbLoading).getVisibility());
		// Parallel arrays: row i must start screens[i], passing the same video id on.
		Class<?>[] screens = { YTBLearningActivity.class, ListVocabularyActivity.class, YTBAnswersActivity.class,
				ListenGuessActivity.class, YoutubeActivity.class };
		int[] rows = { R.id.lnLearn, R.id.lnVocabulary, R.id.lnLearnHeart, R.id.lnGuess, R.id.lnViewSteps };
		for (int i = 0; i < rows.length; i++) {
			hub.findViewById(rows[i]).performClick();
			Intent started = shadowOf(hub).getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
			assertEquals("dlx-mus-012", ((VideoDTO) started.getSerializableExtra("videoDTO")).videoId);
		}
	}

	@Test
	public void hubMenuSavesFavouriteSharesAndRemoveAdsBuysNothing() throws Exception {
		YoutubeActivitySteps hub = openHub("dlx-mus-012", false);
		// the menu rows: my words, favourite, share
		clickMenu(hub, 0);
		assertEquals(YourWordActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
		// Row 1 writes the favourite flag to the user database.
		clickMenu(hub, 1);
		assertTrue(UserDatabaseHelper.getInstance(hub).getVideoDTODao().queryForId("dlx-mus-012").isFavorite);
		clickMenu(hub, 2);
		Intent chooser = shadowOf(hub).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		// The chooser wraps an ACTION_SEND whose text carries the video's watch link with its id.
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("https://www.youtube.com/watch?v=dlx-mus-012"));

		View removeAds = hub.findViewById(R.id.rlRemoveAds);
		removeAds.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(KunKunInfo.NO_ADS);
		assertEquals(View.VISIBLE, removeAds.getVisibility());
		// The purchase ends with the user-cancelled message, NO_ADS stays false and the remove-ads
		// row is still shown.
		assertEquals("User cancelled", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void videoWithoutSubtitlesSaysSoAndOpensAnswers() throws Exception {
		// truesubs true for a video that has no subtitles: the hub shows a toast, forwards to the
		// answers screen and finishes.
		YoutubeActivitySteps hub = openHub("dlx-new-004", true);
		waitForToast();
		assertEquals("No subtitle in this video", ShadowToast.getTextOfLatestToast());
		assertEquals(YTBAnswersActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
		assertTrue(hub.isFinishing());
	}

	@Test
	public void importedVideoReadsTimedText() throws Exception {
		// not in the shipped databases, so gotoYoutube marks it imported
		YTBLearningActivity learn = openLearning("dlx-ytb-001", false);
		ListView list = (ListView) learn.findViewById(R.id.listview);
		assertEquals(3, list.getAdapter().getCount());
		// Three rows come back, and row 1 shows the second timed line.
		assertEquals("Could we see the menu", rowText(list, 1));
	}

	@Test
	public void learningScreenFollowsThePlayerAndMarksTheVideoLearned() throws Exception {
		final YTBLearningActivity learn = openLearning("dlx-mus-001", true);
		final ListView list = (ListView) learn.findViewById(R.id.listview);
		// Six subtitle rows, with row 0 the first line.
		assertEquals(6, list.getAdapter().getCount());
		assertEquals("Good morning, the sun is on the hill", rowText(list, 0));
		playLines(learn, 6);
		// After playing six lines the last row, index 5, is the highlighted one.
		assertEquals(5, highlighted(list));
		// tapping a line plays from it
		list.performItemClick(null, 2, 2);
		shadowOf(Looper.getMainLooper()).idle();
		int at = player(learn).getCurrentTimeMillis();
		assertTrue(at >= 8000 && at < 12500);
		assertEquals(2, highlighted(list));

		learn.findViewById(R.id.tv_night_mode).performClick();
		// The tap is stored as the night_mode preference.
		assertEquals(Boolean.TRUE, KunKunUtils.getValuePreference("night_mode", false));
		// replay sentence: line 2 (8.0 to 12.5 s) plays again once it ends
		learn.findViewById(R.id.tv_replay_sentence).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
		final YouTubePlayer player = player(learn);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return player.getCurrentTimeMillis() < 12500;
			}
		});

		learning.pause().stop().destroy();
		// Destroying the screen records it as learned. The newest learned video is this one, and
		// its part mark is compared as written.
		VideoDTO learned = (VideoDTO) UserDatabaseHelper.getInstance(app).getListVideosLearned(1).get(0);
		assertEquals("dlx-mus-001", learned.videoId);
		assertEquals("L:1;", learned.partCompleted);
	}

	@Test
	public void testModeAsksForAPractice() throws Exception {
		final YTBLearningActivity learn = openLearning("dlx-mus-001", true);
		// In practice-skills mode, a finished line brings up the record practice view; playLines
		// stops waiting for that line once the view shows.
		learn.findViewById(R.id.tv_practice_skills).performClick();
		playLines(learn, 6);
		assertEquals(View.VISIBLE, learn.findViewById(R.id.practice_record_view).getVisibility());
	}

	@Test
	public void nightModeTapWithoutSubtitlesIsKept() throws Exception {
		// The hub's intent is retargeted and built here rather than through openLearning, which
		// would wait for a subtitle list that never comes.
		Intent intent = hubIntent("dlx-new-004", true).setClass(app, YTBLearningActivity.class);
		learning = Robolectric.buildActivity(YTBLearningActivity.class, intent).setup();
		waitForToast();
		assertEquals("No subtitle in this video", ShadowToast.getTextOfLatestToast());
		learning.get().findViewById(R.id.tv_night_mode).performClick();
		// The preference is still saved even though no subtitles loaded.
		assertEquals(Boolean.TRUE, KunKunUtils.getValuePreference("night_mode", false));
	}

	/**
	 * Each language the dialog offers translates two words, the first asked for through the
	 * dialog; the popup bookmarks and speaks its word; a word the dictionary lacks gets the app's
	 * message.
	 */
	@Test
	public void translateAsksTheLanguageThenShowsAndBookmarksTheWord() throws Exception {
		YTBLearningActivity learn = openLearning("dlx-mus-001", true);
		String[][] expected = { { "morning", "buổi sáng", "sun", "mặt trời" }, { "window", "fenêtre", "sing", "chanter" },
				{ "walk", "caminar", "birds", "pájaros" } };
		for (int language = 0; language < expected.length; language++) {
			// An empty language forces the dialog on the first word of each round; the second word
			// then uses the language just chosen, without a dialog.
			KunKunUtils.putValuePreference("lang_trans", "");
			learn.onActionClick(4, expected[language][0]);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			// The dialog offers exactly as many languages as the table has rows, and item index
			// language picks that round's language.
			assertEquals(expected.length, shadowOf(dialog).getItems().length);
			shadowOf(dialog).clickOnItem(language);
			assertEquals(expected[language][1], popupMeaning(learn, expected[language][0]));
			learn.onActionClick(4, expected[language][2]);
			assertEquals(expected[language][3], popupMeaning(learn, expected[language][2]));
		}
		TranslateDTO cached = UserDatabaseHelper.getInstance(app).getTranslateDTODao().queryForId("morning");
		// The first round's word stays cached with the language it was translated into.
		assertEquals("vi", cached.lang);

		TextView word = (TextView) learn.findViewById(R.id.popup_translate).findViewById(R.id.tvWord);
		// The word's left-hand icon, with the word 299 px from the screen's left edge.
		MotionEvent bookmark = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 300, 5, 0);
		// offsetLocation shifts getX to 1, the view's left edge, while getRawX stays 300.
		bookmark.offsetLocation(-299, 0);
		word.dispatchTouchEvent(bookmark);
		// birds is the last word the popup showed, so the first bookmark is birds.
		assertEquals("birds", ((VocabularyDTO) UserDatabaseHelper.getInstance(app).getAllWordBookmark().get(0)).getWord());
		// An x of 10000 lies past the right edge, so the touch falls at the end of the word, which
		// speaks it.
		word.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10000, 5, 0));
		assertEquals("birds", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());

		// Cleared so that the toast waited for can only come from this lookup.
		ShadowToast.reset();
		learn.onActionClick(4, "zebra");
		waitForToast();
		assertEquals("Exceeded the daily limit on the amount of translated text", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void translationIsTakenFromTheCacheFirst() throws Exception {
		KunKunUtils.putValuePreference("lang_trans", "fr");
		TranslateDTO saved = new TranslateDTO();
		saved.id = "dlx-mus-001_0";
		saved.text_trans = "Bonjour, le soleil";
		saved.lang = "fr";
		UserDatabaseHelper.getInstance(app).getTranslateDTODao().create(saved);
		YTBLearningActivity learn = openLearning("dlx-mus-001", true);
		learn.findViewById(R.id.btn_translate).performClick();
		final View popup = learn.findViewById(R.id.popup_translate);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return popup.getVisibility() == View.VISIBLE;
			}
		});
		assertEquals("Bonjour, le soleil", text(popup, R.id.tvMeaning));
	}

	@Test
	public void listeningPracticeFillsTheBlanksAndScores() throws Exception {
		YTBLearningActivity learn = openLearning("dlx-liv-006", false);
		learn.findViewById(R.id.btn_listen).performClick();
		View practice = learn.findViewById(R.id.practice_listening_view);
		assertEquals(View.VISIBLE, practice.getVisibility());
		TextView sub = (TextView) practice.findViewById(R.id.txtSub);
		// The first line has one answer word, shown as a numbered blank.
		assertEquals("Are you [__1__] on Friday", sub.getText().toString());
		GridView grid = (GridView) practice.findViewById(R.id.gvWords);
		assertEquals(3, grid.getAdapter().getCount());
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			TextView button = (TextView) grid.getAdapter().getView(i, null, grid);
			if (button.getText().toString().equals("busy")) {
				// Only the cell labelled busy is clicked, whatever its position.
				button.performClick();
			}
		}
		practice.findViewById(R.id.btnAnswer).performClick();
		// Answer fills each blank with its number and the right word.
		assertEquals("Are you [1.busy] on Friday", sub.getText().toString());
		assertEquals("You got 1 point", text(practice, R.id.txtPoint));

		player(learn).seekToMillis(10000);
		practice.findViewById(R.id.btnRepeat).performClick();
		// From 10 s, Repeat returns to the current line, which starts before 4 s.
		assertTrue(player(learn).getCurrentTimeMillis() < 4000);
		practice.findViewById(R.id.tv_next).performClick();
		assertEquals("Let's go to the [__1__]", sub.getText().toString());
		practice.findViewById(R.id.tv_previous).performClick();
		// Next moves to the following line and previous returns, each showing the new line with
		// its blanks.
		assertEquals("Are you [__1__] on Friday", sub.getText().toString());
		practice.findViewById(R.id.btnClose).performClick();
		assertEquals(View.GONE, practice.getVisibility());
		// Close hides the practice and brings back the screen's power view.
		assertEquals(View.VISIBLE, learn.findViewById(R.id.ln_power_view).getVisibility());
	}

	@Test
	public void blanksTakeAnswersLiterally() {
		PracticeListeningView view = new PracticeListeningView(app);
		// $, parentheses and ? inside brackets come out as written, numbered in order of
		// appearance.
		assertEquals("Pay [__1__] for [__2__]", view.showBlanks("Pay [$5] for [tea (hot)?]"));
		assertEquals("Pay [1.$5] for [2.tea (hot)?]", view.showAnswers("Pay [$5] for [tea (hot)?]"));
	}

	@Test
	public void speakingPracticeRecordsReplaysAndScoresTheSpeech() throws Exception {
		YTBLearningActivity learn = openLearning("dlx-mus-012", false);
		learn.findViewById(R.id.btn_speak).performClick();
		View practice = learn.findViewById(R.id.practice_record_view);
		assertEquals(View.VISIBLE, practice.getVisibility());
		TextView record = (TextView) practice.findViewById(R.id.btnRecord);
		// declined: each tap asks again, and the button stays at Record
		record.performClick();
		Object asked = shadowOf(learn).getLastRequestedPermission();
		record.performClick();
		// Another permission request is made on the second tap, not a repeat of the first.
		assertNotSame(asked, shadowOf(learn).getLastRequestedPermission());
		assertEquals("Record", record.getText().toString());
		assertEquals(Arrays.asList(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE),
				allow(learn));
		record.performClick();
		assertEquals("Stop", record.getText().toString());
		// A 2000 ms empty recording is registered so that the replay tap can play it.
		standInRecording(learn, "temp_record.3gp", 2000);
		record.performClick();
		assertEquals("Replay", record.getText().toString());
		record.performClick();
		// the replay ends, then the original line plays again
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		player(learn).seekToMillis(5000);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
		assertTrue(player(learn).getCurrentTimeMillis() < 3000);

		practice.findViewById(R.id.btnSpeak).performClick();
		speak(learn, "a b c sing with me");
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		View result = popup.getContentView();
		assertEquals("A, B, C, sing along with me", text(result, R.id.txtSpeakingExpected));
		assertEquals("a b c sing with me", text(result, R.id.txtSpeakingHeard));
		// 6 of the 7 words heard
		assertEquals("Score: 85% (4/5 stars)", text(result, R.id.txtSpeakingScore));
		result.findViewById(R.id.btnSpeakingClose).performClick();
		assertFalse(popup.isShowing());
	}

	// ------------------------------------------------------------------

	/** The intent a video tap in a list makes (KunKunUtils.gotoYoutube). */
	private Intent hubIntent(String videoId, boolean truesubs) {
		// The shipped database is copied first so that gotoYoutube can look the video up there.
		BeelearnDatabase.getInstance(app).copyDataBase(app);
		// A bare activity stands as the list screen; gotoYoutube starts the hub from the activity
		// context, so the intent is recorded on this activity.
		Activity list = Robolectric.buildActivity(Activity.class).setup().get();
		KunKunInfo.getInstance().setActivityContext(list);
		VideoDTO video = new VideoDTO();
		video.videoId = videoId;
		video.title = videoId.equals("dlx-mus-012") ? "Sing Along ABC" : videoId;
		video.truesubs = truesubs;
		// gotoYoutube decides the intent and its extras, and the test only reads them.
		KunKunUtils.gotoYoutube(video);
		return shadowOf(list).getNextStartedActivity();
	}

	private YoutubeActivitySteps openHub(String videoId, boolean truesubs) {
		return Robolectric.buildActivity(YoutubeActivitySteps.class, hubIntent(videoId, truesubs)).setup().get();
	}

	/** The learning screen as the hub's Learn row opens it, once its subtitles show. */
	private YTBLearningActivity openLearning(String videoId, boolean truesubs) throws Exception {
		// Retargeting keeps gotoYoutube's extras and changes only the class started.
		Intent intent = hubIntent(videoId, truesubs).setClass(app, YTBLearningActivity.class);
		learning = Robolectric.buildActivity(YTBLearningActivity.class, intent).setup();
		final YTBLearningActivity learn = learning.get();
		// The list has an adapter only once the subtitles are parsed.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((ListView) learn.findViewById(R.id.listview)).getAdapter() != null;
			}
		});
		return learn;
	}

	/**
	 * Plays line after line (each line of these videos lasts about 4 s) until the list highlights
	 * each in turn or a practice view takes its place.
	 */
	private static void playLines(final YTBLearningActivity learn, int lines) throws Exception {
		final ListView list = (ListView) learn.findViewById(R.id.listview);
		for (int i = 0; i < lines; i++) {
			final int line = i;
			// The first wait is 2 s and each later one 4 s, about one line each.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(i == 0 ? 2000 : 4000));
			if (i == 0) {
				// row 0 starts highlighted: give the scroll task (it reads every 500 ms) time to see it
				Thread.sleep(1200);
			}
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					// A line counts as reached when its row is highlighted, or when the record
					// practice view has replaced the list.
					return highlighted(list) == line
							|| learn.findViewById(R.id.practice_record_view).getVisibility() == View.VISIBLE;
				}
			});
		}
	}

	private static void clickMenu(YoutubeActivitySteps hub, int row) {
		hub.findViewById(R.id.imHeaderMenu).performClick();
		// The popup's first child holds the rows in menu order, so row is an index into it.
		ViewGroup menu = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((ViewGroup) menu.getChildAt(0)).getChildAt(row).performClick();
	}

	private static String rowText(ListView list, int row) {
		View view = list.getAdapter().getView(row, null, list);
		// A fresh row view is built, so the text is what the adapter holds now.
		return text(view, R.id.item_text);
	}

	private static int highlighted(ListView list) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			TextView text = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.item_text);
			// the other rows are grey
			if (text.getCurrentTextColor() != Color.GRAY) {
				return i;
			}
		}
		return -1;
	}

	/** Waits for the translation popup to show the word, and returns the meaning it shows. */
	private static String popupMeaning(YTBLearningActivity learn, final String word) throws Exception {
		final View popup = learn.findViewById(R.id.popup_translate);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Checking the word too keeps a meaning still shown from the previous word from
				// being read.
				return popup.getVisibility() == View.VISIBLE && text(popup, R.id.tvWord).equals(word);
			}
		});
		return text(popup, R.id.tvMeaning);
	}

	private static void waitForToast() throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Passes once any toast has been shown since the last reset.
				return ShadowToast.getTextOfLatestToast() != null;
			}
		});
	}
}
