package com.draledex;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.draledex.dto.VideoDTO;
import com.draledex.view.YTBLearningActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Explore7Test {
	@Test
	public void explore() throws Exception {
		TestServer.pointAppAtServer(RuntimeEnvironment.getApplication());
		VideoDTO v = new VideoDTO();
		v.videoId = "dlx-mus-001"; v.title = "Morning Light"; v.truesubs = true;
		Intent i = new Intent(RuntimeEnvironment.getApplication(), YTBLearningActivity.class).putExtra("videoDTO", v);
		YTBLearningActivity a = Robolectric.buildActivity(YTBLearningActivity.class, i).setup().get();
		ListView list = (ListView) a.findViewById(R.id.listview);
		for (int k = 0; k < 200 && list.getAdapter() == null; k++) { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idle(); }
		System.out.println("ADAPTER " + list.getAdapter() + " count " + (list.getAdapter()==null?-1:list.getAdapter().getCount()) + " toast " + ShadowToast.getTextOfLatestToast());
		for (int k = 0; k < 20; k++) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); Thread.sleep(100); }
		System.out.println("VIS " + a.findViewById(R.id.ln_power_view).getVisibility());
	}
}
