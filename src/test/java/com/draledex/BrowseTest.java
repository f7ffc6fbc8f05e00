/*
 * Drives the main screen's browse features under Robolectric as a user would. Each test launches
 * the app through StartApp, taps tabs, menu items, rows and popups, then checks the rows shown,
 * stored preferences, database rows and the video handed to the hub. The helpers find views by
 * their text and tap them. After a tap they run the main looper, and most also run a layout pass,
 * so assertions see the screen after the queued work. waitFor and pictureColour poll with pauses
 * for content that does not appear after a single looper pass.
 */
package com.draledex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.costum.android.widget.LoadMoreListView;
import com.draledex.common.KunKunInfo;
import com.draledex.dto.VideoDTO;
import com.draledex.fragment.TopVideoFragment;
import com.draledex.model.UserDatabaseHelper;
import com.draledex.utils.KunKunUtils;
import com.draledex.view.YoutubeActivitySteps;
import com.j256.ormlite.dao.Dao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static com.draledex.Screens.find;
import static com.draledex.Screens.hubVideo;
import static com.draledex.Screens.layout;
import static com.draledex.Screens.openMenu;
import static com.draledex.Screens.text;
import static com.draledex.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The browse screens, each started from the main screen's tabs or menu.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

	/**
	 * One page shows 10 rows; scrolling to the end brings in the other 2 of the category's 12, and
	 * a further scroll adds nothing.
	 */
	@Test
	public void categoryTabPagesNewestFirstAndFilterReloads() throws Exception {
		FragmentActivity main = (FragmentActivity) StartApp.launch(false);
		View page = page(main, "Category");
		List<String> rows = texts(page);
		assertEquals("English through music: Sing Along ABC", rows.get(0));
		ListView list = (ListView) page.findViewById(android.R.id.list);
		assertEquals(10, list.getAdapter().getCount());
		scrollToEnd((LoadMoreListView) list);
		assertEquals(12, list.getAdapter().getCount());
		scrollToEnd((LoadMoreListView) list);
		assertEquals(12, list.getAdapter().getCount());

		// Tapping this layout opens a popup of 4 category names; choosing one is stored in
		// preferences and reloads the page's list.
		page.findViewById(R.id.layoutbackpressed).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertEquals(4, texts(popup.getContentView()).size());
		click(popup.getContentView(), "Travel");
		assertEquals("Travel", KunKunUtils.getValuePreference("category_choosed", ""));
		// The list is looked up again after the reload rather than reused from before the category
		// changed.
		list = (ListView) page.findViewById(android.R.id.list);
		assertEquals(5, list.getAdapter().getCount());
		assertEquals("Travel English: Buying a train ticket", texts(list).get(0));

		clickRow(list, "Travel English: Ordering at a cafe");
		// The hub receives the tapped row's video, identified here by its id.
		assertEquals("dlx-trv-004", hubVideo(main).videoId);
	}

	/** Pictures come from the server the setting names, each video's in its own colour, on the rows and the hub. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void rowsAndTheHubShowTheVideosPictures() throws Exception {
		// The first two rows must show pictures of different colours, and the hub built from the
		// started intent must reach a 4:3 thumbnail.
		FragmentActivity main = (FragmentActivity) StartApp.launch(false);
		ListView list = (ListView) page(main, "Category").findViewById(android.R.id.list);
		int first = pictureColour((ImageView) list.getChildAt(0).findViewById(R.id.ivAvatar));
		assertNotEquals(first, pictureColour((ImageView) list.getChildAt(1).findViewById(R.id.ivAvatar)));
		clickRow(list, "English through music: Sing Along ABC");
		Intent hub = shadowOf(main).getNextStartedActivity();
		// The returned colour is not compared; the call only waits for the hub's thumbnail to
		// become a 4:3 bitmap.
		pictureColour((ImageView) Robolectric.buildActivity(YoutubeActivitySteps.class, hub).setup().get()
				.findViewById(R.id.ivVideoThumb));
	}

	@Test
	public void levelFilterListsLevelsAndLengthBuckets() throws Exception {
		FragmentActivity main = (FragmentActivity) StartApp.launch(false);
		View page = page(main, "Level");
		// The default choice (1) is the Beginner level: 13 videos, newest id first, 10 a page.
		ListView list = (ListView) page.findViewById(android.R.id.list);
		assertEquals(10, list.getAdapter().getCount());
		assertEquals("English for kids: My family", texts(list).get(0));

		// The filter popup offers length buckets; picking "Over 10 minutes" stores 7 under
		// int_level_choosed and leaves 3 rows.
		page.findViewById(R.id.imvFilter).performClick();
		click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "Over 10 minutes");
		assertEquals(7, KunKunUtils.getValuePreference("int_level_choosed", 1));
		list = (ListView) page.findViewById(android.R.id.list);
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("English for kids: Bedtime story, The little bear", texts(list).get(0));
	}

	@Test
	public void topicsOpenPlaylistsThenVideosThenTheHub() throws Exception {
		FragmentActivity main = (FragmentActivity) StartApp.launch(false);
		// A topic leads to its playlists, a playlist leads to its 6 videos, and a video leads to
		// the hub.
		clickRow((ListView) page(main, "Topics").findViewById(R.id.listView), "Music");
		View playlists = screen(main, "PlaylistFragment");
		assertEquals("Songs for beginners", texts(playlists).get(1));
		clickRow((ListView) playlists.findViewById(R.id.list_item_cinema), "More songs");
		ListView videos = (ListView) screen(main, "PlaylistItemFragment").findViewById(R.id.lstPlaylistItemCell);
		assertEquals(6, videos.getAdapter().getCount());
		clickRow(videos, "English through music: City Lights");
		assertEquals("dlx-mus-006", hubVideo(main).videoId);
	}

	@Test
	public void favouritePlaylistIsListedAndKeptAfterRestart() throws Exception {
		FragmentActivity main = (FragmentActivity) StartApp.launch(false);
		openMenu(main, "Favourite playlists");
		// Before any favourite is chosen, the favourite playlists list is empty.
		assertEquals(0, ((ListView) screen(main, "FavoritePlaylistFragment").findViewById(R.id.list_favorite_playlist)).getAdapter().getCount());

		main.onBackPressed();
		clickRow((ListView) page(main, "Topics").findViewById(R.id.listView), "Music");
		ListView playlists = (ListView) screen(main, "PlaylistFragment").findViewById(R.id.list_item_cinema);
		// Taps the like button on the second laid-out playlist row; a confirmation dialog with the
		// premium message follows, and its positive button is pressed.
		playlists.getChildAt(1).findViewById(R.id.ibLike).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.purchase_premium_message), shadowOf(confirm).getMessage());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		// Clearing KunKunInfo's global data before relaunching means the favourite shown
		// afterwards has to come from what was saved, not from the earlier session's memory.
		KunKunInfo.getInstance().setGlobalData(null);
		main = (FragmentActivity) StartApp.launch(false);
		openMenu(main, "Favourite playlists");
		// The first two texts on the screen are its title and then the saved playlist.
		assertEquals(Arrays.asList("Favourite playlists", "More songs"), texts(screen(main, "FavoritePlaylistFragment")).subList(0, 2));
	}

	@Test
	public void searchFiltersEachLetterAndClears() throws Exception {
		FragmentActivity main = (FragmentActivity) StartApp.launch(false);
		openMenu(main, "Search");
		View search = screen(main, "SearchFragment");
		EditText box = (EditText) search.findViewById(R.id.ed_search);
		ListView list = (ListView) search.findViewById(R.id.listViewSearch);
		// Letters are appended one at a time, so the box changes four times before the result is
		// awaited.
		for (String letter : new String[] { "s", "h", "o", "r" }) {
			box.append(letter);
		}
		waitFor(list, 1);
		assertEquals("Short stories", texts(list).get(0));
		// The clear button empties the box, and the list then drops to 0 rows.
		search.findViewById(R.id.imv_clear_search_text).performClick();
		assertEquals("", box.getText().toString());
		waitFor(list, 0);

		box.append("lost");
		waitFor(list, 1);
		clickRow(list, "English story: The lost key");
		assertEquals("dlx-sto-001", hubVideo(main).videoId);
	}

	@Test
	public void conversationAsksLanguageThenShowsTheTabs() throws Exception {
		FragmentActivity main = (FragmentActivity) StartApp.launch(false);
		openMenu(main, "Conversation");
		AlertDialog languages = ShadowAlertDialog.getLatestAlertDialog();
		// The second language in the dialog is stored as "fr" under lang_trans; idle lets the
		// choice take effect before the tabs are checked.
		shadowOf(languages).clickOnItem(1);
		idle(main);
		assertEquals("fr", KunKunUtils.getValuePreference("lang_trans", ""));
		View screen = screen(main, "ConversationTabFragment");
		assertEquals(View.VISIBLE, screen.findViewById(R.id.pager).getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.tabs).getVisibility());
		Fragment tabs = main.getSupportFragmentManager().findFragmentByTag("ConversationTabFragment");
		ListView top = null;
		// The top videos list lives in a child fragment of the conversation tab fragment, found
		// here by its type.
		for (Fragment f : tabs.getChildFragmentManager().getFragments()) {
			if (f instanceof TopVideoFragment) {
				top = (ListView) f.getView().findViewById(android.R.id.list);
			}
		}
		assertEquals(10, top.getAdapter().getCount());
		assertEquals("English story: The old lighthouse", texts(top).get(0));
		scrollToEnd((LoadMoreListView) top);
		// Scrolling to the end loads a second page of 10, giving 20 rows.
		assertEquals(20, top.getAdapter().getCount());
	}

	@Test
	public void learnedVideosNewestFirstAndLongPressDeletes() throws Exception {
		FragmentActivity main = (FragmentActivity) StartApp.launch(false);
		UserDatabaseHelper db = UserDatabaseHelper.getInstance(main);
		// Two videos are recorded as learned; the one recorded later is expected first.
		db.updateLearnedVideo(video("dlx-mus-001", "Morning Light"), "listen", 2);
		db.updateLearnedVideo(video("dlx-mus-002", "Rainy Day Song"), "speak", 1);
		openMenu(main, "Learned videos");
		ListView list = (ListView) screen(main, "VideosLearnedFragment").findViewById(android.R.id.list);
		assertEquals(Arrays.asList("Rainy Day Song", "Morning Light"), titles(list));

		// A long press on the first row, then confirming, removes that video from the list and its
		// VideoDTO row from the database.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(main);
		assertEquals(Arrays.asList("Morning Light"), titles(list));
		assertEquals(null, db.getVideoDTODao().queryForId("dlx-mus-002"));
	}

	@Test
	public void notesListTheNotedVideosAndAboutShowsTheApp() throws Exception {
		FragmentActivity main = (FragmentActivity) StartApp.launch(false);
		Dao<VideoDTO, String> dao = UserDatabaseHelper.getInstance(main).getVideoDTODao();
		VideoDTO first = video("dlx-mus-001", "Morning Light");
		first.note = "sun rises";
		// createOrUpdate stores each video with its note; the video saved later is listed first.
		dao.createOrUpdate(first);
		VideoDTO second = video("dlx-trv-001", "At the airport");
		second.note = "boarding pass";
		dao.createOrUpdate(second);
		openMenu(main, "Notes");
		ListView list = (ListView) screen(main, "NoteVideoFragment").findViewById(R.id.list_note_video);
		assertEquals(Arrays.asList("At the airport", "Morning Light"), titles(list));
		assertTrue(texts(list.getChildAt(0)).contains("boarding pass"));
		// clickRow matches any text in a row, so the note's text selects that video's row.
		clickRow(list, "sun rises");
		assertEquals("dlx-mus-001", hubVideo(main).videoId);

		openMenu(main, "About");
		List<String> about = texts(screen(main, "AboutusFragment"));
		// The list of texts becomes the failure message, so a failing run shows what the About
		// screen held.
		assertTrue(about.toString(), about.contains("Draledex English")
				&& about.contains(main.getString(R.string.about_us_description)));
	}

	// ---- helpers: find what the screen shows and tap it as a user would ----

	private static VideoDTO video(String id, String title) {
		// Only the id, title and level are set; every other field keeps VideoDTO's defaults.
		VideoDTO video = new VideoDTO();
		video.videoId = id;
		video.title = title;
		video.level = "1";
		return video;
	}

	/**
	 * Reads only the rows the ListView has laid out as children, not every item in its adapter.
	 */
	private static List<String> titles(ListView list) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			out.add(text(list.getChildAt(i), R.id.tvName));
		}
		return out;
	}

	/** Waits for the view to show a picture the server drew (4:3, not the square placeholder); its centre colour. */
	private static int pictureColour(final ImageView view) throws Exception {
		// The 4:3 test is width*3 == height*4: a 320x240 picture passes (960 == 960), but a
		// 100x100 square fails (300 vs 400).
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Drawable shown = view.getDrawable();
				return shown instanceof BitmapDrawable
						&& shown.getIntrinsicWidth() * 3 == shown.getIntrinsicHeight() * 4;
			}
		});
		Bitmap picture = ((BitmapDrawable) view.getDrawable()).getBitmap();
		// Returns the colour of the centre pixel, e.g. pixel (160,120) of a 320x240 picture.
		return picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2);
	}

	/**
	 * Runs the main looper's pending tasks, then Screens.layout, so views created by those tasks
	 * are laid out before children are read.
	 */
	private static void idle(Activity main) {
		shadowOf(Looper.getMainLooper()).idle();
		layout(main);
	}

	/**
	 * Fails with "<tag> shown" unless a fragment with this tag exists and is visible.
	 */
	private static View screen(FragmentActivity main, String tag) {
		idle(main);
		Fragment f = main.getSupportFragmentManager().findFragmentByTag(tag);
		assertTrue(tag + " shown", f != null && f.isVisible());
		return f.getView();
	}

	/**
	 * Tries up to 200 times with a 50 ms pause, about ten seconds, stopping once the list is
	 * visible with exactly this many items; the final assert reports the real count when time runs
	 * out.
	 */
	private static void waitFor(ListView list, int rows) throws InterruptedException {
		for (int i = 0; i < 200 && (list.getVisibility() != View.VISIBLE || list.getAdapter().getCount() != rows); i++) {
			Thread.sleep(50);
			idle((Activity) list.getContext());
		}
		idle((Activity) list.getContext());
		assertEquals(rows, list.getAdapter().getCount());
	}

	/**
	 * Searches only laid-out rows; getPositionForView turns the child into its adapter position,
	 * which can differ from the child index.
	 */
	private static void clickRow(ListView list, String text) {
		idle((Activity) list.getContext());
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (find(row, text) != null) {
				int position = list.getPositionForView(row);
				list.performItemClick(row, position, list.getItemIdAtPosition(position));
				idle((Activity) list.getContext());
				return;
			}
		}
		throw new AssertionError("no row \"" + text + "\" in " + texts(list));
	}

	/**
	 * Taps the main screen's tab with this title and returns the page it shows.
	 */
	private static View page(FragmentActivity main, String title) {
		// The page returned is the child fragment whose user-visible hint is set after the tab is
		// tapped.
		Fragment tabs = main.getSupportFragmentManager().findFragmentByTag("MainTabFragment");
		click(tabs.getView().findViewById(R.id.tabs), title);
		idle(main);
		for (Fragment f : tabs.getChildFragmentManager().getFragments()) {
			if (f.getUserVisibleHint()) {
				return f.getView();
			}
		}
		throw new AssertionError("no page " + title);
	}

	/**
	 * Simulates a touch scroll that reaches the last item: with 10 rows it calls onScroll(list, 9,
	 * 1, 10). The looper is then run so the list's reaction to the scroll is processed.
	 */
	private static void scrollToEnd(LoadMoreListView list) {
		int count = list.getAdapter().getCount();
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
		list.onScroll(list, count - 1, 1, count);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Package-private. It clicks the first view matching the text and runs the main looper, but it
	 * does no layout pass.
	 */
	static void click(View root, String text) {
		View found = find(root, text);
		if (found == null) {
			throw new AssertionError("no \"" + text + "\" in " + texts(root));
		}
		found.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
