/*
 * Launches the app through StartApp.launch, which follows the splash to the screen it starts. It
 * then checks that screen's tabs, the permissions asked for at start, and how menu rows and back
 * presses move between the fragments tracked in KunKunInfo's tag stack.
 */
package com.draledex;

import android.Manifest;
import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.draledex.common.KunKunInfo;
import com.draledex.fragment.MainTabFragment;
import com.draledex.fragment.SettingFragment;
import com.draledex.view.ExamplesActivity;
import com.draledex.view.YourWordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

import static com.draledex.Screens.openMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: launcher, splash, main screen with its tabs and menu. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherShowsQuoteThenMainScreenWithThreeTabs() throws Exception {
		// Passing false skips printing the splash texts; the returned screen is already set up.
		Activity main = StartApp.launch(false);
		assertTrue(main instanceof ExamplesActivity);
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		// The pager's adapter gives the tab count and titles without any swiping.
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals("Category", pager.getAdapter().getPageTitle(0).toString());
		assertEquals("Level", pager.getAdapter().getPageTitle(1).toString());
		assertEquals("Topics", pager.getAdapter().getPageTitle(2).toString());
		// the permissions that recording checks are asked for at the start
		assertEquals(Arrays.asList(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE),
				Screens.allow(main));
	}

	@Test
	public void menuRowsOpenTheirScreensAndBackReturnsToTheTabs() throws Exception {
		ExamplesActivity main = (ExamplesActivity) StartApp.launch(false);
		// The Settings row is found by its text and clicked, and the fragment then in the content
		// frame is returned.
		Fragment shown = openMenu(main, "Settings");
		assertTrue(shown instanceof SettingFragment);
		// The top of the tag stack names the fragment last shown.
		assertEquals(SettingFragment.TAG, KunKunInfo.getInstance().getStackTags().peek());

		main.onBackPressed();
		ShadowLooper.idleMainLooper();
		// The first back pops Settings and the main tabs' tag is on top again.
		assertEquals(MainTabFragment.TAG, KunKunInfo.getInstance().getStackTags().peek());
		main.onBackPressed();
		ShadowLooper.idleMainLooper();
		// A second back at the root shows an exit dialog instead of finishing.
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

		openMenu(main, "My words");
		// This row starts a separate activity instead of swapping a fragment.
		assertEquals(YourWordActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
