/*
 * Robolectric tests start the app through StartApp, open screens with Screens.openMenu, and drive
 * YouTube search and import, the Settings screen and the daily reminder. The search helper types
 * into the search box, fires the keyboard's search action and waits for an exact result count;
 * idle waits in 50 ms steps; alarms gives the shadow of the app's AlarmManager. The reminder tests
 * fire scheduled alarms, run AlarmService directly and follow the posted notification's content
 * intent into the app. Results are awaited with Screens.waitFor polling because the search and the
 * service finish in the background.
 */
package com.draledex;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;

import com.draledex.alarm.AlarmReceiver;
import com.draledex.alarm.AlarmService;
import com.draledex.common.KunKunInfo;
import com.draledex.constants.Constants;
import com.draledex.dto.VideoDTO;
import com.draledex.fragment.MainTabFragment;
import com.draledex.fragment.VideosByCatFragment;
import com.draledex.model.BeelearnDatabase;
import com.draledex.utils.KunKunUtils;
import com.draledex.view.CommonView;
import com.draledex.view.ExamplesActivity;
import com.draledex.view.YoutubeActivitySteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;
import java.util.concurrent.Callable;

import static com.draledex.Screens.hubVideo;
import static com.draledex.Screens.openMenu;
import static com.draledex.Screens.pause;
import static com.draledex.Screens.text;
import static com.draledex.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** YouTube search and import, Settings, and the daily reminder. */
@RunWith(RobolectricTestRunner.class)
public class YoutubeSearchSettingsReminderTest {

