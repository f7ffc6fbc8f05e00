package com.draledex;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.draledex.adapter.ActionsAdapter;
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: launcher, splash, main screen with its tabs and menu. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherShowsQuoteThenMainScreenWithThreeTabs() throws Exception {
		Activity main = StartApp.launch(false);
		assertTrue(main instanceof ExamplesActivity);
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals("Category", pager.getAdapter().getPageTitle(0).toString());
		assertEquals("Level", pager.getAdapter().getPageTitle(1).toString());
		assertEquals("Topics", pager.getAdapter().getPageTitle(2).toString());
	}

	@Test
	public void menuRowsOpenTheirScreensAndBackReturnsToTheTabs() throws Exception {
		ExamplesActivity main = (ExamplesActivity) StartApp.launch(false);
		clickMenuRow(main, "40");
		Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.frame_main_content);
		assertTrue(shown instanceof SettingFragment);
		assertEquals(SettingFragment.TAG, KunKunInfo.getInstance().getStackTags().peek());

		main.onBackPressed();
		ShadowLooper.idleMainLooper();
		assertEquals(MainTabFragment.TAG, KunKunInfo.getInstance().getStackTags().peek());
		main.onBackPressed();
		ShadowLooper.idleMainLooper();
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

		clickMenuRow(main, "MyWords");
		assertEquals(YourWordActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	private static void clickMenuRow(ExamplesActivity main, String item) {
		ListView menu = (ListView) main.findViewById(R.id.list_main_menu);
		ActionsAdapter adapter = (ActionsAdapter) menu.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (item.equals(adapter.getItem(i))) {
				menu.performItemClick(null, i, i);
				ShadowLooper.idleMainLooper();
				return;
			}
		}
		throw new AssertionError("no menu row " + item);
	}
}
