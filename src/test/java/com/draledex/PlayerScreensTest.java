/*
 * Drives the answers screen, the classic player and listen-and-guess under Robolectric. Each
 * screen is built by open() from a serialized VideoDTO extra after the server_url preference is
 * set, and every controller is kept in opened so that closeScreens can tear it down after the
 * test. Subtitles, highlights and translations come from background tasks that post to the main
 * thread, so most checks poll: pause() sleeps 50 ms and drains the main looper, up to 200 rounds,
 * about 10 s. Playback is moved on with idleFor on the main looper's clock. waitForLine then reads
 * which transcript span is green to learn the line the screen follows.
 */
package com.draledex;

import android.os.SystemClock;
import android.text.Layout;
import android.text.Spannable;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.draledex.dto.VideoDTO;
import com.draledex.model.UserDatabaseHelper;
import com.draledex.utils.KunKunUtils;
import com.draledex.view.ListVocabularyActivity;
import com.draledex.view.ListenGuessActivity;
import com.draledex.view.YTBAnswersActivity;
import com.draledex.view.YTBLearningActivity;
import com.draledex.view.YoutubeActivity;
import com.draledex.view.cell.ListeningGuessView;
import com.draledex.view.cell.PopUpTranslateView;
import com.j256.ormlite.dao.Dao;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.draledex.Screens.allow;
import static com.draledex.Screens.find;
import static com.draledex.Screens.pause;
import static com.draledex.Screens.player;
import static com.draledex.Screens.speak;
import static com.draledex.Screens.standInRecording;
import static com.draledex.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The answers screen, the classic player screen and listen-and-guess, opened as the hub does. */
@RunWith(RobolectricTestRunner.class)
public class PlayerScreensTest {
	/** Ordinary subtitles (SRT). */
	private static final String MUSIC = "dlx-mus-001";
	/** True subtitles (JSON). */
	private static final String TRAVEL = "dlx-trv-001";

	/**
	 * Every controller open() builds, in build order. A test that opens a screen twice has both
	 * here, and closeScreens walks all of them.
	 */
	private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

	/** Closing the screens ends their highlight loops, which hold the serial AsyncTask executor. */
	@After
	public void closeScreens() {
		for (ActivityController<?> screen : opened) {
			// A test may destroy its own controller first, as the learned-marking test does, so
			// only screens not yet destroyed are taken through pause, stop and destroy.
			if (!screen.get().isDestroyed()) {
				screen.pause().stop().destroy();
			}
		}
	}

