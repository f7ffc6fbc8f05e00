/*
 * Robolectric tests drive the word list for one video and the My words screen through their views,
 * then check the results in the user database through UserDatabaseHelper and its ORMLite DAO.
 * Before each test the app is pointed at TestServer, so word lists and audio are served by it.
 * Helpers find the ListView of either activity, read the words from its adapter, build a row view,
 * seed bookmarks and read back a stored VocabularyDTO by its word. Background work is awaited with
 * bounded polling loops built on Screens.pause rather than fixed sleeps.
 */
package com.draledex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.draledex.dto.VideoDTO;
import com.draledex.dto.VocabularyDTO;
import com.draledex.game.GameActivity;
import com.draledex.model.UserDatabaseHelper;
import com.draledex.view.ListVocabularyActivity;
import com.draledex.view.YourWordActivity;
import com.j256.ormlite.dao.Dao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.draledex.Screens.pause;
import static com.draledex.Screens.speak;
import static com.draledex.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The video's word list (ListVocabularyActivity) and My words (YourWordActivity). */
@RunWith(RobolectricTestRunner.class)
public class VocabularyTest {

	@Before
	public void pointAtServer() {
		// Runs before every test, so each request the app makes in that test goes to the test
		// server.
		TestServer.pointAppAtServer(RuntimeEnvironment.getApplication());
	}

