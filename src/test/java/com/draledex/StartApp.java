package com.draledex;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;


import com.draledex.common.KunKunInfo;
import com.draledex.view.BaseActivity;
import com.draledex.view.CommonView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command: Robolectric hosts the app as a device would. It starts the local stand-in
 * server, points the app at it, opens the launcher activity, follows the splash to the main
 * screen, prints the texts each screen shows and saves the main screen as target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = KunKunInfo.class)
public class StartApp {

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(StartApp.class);
		for (org.junit.runner.notification.Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		Activity main = launch(true);
		print("Main screen", main);
		save(main, "target/main-screen.png");
		// The header opens the menu, as a user's tap does.
		((BaseActivity) main).getLogoHeader().performClick();
		ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
		save(main, "target/main-menu.png");
		print("Menu", main.findViewById(R.id.list_main_menu));
	}

	private static void save(Activity activity, String name) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		Screens.layout(activity).draw(new Canvas(bitmap));
		File png = new File(name);
		png.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Saved " + png.getAbsolutePath());
	}

	/**
	 * Opens the launcher activity as the system does and follows the splash to the screen it
	 * starts, which is returned set up. The app is pointed at the local stand-in server first.
	 */
	public static Activity launch(boolean printSplash) throws Exception {
		TestServer.pointAppAtServer(RuntimeEnvironment.getApplication());
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(RuntimeEnvironment.getApplication(), CommonView.class);
		Activity splash = Robolectric.buildActivity(CommonView.class, launch).setup().get();
		if (printSplash) {
			print("Splash", splash);
		}
		return follow(splash);
	}

	/**
	 * Waits for the screen the splash starts, and returns it set up; a permission request that an
	 * earlier screen left (it goes to the system, which has no screen here) is passed over.
	 */
	static Activity follow(Activity splash) throws Exception {
		Intent next = null;
		for (int i = 0; i < 100 && (next == null || next.getComponent() == null); i++) {
			Screens.pause();
			next = shadowOf(splash).getNextStartedActivity();
		}
		Activity main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
				.asSubclass(Activity.class), next).setup().get();
		ShadowLooper.idleMainLooper();
		return main;
	}

	private static void print(String title, Activity activity) {
		print(title + " (" + activity.getClass().getSimpleName() + ")", activity.getWindow().getDecorView());
	}

	private static void print(String title, View view) {
		System.out.println("== " + title);
		for (String text : Screens.texts(view)) {
			System.out.println("  " + text);
		}
	}
}
