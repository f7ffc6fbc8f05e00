package com.draledex;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.costum.android.widget.LoadMoreListView;
import com.draledex.dto.VideoDTO;
import com.draledex.utils.KunKunUtils;
import com.draledex.view.YoutubeActivitySteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 5: the browse screens, each started from the main screen's tabs or menu.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

	@Test
	public void categoryTabPagesNewestFirstAndFilterReloads() throws Exception {
		FragmentActivity main = (FragmentActivity) StartApp.launch(false);
		View page = page(main, "VideosByCatFragment");
		List<String> rows = texts(page);
		assertEquals("English through music: Sing Along ABC", rows.get(0));
		ListView list = (ListView) page.findViewById(android.R.id.list);
		assertEquals(10, list.getAdapter().getCount());
		scrollToEnd((LoadMoreListView) list);
		assertEquals(12, list.getAdapter().getCount());

		page.findViewById(R.id.layoutbackpressed).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertEquals(4, texts(popup.getContentView()).size());
		click(popup.getContentView(), "Travel");
		assertEquals("Travel", KunKunUtils.getValuePreference("category_choosed", ""));
		list = (ListView) page.findViewById(android.R.id.list);
		assertEquals(5, list.getAdapter().getCount());
		assertEquals("Travel English: Buying a train ticket", texts(list).get(0));

		list.performItemClick(list.getChildAt(1), 1, 0);
		Intent hub = shadowOf(main).getNextStartedActivity();
		assertEquals(YoutubeActivitySteps.class.getName(), hub.getComponent().getClassName());
		assertEquals("dlx-trv-004", ((VideoDTO) hub.getSerializableExtra("videoDTO")).videoId);
	}

	// ---- helpers: find what the screen shows and tap it as a user would ----

	private static View page(FragmentActivity main, String tag) {
		Fragment tabs = main.getSupportFragmentManager().findFragmentByTag("MainTabFragment");
		for (Fragment f : tabs.getChildFragmentManager().getFragments()) {
			if (f.getClass().getSimpleName().equals(tag)) {
				return f.getView();
			}
		}
		throw new AssertionError("no page " + tag);
	}

	private static void scrollToEnd(LoadMoreListView list) {
		int count = list.getAdapter().getCount();
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
		list.onScroll(list, count - 1, 1, count);
		shadowOf(Looper.getMainLooper()).idle();
	}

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

	static void click(View root, String text) {
		View found = find(root, text);
		if (found == null) {
			throw new AssertionError("no \"" + text + "\" in " + texts(root));
		}
		found.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static View find(View view, String text) {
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
}