	@Test
	public void searchListsServerVideosPagesToTheEndAndSaysWhenNothingIsFound() throws Exception {
		ExamplesActivity main = (ExamplesActivity) StartApp.launch(false);
		Fragment screen = openMenu(main, "YouTube search");
		// The first page of results for "English" holds 20 videos.
		final RecyclerView list = search(screen, "English", 20);
		View row = list.getLayoutManager().findViewByPosition(0);
		assertTrue(text(row, R.id.text_name).contains("English"));
		// The duration label must look like minutes and two-digit seconds, such as 12:05.
		assertTrue(text(row, R.id.text_label_item_count).matches("\\d+:\\d\\d"));
		assertTrue(text(row, R.id.text_view_count).endsWith("K views"));

		// Text typed but not searched does not change the search whose pages are shown.
		((AutoCompleteTextView) screen.getView().findViewById(R.id.edt_search)).setText("zzzq");
		// Scrolling to the last item of the first page loads the next one; the total of 37 is 20
		// plus 17 on the second page.
		list.scrollToPosition(19);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getItemCount() == 37;
			}
		});
		// Scrolling to the new end and idling for a second must load nothing more, so 37 marks the
		// end of the results.
		list.scrollToPosition(36);
		idle(1000);
		assertEquals(37, list.getAdapter().getItemCount());
		// Tapping a result opens the YouTube steps screen.
		list.getLayoutManager().findViewByPosition(36).performClick();
		assertEquals(YoutubeActivitySteps.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// The new search clears the old rows as well as reporting that nothing was found.
		search(screen, "zzzq", 0);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "No videos found".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertEquals(0, list.getChildCount());
	}

	@Test
	public void searchErrorKeepsTheResultsShown() throws Exception {
		ExamplesActivity main = (ExamplesActivity) StartApp.launch(false);
		RecyclerView list = search(openMenu(main, "YouTube search"), "English", 20);
		// Port 1 on the local host has nothing listening, so the next page request fails and the
		// 20 shown results must remain.
		KunKunUtils.putValuePreference("server_url", "http://127.0.0.1:1");
		list.scrollToPosition(19);
		idle(1000);
		assertEquals(20, list.getAdapter().getItemCount());
	}

	@Test
	public void importedVideoShowsOnTheCategoryTab() throws Exception {
		ExamplesActivity main = (ExamplesActivity) StartApp.launch(false);
		// A search for "restaurant" returns exactly one video, the one imported below.
		RecyclerView list = search(openMenu(main, "YouTube search"), "restaurant", 1);
		list.getLayoutManager().findViewByPosition(0).findViewById(R.id.btn_import_video).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// The import dialog preselects the Music category.
		assertEquals("Music", ((Spinner) dialog.findViewById(R.id.spCategory)).getSelectedItem());
		dialog.findViewById(R.id.tvActionPositive).performClick();
		assertEquals("Import success English at the restaurant: ordering food", ShadowToast.getTextOfLatestToast());
		assertFalse(dialog.isShowing());

		// A fresh start reloads the tabs, and the imported video must be first on the category
		// tab.
		MainTabFragment tabs = (MainTabFragment) ((ExamplesActivity) StartApp.launch(false))
				.getSupportFragmentManager().findFragmentByTag(MainTabFragment.TAG);
		for (Fragment page : tabs.getChildFragmentManager().getFragments()) {
			if (page instanceof VideosByCatFragment) {
				ListView videos = (ListView) page.getView().findViewById(android.R.id.list);
				assertEquals("dlx-ytb-001", ((VideoDTO) videos.getItemAtPosition(0)).videoId);
				return;
			}
		}
		// Reached only if no page of the tabs is a VideosByCatFragment.
		throw new AssertionError("no Category tab");
	}

	@Test
	public void settingsKeepSwitchTimeAndLanguageAcrossARestart() throws Exception {
		ExamplesActivity main = (ExamplesActivity) StartApp.launch(false);
		View settings = openMenu(main, "Settings").getView();
		settings.findViewById(R.id.img_edit_time).performClick();
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(7, 30);
		// Confirming 7:30 shows the zero-padded time and leaves exactly one alarm, due at 7:30.
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("07:30", text(settings, R.id.txt_time));
		assertEquals(1, alarms().getScheduledAlarms().size());
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(alarms().peekNextScheduledAlarm().triggerAtTime);
		assertEquals(7, at.get(Calendar.HOUR_OF_DAY));
		assertEquals(30, at.get(Calendar.MINUTE));

		settings.findViewById(R.id.pref_lang).performClick();
		// Item 2 of the language chooser is Spanish.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(2);
		assertEquals("Spanish", text(settings, R.id.txt_lang));
		// Turning the switch off cancels the scheduled reminder.
		settings.findViewById(R.id.cb_onoff).performClick();
		assertNull(alarms().peekNextScheduledAlarm());

		// After a restart the switch, time and language must read back as saved.
		settings = openMenu((ExamplesActivity) StartApp.launch(false), "Settings").getView();
		assertNull("switched off, a start arms nothing", alarms().peekNextScheduledAlarm());
		assertFalse(((CheckBox) settings.findViewById(R.id.cb_onoff)).isChecked());
		assertEquals("07:30", text(settings, R.id.txt_time));
		assertEquals("Spanish", text(settings, R.id.txt_lang));
	}

	@Test
	public void alarmAfterRebootPostsNotificationWhoseTapOpensTheVideoHub() throws Exception {
		ExamplesActivity main = (ExamplesActivity) StartApp.launch(false);
		// the first start arms the reminder at the default time, 19:00
		ShadowAlarmManager.ScheduledAlarm first = alarms().getNextScheduledAlarm();
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(first.triggerAtTime);
		assertEquals(19, at.get(Calendar.HOUR_OF_DAY));
		assertEquals(0, at.get(Calendar.MINUTE));
		long wait = first.triggerAtTime - System.currentTimeMillis();
		// The reminder is due within the next 24 hours, at the next occurrence of 19:00.
		assertTrue(wait > 0 && wait <= 24 * 3600 * 1000L);
		assertEquals(AlarmReceiver.class.getName(), shadowOf(first.operation).getSavedIntent().getComponent().getClassName());
		assertNull(alarms().peekNextScheduledAlarm());
		// The boot broadcast is limited to the app's package; idling the main looper lets its
		// receiver re-arm the reminder.
		main.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(main.getPackageName()));
		ShadowLooper.idleMainLooper();
		ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
		// Firing the alarm must both schedule the next day's one and start AlarmService.
		alarm.operation.send();
		ShadowLooper.idleMainLooper();
		assertNotNull("set again for the next day", alarms().peekNextScheduledAlarm());

		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(AlarmService.class.getName(), started.getComponent().getClassName());
		Notification notification = runAlarmService(started);
		assertTrue(Arrays.asList(Constants.TITLE_NOTIFICATION).contains(
				notification.extras.getString(Notification.EXTRA_TITLE)));
		// The service keeps the launched activity as the app's activity context.
		assertEquals(main, KunKunInfo.getInstance().getActivityContext());

		// Tapping the notification opens the app with the action "action_notification" and the
		// video whose title the notification shows.
		notification.contentIntent.send();
		Intent tap = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("action_notification", tap.getAction());
		VideoDTO video = (VideoDTO) tap.getSerializableExtra("videoDTO");
		assertEquals(video.title, notification.extras.getString(Notification.EXTRA_TEXT));
		// Following that intent through the app must land on the hub showing the same video.
		Activity home = StartApp.follow(Robolectric.buildActivity(CommonView.class, tap).setup().get());
		assertEquals(video.videoId, hubVideo(home).videoId);
	}

	@Test
	public void notificationWithoutAVideoStillOpensTheApp() throws Exception {
		StartApp.launch(false);
		// Deleting every row from BeeVideoDTO leaves the service no video to suggest.
		BeelearnDatabase.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase()
				.execSQL("DELETE FROM BeeVideoDTO");
		Notification notification = runAlarmService(new Intent(RuntimeEnvironment.getApplication(), AlarmService.class));
		// Without a video the notification falls back to the app's name as its title.
		assertEquals("Draledex English", notification.extras.getString(Notification.EXTRA_TITLE));
		notification.contentIntent.send();
		assertEquals(CommonView.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
				.getNextStartedActivity().getComponent().getClassName());
	}

	/** Runs the reminder service and returns the notification it posted. */
	private static Notification runAlarmService(Intent started) throws Exception {
		// Creates the service and delivers one start command with flags 0 and start id 1.
		Robolectric.buildService(AlarmService.class, started).create().startCommand(0, 1);
		final NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification may be posted in the background, so this polls until one exists and
		// returns the first.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(manager).getAllNotifications().size() > 0;
			}
		});
		return shadowOf(manager).getAllNotifications().get(0);
	}

	/** Types the words, presses the keyboard's Search key and waits for that many results. */
	private static RecyclerView search(Fragment screen, String words, final int results) throws Exception {
		AutoCompleteTextView box = (AutoCompleteTextView) screen.getView().findViewById(R.id.edt_search);
		box.setText(words);
		// Simulates the keyboard's Search key, which is what starts a search.
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		final RecyclerView list = (RecyclerView) screen.getView().findViewById(R.id.recyclerView);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The adapter may still be null before the first results arrive.
				return list.getAdapter() != null && list.getAdapter().getItemCount() == results;
			}
		});
		return list;
	}

	private static ShadowAlarmManager alarms() {
		// Shadow of the application's AlarmManager, shared by every call in a test.
		return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
	}

	private static void idle(long ms) throws InterruptedException {
		// Calls pause once per 50 ms requested; 1000 gives 20 calls.
		for (long t = 0; t < ms; t += 50) {
			pause();
		}
	}
}