	/**
	 * TRAVEL is opened with truesubs true. After 4.5 s of player time the line at that point must
	 * be the green one. The record button's labels then trace the whole record, replay and delete
	 * cycle.
	 */
	@Test
	public void answersColourTheTranscriptRecordAndSaveTheNoteTheNotesScreenLists() throws Exception {
		YTBAnswersActivity answers = open(YTBAnswersActivity.class, TRAVEL, true).get();
		assertEquals("Travel English: At the airport", text(answers, R.id.txtTitle));
		TextView transcript = (TextView) answers.findViewById(R.id.tvTranscript);
		waitForLine(transcript, 4500, "Your flight leaves from gate twelve");

		Button record = (Button) answers.findViewById(R.id.btnRecord);
		record.performClick();
		// Without granted permissions the first tap only asks for them and starts nothing, so the
		// label stays at its first text and allow() must grant before the next tap.
		assertEquals(answers.getString(R.string.str_tap_record), record.getText().toString());
		allow(answers);
		record.performClick();
		assertEquals(answers.getString(R.string.str_stop), record.getText().toString());
		record.performClick();
		assertEquals(answers.getString(R.string.str_retap_play), record.getText().toString());
		// Robolectric's recorder writes no file, so an empty file with the name the screen uses
		// (video id plus .3gp) is created and given a 1000 ms duration before the replay tap.
		File recording = standInRecording(answers, TRAVEL + ".3gp", 1000);
		record.performClick();
		// No toast means the replay found the file and played it.
		assertNull(ShadowToast.getTextOfLatestToast());
		answers.findViewById(R.id.btnDelete).performClick();
		// Delete removes the file and puts the button back at its first label.
		assertFalse(recording.exists());
		assertEquals(answers.getString(R.string.str_tap_record), record.getText().toString());

		// A tap on the answer text opens the note editor; Save shows the note in place and writes
		// it to the user database.
		answers.findViewById(R.id.myTV).performClick();
		((EditText) answers.findViewById(R.id.edNote)).setText("Gate twelve, bag on the belt");
		answers.findViewById(R.id.btnSave).performClick();
		assertEquals("Gate twelve, bag on the belt", text(answers, R.id.myTV));
		// The Notes screen's query
		List<VideoDTO> noted = UserDatabaseHelper.getInstance(answers).getVideoDTODao().queryBuilder()
				.where().isNotNull("note").and().ne("note", "").query();
		// Exactly one row passes the filter, so Save stored the note once, on the row keyed by
		// TRAVEL.
		assertEquals(1, noted.size());
		assertEquals("Gate twelve, bag on the belt", noted.get(0).note);

		// Opened again from a row that carries no note, the video becomes a favourite and keeps it.
		YTBAnswersActivity again = open(YTBAnswersActivity.class, TRAVEL, true).get();
		// imMenu opens a popup window whose row is found by its visible text.
		again.findViewById(R.id.imMenu).performClick();
		find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "Add favorite").performClick();
		VideoDTO saved = UserDatabaseHelper.getInstance(again).getVideoDTODao().queryForId(TRAVEL);
		assertTrue(saved.isFavorite);
		// The screen's VideoDTO carries no note, yet the stored note survives, so marking the
		// favourite updates the existing row rather than overwriting it.
		assertEquals("Gate twelve, bag on the belt", saved.note);
	}

	/**
	 * Cancel must leave both the shown text and the database untouched; no row exists for TRAVEL
	 * until the screen has run long enough and been closed.
	 */
	@Test
	@Config(instrumentedPackages = "com.draledex.view")
	public void answersCancelKeepsNoNoteBackAnswersTheHubAndTenSecondsMarkTheVideoLearned() throws Exception {
		ActivityController<YTBAnswersActivity> controller = open(YTBAnswersActivity.class, TRAVEL, true);
		YTBAnswersActivity answers = controller.get();
		answers.findViewById(R.id.myTV).performClick();
		((EditText) answers.findViewById(R.id.edNote)).setText("not kept");
		answers.findViewById(R.id.btnCancel).performClick();
		assertEquals(answers.getString(R.string.label_you_answer_value), text(answers, R.id.myTV));
		Dao<VideoDTO, String> dao = UserDatabaseHelper.getInstance(answers).getVideoDTODao();
		assertNull(dao.queryForId(TRAVEL));

		// Eleven seconds of main-looper time run the screen's timed work past the ten-second mark
		// the test name refers to.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
		answers.findViewById(R.id.imBack).performClick();
		assertTrue(answers.isFinishing());
		// Back finishes with RESULT_OK, the result the hub receives.
		assertEquals(Activity.RESULT_OK, shadowOf(answers).getResultCode());
		// The progress row is read only after the lifecycle ends. closeScreens then skips this
		// controller because it is already destroyed.
		controller.pause().stop().destroy();
		assertEquals("T:1;", dao.queryForId(TRAVEL).partCompleted);
	}

	/**
	 * NATIVE graphics gives the TextView a real text layout, which longPress needs to turn a
	 * character offset into touch coordinates.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void answersTranslateAWordInThePopupAndSpeakIt() throws Exception {
		YTBAnswersActivity answers = open(YTBAnswersActivity.class, MUSIC, false).get();
		// A language is set before the press so that the meaning shown is the vi one.
		KunKunUtils.putValuePreference("lang_trans", "vi");
		TextView transcript = (TextView) answers.findViewById(R.id.tvTranscript);
		// Up to 200 pauses, about 10 s, for the transcript to hold the word before pressing on it.
		for (int i = 0; i < 200 && !transcript.getText().toString().contains("window"); i++) {
			pause();
		}
		longPress(transcript, "window");
		PopUpTranslateView popup = (PopUpTranslateView) answers.findViewById(R.id.popup_view);
		// The popup turns visible only once the translation has come back from its background
		// task.
		for (int i = 0; i < 200 && popup.getVisibility() != View.VISIBLE; i++) {
			pause();
		}
		assertEquals("window", popup.tvWord.getText().toString());
		// This file's texts() also keeps hidden and empty TextViews, so the meaning is found
		// anywhere in the popup.
		assertTrue(texts(popup).contains("cửa sổ"));
		// The speaker is the word's right-hand icon.
		popup.tvWord.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10000, 5, 0));
		TextToSpeech speech = ShadowTextToSpeech.getLastTextToSpeechInstance();
		assertEquals("window", shadowOf(speech).getLastSpokenText());
	}

	@Test
	public void classicPlayerShowsTheTranscriptStepsAndTheListeningPracticeOfTheLinePlaying() throws Exception {
		YoutubeActivity player = open(YoutubeActivity.class, MUSIC, false).get();
		TextView transcript = (TextView) player.findViewById(R.id.tv_transcript);
		waitForLine(transcript, 4500, "I open the window and I sing");

		player.findViewById(R.id.ln_vocabulary).performClick();
		assertEquals(ListVocabularyActivity.class.getName(),
				shadowOf(player).getNextStartedActivity().getComponent().getClassName());
		player.findViewById(R.id.ln_learn).performClick();
		assertEquals(YTBLearningActivity.class.getName(),
				shadowOf(player).getNextStartedActivity().getComponent().getClassName());

		// The test row opens the practice panel for the green line, with its two answer words
		// replaced by numbered blanks.
		player.findViewById(R.id.ln_test).performClick();
		assertEquals(View.VISIBLE, player.findViewById(R.id.ln_practice).getVisibility());
		assertEquals("I open the [__1__] and I [__2__]", text(player, R.id.txt_sub).trim());
		GridView grid = (GridView) player.findViewById(R.id.gv_words);
		List<String> choices = words(grid);
		assertTrue(choices.toString(), choices.containsAll(Arrays.asList("window", "sing")));
		// Positions come from the first word list, so they stay valid even if cell labels change
		// after scoring.
		tap(grid, choices.indexOf("window"));
		player.findViewById(R.id.btn_answer).performClick();
		// a tap on the scored word changes nothing, so sing is the second pick
		List<String> scored = words(grid);
		tap(grid, choices.indexOf("window"));
		// Equal lists show the second tap on window left the grid as it was.
		assertEquals(scored, words(grid));
		tap(grid, choices.indexOf("sing"));
		player.findViewById(R.id.btn_answer).performClick();
		// Both blanks are filled with the right words, giving two points.
		assertEquals("You got 2 points", text(player, R.id.txt_point));
		player.findViewById(R.id.btn_repeat).performClick();
		// Runs the posted seek so that the player position can be read.
		shadowOf(Looper.getMainLooper()).idle();
		// the line's start; a frame that runs after the seek may add its delay
		assertStartsAt(4000, player);
		player.findViewById(R.id.btn_close).performClick();
		assertEquals(View.GONE, player.findViewById(R.id.ln_practice).getVisibility());

		// With es already set, no language dialog comes up and the Spanish meaning is expected.
		KunKunUtils.putValuePreference("lang_trans", "es");
		// What a press on a word of the transcript sends
		player.onActionClick(4, "sun");
		View panel = player.findViewById(R.id.ln_translate);
		for (int i = 0; i < 200 && panel.getVisibility() != View.VISIBLE; i++) {
			pause();
		}
		// The order is word, meaning, attribution. texts() keeps hidden views too, so any other
		// text child in the panel would break this equality.
		assertEquals(Arrays.asList("sun", "sol", "Powered by Yandex.Translate"), texts(panel));
	}

	/**
	 * The vocabulary screen's result and a speech answer each reach the player through
	 * onActivityResult, but only the speech answer may open a popup.
	 */
	@Test
	public void classicPlayerTellsTheVocabularyResultFromTheSpeechAnswer() throws Exception {
		YoutubeActivity player = open(YoutubeActivity.class, MUSIC, false).get();
		TextView transcript = (TextView) player.findViewById(R.id.tv_transcript);
		waitForLine(transcript, 500, "Good morning, the sun is on the hill");
		player.findViewById(R.id.ln_vocabulary).performClick();
		ShadowActivity.IntentForResult vocabulary = shadowOf(player).getNextStartedActivityForResult();
		// ListVocabularyActivity's back hands back the intent it got.
		shadowOf(player).receiveResult(vocabulary.intent, Activity.RESULT_OK, vocabulary.intent);
		// No popup appears for the vocabulary result, so the popup checked below is the one the
		// speech answer opens.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());

		player.findViewById(R.id.ln_test).performClick();
		player.findViewById(R.id.btnSpeak).performClick();
		// btnSpeak starts the recognizer for a result; speak() answers it, and the player shows
		// what was heard in a popup.
		speak(player, "good morning the sun is on the hill");
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		assertTrue(texts(popup.getContentView()).contains("good morning the sun is on the hill"));
		popup.getContentView().findViewById(R.id.btnSpeakingClose).performClick();
		// The close button dismisses the popup itself.
		assertFalse(popup.isShowing());
	}

	@Test
	public void classicPlayerKeepsARecordingPerLine() throws Exception {
		// the classic player asks for nothing: what the main screen asked for at the start is allowed
		allow(StartApp.launch(false));
		YoutubeActivity player = open(YoutubeActivity.class, MUSIC, false).get();
		waitForLine((TextView) player.findViewById(R.id.tv_transcript), 4500, "I open the window and I sing");
		player.findViewById(R.id.ln_test).performClick();
		Button record = (Button) player.findViewById(R.id.btnRecord);
		record.performClick();
		// The first tap starts recording and the second stops it, turning the label to replay.
		record.performClick();
		assertEquals(player.getString(R.string.zreplay), record.getText().toString());
		record.performClick();
		// Nothing was written, so the replay tap finds no file and says so.
		assertEquals("No record to play", ShadowToast.getTextOfLatestToast());
		// The name joins the video id and the line number 1, the green line at 4.5 s, with an
		// underscore.
		standInRecording(player, MUSIC + "_1.3gp", 1000);
		// Clears the earlier toast so that the assertNull below sees only what the second replay
		// raises.
		ShadowToast.reset();
		record.performClick();
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	/**
	 * The quiz uses the first MUSIC line that has words to blank, with morning and sun blanked,
	 * and offers nine word cells.
	 */
	@Test
	public void listenAndGuessScoresThePicksOfTheFirstLineWithWordsAndSavesTheVideo() throws Exception {
		ListenGuessActivity guess = open(ListenGuessActivity.class, MUSIC, false).get();
		ListeningGuessView quiz = (ListeningGuessView) guess.findViewById(R.id.listening_guess_view);
		TextView question = (TextView) quiz.findViewById(R.id.txtTitle);
		for (int i = 0; i < 200 && question.getText().length() == 0; i++) {
			pause();
		}
		assertEquals("Good [__1__], the [__2__] is on the hill", question.getText().toString());
		GridView grid = (GridView) quiz.findViewById(R.id.gvWords);
		List<String> choices = words(grid);
		assertEquals(9, choices.size());
		// happy is put back after morning was picked, so morning moves up to the first blank
		tap(grid, choices.indexOf("happy"));
		tap(grid, choices.indexOf("morning"));
		tap(grid, choices.indexOf("happy"));
		// After these four taps the blanks hold morning and then sun, the words of the line.
		tap(grid, choices.indexOf("sun"));
		quiz.findViewById(R.id.btnAnswer).performClick();
		assertEquals("You got 2 points", text(quiz, R.id.txtResult));
		quiz.findViewById(R.id.btnAnswer).performClick();
		// A second Answer press keeps the score at 2, so the same picks are not counted twice.
		assertEquals("You got 2 points", text(quiz, R.id.txtResult));
		quiz.findViewById(R.id.btnRepeat).performClick();
		// the line's start; a frame that runs after the seek may add its delay
		assertStartsAt(500, guess);

		guess.findViewById(R.id.image_menu).performClick();
		View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		find(menu, "Add favorite").performClick();
		// The favourite flag goes to the user database row for MUSIC.
		assertTrue(UserDatabaseHelper.getInstance(guess).getVideoDTODao().queryForId(MUSIC).isFavorite);
		quiz.findViewById(R.id.btnClose).performClick();
		// Close finishes the screen.
		assertTrue(guess.isFinishing());
	}

	// ---- helpers ----

	/** Opens the screen with the extra the hub gives it, pointed at the local server. */
	private <T extends Activity> ActivityController<T> open(Class<T> screen, String id, boolean truesubs) {
		// The preference is written before setup, because the screen reads the server address
		// while it is created.
		TestServer.pointAppAtServer(RuntimeEnvironment.getApplication());
		VideoDTO video = new VideoDTO();
		video.videoId = id;
		// The title is the one the hub would pass; the answers test reads it back from txtTitle.
		video.title = MUSIC.equals(id) ? "English through music: Morning Light" : "Travel English: At the airport";
		video.truesubs = truesubs;
		Bundle extras = new Bundle();
		extras.putSerializable("videoDTO", video);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtras(extras);
		// setup() runs create, start, resume and visible, so the screen is already fetching
		// subtitles when this returns.
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
		opened.add(controller);
		return controller;
	}

	/** Waits for the subtitles, lets the player play on, then waits for the line in green. */
	private static void waitForLine(TextView transcript, long playMillis, String line) throws InterruptedException {
		// First, up to about 10 s for any transcript text to arrive.
		for (int i = 0; i < 200 && transcript.getText().length() == 0; i++) {
			pause();
		}
		// This advances the main looper's clock by playMillis and runs everything scheduled up to
		// then, rather than waiting real time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(playMillis));
		// Then up to 100 pauses, about 5 s, for the highlight loop to colour the expected line. If
		// it never does, the assertion fails showing the green text or null.
		for (int i = 0; i < 100 && !line.equals(green(transcript)); i++) {
			pause();
		}
		assertEquals(line, green(transcript));
	}

	/**
	 * Returns the text under the first span whose colour equals R.color.green, or null when no
	 * span has it. The transcript must hold styled text for the cast to work.
	 */
	private static String green(TextView view) {
		Spanned text = (Spanned) view.getText();
		int green = view.getResources().getColor(R.color.green);
		for (ForegroundColorSpan span : text.getSpans(0, text.length(), ForegroundColorSpan.class)) {
			if (span.getForegroundColor() == green) {
				return text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString();
			}
		}
		return null;
	}

	/**
	 * Each call builds new cell views with a null convertView, so the labels show the adapter's
	 * current state.
	 */
	private static List<String> words(GridView grid) {
		ListAdapter adapter = grid.getAdapter();
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			out.add(((Button) adapter.getView(i, null, grid)).getText().toString());
		}
		return out;
	}

	/**
	 * Clicks a freshly built cell, which reaches the screen only because the adapter attaches the
	 * click listener in getView.
	 */
	private static void tap(GridView grid, int position) {
		grid.getAdapter().getView(position, null, grid).performClick();
	}

	/**
	 * Collects text depth-first, in child order. Unlike Screens.texts it keeps hidden and empty
	 * TextViews and also walks into hidden groups.
	 */
	private static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		if (view instanceof TextView) {
			out.add(((TextView) view).getText().toString());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out;
	}

	/** A press held on a word, as a user's long press on the transcript. */
	private static void longPress(TextView text, String word) {
		// Measuring at the current width with unbounded height and then laying out gives
		// getLayout() real line positions.
		text.measure(View.MeasureSpec.makeMeasureSpec(text.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		text.layout(text.getLeft(), text.getTop(), text.getRight(), text.getTop() + text.getMeasuredHeight());
		// The +1 lands inside the word: for "window" at index 7 the touch is on character 8, away
		// from the boundary with the space before it. If the word is absent, the offset becomes 0.
		int offset = text.getText().toString().indexOf(word) + 1;
		Layout layout = text.getLayout();
		int line = layout.getLineForOffset(offset);
		// The layout position is moved into view coordinates by adding the padding and removing
		// any scroll.
		float x = layout.getPrimaryHorizontal(offset) + text.getTotalPaddingLeft() - text.getScrollX();
		// The vertical middle of the line that holds the offset.
		float y = (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f + text.getTotalPaddingTop()
				- text.getScrollY();
		long down = SystemClock.uptimeMillis();
		Spannable spannable = (Spannable) text.getText();
		text.getMovementMethod().onTouchEvent(text, spannable, MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		// The up event comes 1000 ms after the down at the same spot, so the movement method sees
		// a press held on the word.
		text.getMovementMethod().onTouchEvent(text, spannable, MotionEvent.obtain(down, down + 1000, MotionEvent.ACTION_UP, x, y, 0));
	}

	private static void assertStartsAt(int start, Activity screen) throws Exception {
		int at = player(screen).getCurrentTimeMillis();
		// The position must fall within 100 ms after start; for a start of 4000, values 4000 to
		// 4099 pass.
		assertTrue("at " + at, at >= start && at < start + 100);
	}
}
