/*
 * Exercises the games menu and the four word games. Each test seeds words into the user database,
 * builds a game with Robolectric, taps the tiles its adapter binds, and then reads the score, the
 * miss counter and the end dialog. Words seeded with a video id belong to that video, and those
 * seeded without one are bookmarks. Best scores are read from the ENGLISH_SPEAKING preferences,
 * which have one key per game.
 */
package com.draledex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.draledex.constants.TypeStatus;
import com.draledex.dto.VocabularyDTO;
import com.draledex.game.GameActivity;
import com.draledex.game.matchword.GameMatchWordActivity;
import com.draledex.game.wordcomplete.GameWordCompleteActivity;
import com.draledex.game.wordflashcard.GameWordFlashCardActivity;
import com.draledex.game.wordselect.GameWordSelectActivity;
import com.draledex.model.UserDatabaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import static com.draledex.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The four word games and their menu. */
@RunWith(RobolectricTestRunner.class)
public class GamesTest {

	/** Robolectric knows no length for the answer sounds unless told one. */
	@Before
	public void setUp() {
		// MediaInfo(500, 0) gives every source a 500 ms duration and no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			@Override
			public ShadowMediaPlayer.MediaInfo get(DataSource dataSource) {
				return new ShadowMediaPlayer.MediaInfo(500, 0);
			}
		});
	}

	@Test
	public void menuOpensEachGameWithTheVideoId() {
		// Each button must start its game with the same video_id extra; getNextStartedActivity
		// consumes one intent per pass of the loop.
		Activity menu = Robolectric.buildActivity(GameActivity.class, videoIntent(GameActivity.class, "v1")).setup().get();
		int[] buttons = { R.id.btnWordSelect, R.id.btnWordFlashCard, R.id.btnWordComplete, R.id.btnMatchWord };
		Class<?>[] games = { GameWordSelectActivity.class, GameWordFlashCardActivity.class,
				GameWordCompleteActivity.class, GameMatchWordActivity.class };
		for (int i = 0; i < buttons.length; i++) {
			menu.findViewById(buttons[i]).performClick();
			Intent started = shadowOf(menu).getNextStartedActivity();
			assertEquals(games[i].getName(), started.getComponent().getClassName());
			assertEquals("v1", started.getStringExtra("video_id"));
		}
	}

	@Test
	public void matchWordPairsScoreAndClearingAllWins() {
		seed("v1", "cat", "con meo", 0);
		seed("v1", "dog", "con cho", 0);
		Activity game = Robolectric.buildActivity(GameMatchWordActivity.class, videoIntent(GameMatchWordActivity.class, "v1")).setup().get();
		// Two words give 4 tiles, one for each word and one for each meaning.
		assertEquals(4, tiles(game, R.id.listView).size());
		tile(game, R.id.listView, "cat").performClick();
		tile(game, R.id.listView, "con meo").performClick();
		// One right pair scores 10; clearing both pairs ends the game at 20, which is stored as
		// the best.
		assertEquals("10", text(game, R.id.tvScore));
		tile(game, R.id.listView, "con cho").performClick();
		tile(game, R.id.listView, "dog").performClick();
		assertFinished("Completed!", "20");
		assertEquals(20, bestScore("HIGH_SCORE"));
	}

	@Test
	public void matchWordFourthMissLosesAndKeepsAHigherBest() {
		// A stored best of 50, above anything this game reaches, must survive the loss.
		prefs().edit().putInt("HIGH_SCORE", 50).commit();
		seed(null, "cat", "con meo", 0);
		seed(null, "dog", "con cho", 0);
		Activity game = Robolectric.buildActivity(GameMatchWordActivity.class).setup().get();
		for (int miss = 1; miss <= 4; miss++) {
			tile(game, R.id.listView, "cat").performClick();
			tile(game, R.id.listView, "con cho").performClick();
			if (miss < 4) {
				// The counter counts down by one per miss, from 2 to 1 to 0, with no dialog; the
				// fourth miss ends the game.
				assertEquals(String.valueOf(3 - miss), text(game, R.id.tvIncorrect));
				assertNull(ShadowAlertDialog.getLatestAlertDialog());
			}
		}
		assertFinished("Not completed", "0");
		assertEquals("High score: 50", dialogText(R.id.tvHighScore));
		assertEquals(50, bestScore("HIGH_SCORE"));
	}

	@Test
	public void wordCompleteLettersInOrderScoreAndRunningOutWins() {
		seed(null, "cat", "con meo", 0);
		Activity game = Robolectric.buildActivity(GameWordCompleteActivity.class).setup().get();
		// The meaning is shown, and tapping letters in order builds the word, C then CA then CAT,
		// which scores 10.
		assertEquals("con meo", text(game, R.id.tvMeanWord));
		tile(game, R.id.gridView, "C").performClick();
		tile(game, R.id.gridView, "A").performClick();
		assertEquals("CA", text(game, R.id.tvTitleWord));
		tile(game, R.id.gridView, "T").performClick();
		assertFinished("Completed!", "10");
		assertEquals(10, bestScore("GAME_WORD_COMPLETE"));
	}

	@Test
	public void wordCompleteFourthMissOnOnePhraseLoses() {
		seed("v1", "good morning", "chao buoi sang", 0);
		Activity game = Robolectric.buildActivity(GameWordCompleteActivity.class, videoIntent(GameWordCompleteActivity.class, "v1")).setup().get();
		// The phrase gives 2 tiles; tapping MORNING four times counts four misses.
		assertEquals(2, tiles(game, R.id.gridView).size());
		for (int miss = 1; miss <= 4; miss++) {
			tile(game, R.id.gridView, "MORNING").performClick();
		}
		assertFinished("Not completed", "0");
		assertEquals("High score: 0", dialogText(R.id.tvHighScore));
	}

	@Test
	public void flashCardKnowMovesStatusUpAndItStaysAfterReopening() {
		seed(null, "cat", "con meo", TypeStatus.NORMAL);
		seed(null, "dog", "con cho", TypeStatus.LEARNING);
		Activity game = Robolectric.buildActivity(GameWordFlashCardActivity.class).setup().get();
		// Of the two bookmarks, the later-seeded dog (LEARNING) is shown first.
		assertEquals("dog", text(game, R.id.word));
		game.findViewById(R.id.card).performClick();
		ShadowLooper.idleMainLooper();
		// Back turns the card face up (up to Android 12 it pops the back face), and a tap turns it
		// over again.
		game.getFragmentManager().popBackStackImmediate();
		assertNull(game.findViewById(R.id.meanWord));
		game.findViewById(R.id.card).performClick();
		// Runs delayed UI tasks too, so the flip has finished before the meaning is read.
		ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
		assertEquals("con cho", text(game, R.id.meanWord));
		game.findViewById(R.id.know).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("cat", text(game, R.id.word));
		// "Know" moves dog up to reviewing, 1 of 2 words, and the next card is cat.
		assertEquals("Reviewing 1/2", text(game, R.id.statusReviewing));

		// A new activity reads the statuses back from the database, so the counts survive
		// reopening.
		Activity again = Robolectric.buildActivity(GameWordFlashCardActivity.class).setup().get();
		assertEquals("Learning 0/2", text(again, R.id.statusLearning));
		assertEquals("Reviewing 1/2", text(again, R.id.statusReviewing));
		assertEquals(TypeStatus.REVIEWING, statusOf("dog"));
	}

	@Test
	public void flashCardKnowStopsAtMasteredAndDontKnowGoesBackToLearning() {
		seed(null, "cat", "con meo", TypeStatus.MASTERED);
		Activity game = Robolectric.buildActivity(GameWordFlashCardActivity.class).setup().get();
		game.findViewById(R.id.card).performClick();
		ShadowLooper.idleMainLooper();
		game.findViewById(R.id.know).performClick();
		ShadowLooper.idleMainLooper();
		// "Know" on a MASTERED word leaves it MASTERED, while "don't know" sends it back to
		// LEARNING.
		assertEquals(TypeStatus.MASTERED, statusOf("cat"));
		game.findViewById(R.id.card).performClick();
		ShadowLooper.idleMainLooper();
		game.findViewById(R.id.dontknow1).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(TypeStatus.LEARNING, statusOf("cat"));
		assertEquals("Learning 1/1", text(game, R.id.statusLearning));
	}

	@Test
	public void flashCardWithNoWordsOpensWithoutCounts() {
		// The video id "none" has no words, so the status and word texts stay empty.
		Activity game = Robolectric.buildActivity(GameWordFlashCardActivity.class, videoIntent(GameWordFlashCardActivity.class, "none")).setup().get();
		ShadowLooper.idleMainLooper();
		ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
		assertEquals("", text(game, R.id.statusMartered));
		assertEquals("", text(game, R.id.word));
	}

	@Test
	public void wordSelectRightWordScoresAndRunningOutWins() {
		seed(null, "cat", "con meo", 0);
		seed(null, "dog", "con cho", 0);
		Activity game = Robolectric.buildActivity(GameWordSelectActivity.class).setup().get();
		for (int round = 0; round < 2; round++) {
			assertEquals(2, tiles(game, R.id.gridView).size());
			// Taps whichever word matches the meaning shown; each right answer adds 10, reaching
			// 20 after two rounds.
			tile(game, R.id.gridView, "con meo".equals(text(game, R.id.tvMeanWord)) ? "cat" : "dog").performClick();
		}
		assertFinished("Completed!", "20");
		assertEquals(20, bestScore("GAME_WORD_SELECT"));
	}

	@Test
	public void wordSelectFourthMissLoses() {
		seed("v1", "cat", "con meo", 0);
		seed("v1", "dog", "con cho", 0);
		Activity game = Robolectric.buildActivity(GameWordSelectActivity.class, videoIntent(GameWordSelectActivity.class, "v1")).setup().get();
		// The wrong word is the one that does not match the meaning shown.
		String wrong = "con meo".equals(text(game, R.id.tvMeanWord)) ? "dog" : "cat";
		for (int miss = 1; miss <= 4; miss++) {
			tile(game, R.id.gridView, wrong).performClick();
		}
		assertEquals("0", text(game, R.id.tvIncorrect));
		assertFinished("Not completed", "0");
	}

	private static Intent videoIntent(Class<?> screen, String videoId) {
		return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("video_id", videoId);
	}

	/**
	 * Increases for every bookmark seeded in this JVM, across tests, so each bookmark gets a
	 * larger timeSave than the one before.
	 */
	private static int saved;

	/** A word of a video (not bookmarked), or a bookmark (videoId null); the last seeded comes first. */
	private static void seed(String videoId, String word, String meaning, int status) {
		VocabularyDTO dto = new VocabularyDTO();
		dto.setWord(word);
		dto.short_mean = meaning;
		dto.setStatus(status);
		if (videoId == null) {
			dto.setTimeSave(++saved);
		} else {
			dto.setVideoId(videoId);
		}
		UserDatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).saveBookmarVocabularyDTO(dto);
	}

	/**
	 * Looks only among bookmarks, so only words seeded without a video id can be found.
	 */
	private static int statusOf(String word) {
		List<VocabularyDTO> words = UserDatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getAllWordBookmark();
		for (VocabularyDTO dto : words) {
			if (dto.getWord().equals(word)) {
				return dto.getStatus();
			}
		}
		throw new AssertionError("no word " + word);
	}

	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("ENGLISH_SPEAKING", Context.MODE_PRIVATE);
	}

	/**
	 * Returns -1 when the key was never stored, which tells an unsaved best apart from a score of
	 * 0.
	 */
	private static int bestScore(String key) {
		return prefs().getInt(key, -1);
	}

	/** The visible tiles of a list or grid, bound through its adapter as the screen binds them. */
	private static List<TextView> tiles(Activity activity, int listId) {
		// Binds every adapter position with a fresh getView, so tiles not yet laid out are
		// included; each row is checked for up to three tile ids, and hidden ones are skipped.
		ShadowLooper.idleMainLooper();
		AbsListView list = (AbsListView) activity.findViewById(listId);
		List<TextView> tiles = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			for (int id : new int[] { R.id.itemGameOne, R.id.itemGameTwo, R.id.tvCharacter }) {
				TextView tile = (TextView) row.findViewById(id);
				if (tile != null && tile.getVisibility() == View.VISIBLE) {
					tiles.add(tile);
				}
			}
		}
		return tiles;
	}

	/**
	 * Returns the first visible tile whose text equals the given text exactly.
	 */
	private static TextView tile(Activity activity, int listId, String text) {
		for (TextView tile : tiles(activity, listId)) {
			if (text.equals(tile.getText().toString())) {
				return tile;
			}
		}
		throw new AssertionError("no tile " + text);
	}

	private static String dialogText(int id) {
		return text(ShadowAlertDialog.getLatestAlertDialog(), id);
	}

	/**
	 * The end dialog must be showing and not cancelable, with the expected title and current
	 * score.
	 */
	private static void assertFinished(String title, String score) {
		ShadowLooper.idleMainLooper();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(true, dialog.isShowing());
		assertFalse(shadowOf(dialog).isCancelable());
		assertEquals(title, dialogText(R.id.tvTitle));
		assertEquals(score, dialogText(R.id.tvCurrentScore));
	}
}