	@Test
	public void videoWordListFetchesTheServerWordsAndEachRowActionLasts() throws Exception {
		final List<DataSource> played = new ArrayList<DataSource>();
		// The provider records every data source the shadow media player is asked about and
		// reports a 1000 ms clip with no preparation delay, so playback can be detected through
		// the played list.
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			@Override
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				played.add(source);
				return new ShadowMediaPlayer.MediaInfo(1000, 0);
			}
		});
		ListVocabularyActivity list = openWordList("dlx-mus-001");
		assertEquals(Arrays.asList("morning", "sun", "window", "sing", "beginning", "walk", "birds", "happy", "friend"), words(list));

		View row = row(list, 0);
		row.findViewById(R.id.audio_button).performClick();
		String audio = TestServer.baseUrl() + "/draledex_mp3/morning.mp3";
		// Playback may be requested off the main thread, so this polls up to 100 times at 50 ms,
		// about 5 seconds, before asserting.
		for (int i = 0; i < 100 && !played.contains(DataSource.toDataSource(audio)); i++) {
			Thread.sleep(50);
		}
		assertTrue(played.contains(DataSource.toDataSource(audio)));
		// Also checks that the server really serves the clip, not only that the player was given
		// its URL.
		assertEquals(200, ((HttpURLConnection) new URL(audio).openConnection()).getResponseCode());

		row.findViewById(R.id.bookmark_button).performClick();
		row.findViewById(R.id.recording_button).performClick();
		// The later check of this word expects the answer "mornin" and a star of 4 to be stored
		// from this speech attempt.
		speak(list, "mornin", "other");
		row.findViewById(R.id.word_text).performClick();
		AlertDialog languages = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(languages).clickOnItem(1);
		// The translation is saved in the background; this polls the database, up to 200 pauses,
		// until the meaning is "matin".
		for (int i = 0; i < 200 && !"matin".equals(stored("morning").getMean()); i++) {
			pause();
		}
		// row() builds a fresh view from the adapter, so the translation is read from current
		// adapter data rather than from the row taken before the change.
		assertEquals("matin", text(row(list, 0), R.id.tvTranslate));

		// Reopening the screen proves that bookmark, star, answer and meaning were persisted, not
		// just kept in the open list.
		list = openWordList("dlx-mus-001");
		VocabularyDTO morning = stored("morning");
		assertEquals(Arrays.asList(true, 4, "mornin", "matin"),
				Arrays.<Object>asList(morning.isBookMarkWord(), morning.getStar(), morning.getAnswers(), morning.getMean()));
		assertEquals("matin", UserDatabaseHelper.getInstance(list).getSubTrans("morning"));

		list.findViewById(R.id.im_btn_more).performClick();
		Dialog result = ShadowDialog.getLatestDialog();
		// The nine words give 0 average score, 1 completed (morning, practised above) and 9 − 1 =
		// 8 not completed.
		assertEquals(Arrays.asList("0", "1", "8"), Arrays.asList(text(result, R.id.tvAverageScore),
				text(result, R.id.tvNumberCompleted), text(result, R.id.tvNumberInCompleted)));

		list.findViewById(R.id.image_home).performClick();
		assertEquals(YourWordActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
		list.findViewById(R.id.img_game).performClick();
		Intent game = shadowOf(list).getNextStartedActivity();
		assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
		assertEquals("dlx-mus-001", game.getStringExtra("video_id"));

		// Back returns RESULT_OK carrying the same video the screen was opened with.
		list.findViewById(R.id.image_back).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
		assertEquals("dlx-mus-001", ((VideoDTO) shadowOf(list).getResultIntent().getSerializableExtra("videoDTO")).videoId);
	}

	@Test
	public void videoTheServerHasNoWordsForShowsTheBookmarksAndRefusesTheGame() throws Exception {
		// openWordList only waits for ids starting with "dlx-mus", so for this id the test polls
		// for the empty-list notice itself.
		ListVocabularyActivity list = openWordList("dlx-new-004");
		for (int i = 0; i < 200 && list.findViewById(R.id.tvNoBookmark).getVisibility() != View.VISIBLE; i++) {
			pause();
		}
		assertEquals(list.getString(R.string.no_vocabulary_saved_lets_try_voice_command_to_increase_),
				text(list, R.id.tvNoBookmark));
		list.findViewById(R.id.img_game).performClick();
		assertEquals(list.getString(R.string.error_not_enough_voca_to_play), ShadowToast.getTextOfLatestToast());
		// The game refusal only shows a toast; no activity is started.
		assertEquals(null, shadowOf(list).getNextStartedActivity());
	}

	@Test
	public void myWordsAddsAWordOnlyWithAMeaningAndSpeaksIt() throws Exception {
		YourWordActivity myWords = Robolectric.buildActivity(YourWordActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), YourWordActivity.class)).setup().get();
		myWords.findViewById(R.id.btnAddWord).performClick();
		AlertDialog add = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) add.findViewById(R.id.edYourWord)).setText("apple");
		// With a word but no meaning the positive action keeps the dialog open and shows a toast.
		add.findViewById(R.id.tvActionPositive).performClick();
		assertTrue(add.isShowing());
		assertEquals("Please input meaning", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.edMeaning)).setText("a round fruit");
		add.findViewById(R.id.tvActionPositive).performClick();
		assertFalse(add.isShowing());

		assertEquals(Arrays.asList("apple"), words(myWords));
		// A word added here is stored as a bookmarked word.
		assertTrue(stored("apple").isBookMarkWord());
		row(myWords, 0).findViewById(R.id.audio_button).performClick();
		// On this screen the audio button speaks the word through TextToSpeech instead of playing
		// a clip.
		assertEquals("apple", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
		myWords.findViewById(R.id.btnGame).performClick();
		// A single word is not enough to start the game.
		assertEquals(myWords.getString(R.string.cant_play_game), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void myWordsUnbookmarkRemovesTheRowAndDeleteAllAsksFirst() throws Exception {
		// Both words are bookmarked in the database before the activity is built, so it loads them
		// at setup.
		bookmark("cat");
		bookmark("dog");
		YourWordActivity myWords = Robolectric.buildActivity(YourWordActivity.class).setup().get();
		// Unbookmarking a row removes it from the list and from the stored bookmarks, leaving 1 of
		// 2.
		row(myWords, 0).findViewById(R.id.bookmark_button).performClick();
		assertEquals(1, words(myWords).size());
		myWords.findViewById(R.id.btnTrunk).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// Until the confirmation is accepted the remaining bookmark is still stored.
		assertEquals(myWords.getString(R.string.confirm_delete), text(confirm, R.id.messageTextView));
		assertEquals(1, UserDatabaseHelper.getInstance(myWords).getAllWordBookmark().size());
		confirm.findViewById(R.id.tvActionPositive).performClick();
		assertEquals(0, words(myWords).size());
		assertEquals(0, UserDatabaseHelper.getInstance(myWords).getAllWordBookmark().size());
	}

	@Test
	public void starsAreSavedOnlyWhenTheyRise() throws Exception {
		bookmark("morning");
		YourWordActivity myWords = Robolectric.buildActivity(YourWordActivity.class).setup().get();
		row(myWords, 0).findViewById(R.id.recording_button).performClick();
		speak(myWords, "mornin", "other");
		assertEquals(4, stored("morning").getStar());
		row(myWords, 0).findViewById(R.id.recording_button).performClick();
		// A weaker attempt must not lower the stored star from 4.
		speak(myWords, "morn", "other");
		assertEquals(4, stored("morning").getStar());
		// what the row keeps, and a later save of it (bookmark, meaning) writes
		assertEquals(4, ((VocabularyDTO) listOf(myWords).getAdapter().getItem(0)).getStar());
	}

	/**
	 * Only videoId is set on the VideoDTO. For "dlx-mus" ids it waits up to 200 pauses until words
	 * appear; other ids return at once because they may have none.
	 */
	private static ListVocabularyActivity openWordList(String videoId) throws Exception {
		VideoDTO video = new VideoDTO();
		video.videoId = videoId;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ListVocabularyActivity.class);
		intent.putExtra("videoDTO", video);
		ListVocabularyActivity list = Robolectric.buildActivity(ListVocabularyActivity.class, intent).setup().get();
		for (int i = 0; i < 200 && words(list).isEmpty() && videoId.startsWith("dlx-mus"); i++) {
			pause();
		}
		return list;
	}

	private static ListView listOf(Activity activity) {
		// The two activities keep their words in lists with different ids.
		return (ListView) activity.findViewById(activity instanceof YourWordActivity ? R.id.lvFilm : R.id.lv_vocabulary);
	}

	private static List<String> words(Activity activity) {
		List<String> words = new ArrayList<String>();
		ListView list = listOf(activity);
		// A null adapter yields an empty list, so callers can poll before the list has loaded.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			words.add(((VocabularyDTO) list.getAdapter().getItem(i)).getWord());
		}
		return words;
	}

	private static View row(Activity activity, int position) {
		ListView list = listOf(activity);
		// A null convertView makes the adapter build a new row on each call, reflecting the data
		// at that moment.
		return list.getAdapter().getView(position, null, list);
	}

	private static void bookmark(String word) {
		VocabularyDTO dto = new VocabularyDTO();
		dto.setWord(word);
		dto.bookMarkLesson();
		UserDatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).saveBookmarVocabularyDTO(dto);
	}

	private static VocabularyDTO stored(String word) throws Exception {
		Dao<VocabularyDTO, String> dao = UserDatabaseHelper.getInstance(RuntimeEnvironment.getApplication())
				.getDao(VocabularyDTO.class);
		// The DAO is keyed by the word, so this reads the row for that word or returns null if
		// none is stored.
		return dao.queryForId(word);
	}
}
