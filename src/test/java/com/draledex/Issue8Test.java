package com.draledex;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.draledex.dto.VideoDTO;
import com.draledex.view.YTBAnswersActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Issue8Test {

	@Test
	public void explore() throws Exception {
		TestServer.pointAppAtServer(RuntimeEnvironment.getApplication());
		VideoDTO v = new VideoDTO();
		v.videoId = "dlx-mus-001";
		v.title = "English through music: Morning Light";
		Intent i = new Intent(RuntimeEnvironment.getApplication(), YTBAnswersActivity.class);
		i.putExtra("videoDTO", v);
		YTBAnswersActivity a = Robolectric.buildActivity(YTBAnswersActivity.class, i).setup().get();
		TextView tr = (TextView) a.findViewById(R.id.tvTranscript);
		for (int k = 0; k < 100 && tr.getText().length() == 0; k++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		System.out.println("TRANSCRIPT: " + tr.getText());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		Thread.sleep(1500);
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("TRANSCRIPT: " + tr.getText());
		System.out.println("TITLE: " + ((TextView) a.findViewById(R.id.txtTitle)).getText());
	}
}
