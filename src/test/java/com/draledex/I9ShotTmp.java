package com.draledex;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import com.draledex.dto.VideoDTO;
import com.draledex.view.ListVocabularyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class I9ShotTmp {
	@Test
	public void shot() throws Exception {
		TestServer.pointAppAtServer(RuntimeEnvironment.getApplication());
		VideoDTO video = new VideoDTO();
		video.videoId = "dlx-mus-001";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ListVocabularyActivity.class);
		intent.putExtra("videoDTO", video);
		Activity a = Robolectric.buildActivity(ListVocabularyActivity.class, intent).setup().get();
		for (int i = 0; i < 100; i++) { Thread.sleep(50); ShadowLooper.idleMainLooper(); }
		View root = a.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		root.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream("/tmp/i9-list.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
