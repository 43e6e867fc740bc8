/*
 * Drives the launch by hand. The launcher intent starts the splash, and the intent the splash
 * starts next builds the main activity. The main looper is then stepped before the decor view is
 * drawn into a bitmap.
 */
package com.elleria.mlc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start under Robolectric (not part of the test run): launches the manifest's launcher
 * activity on today's date, lets the splash hand over, lets the main screen tick for three seconds
 * and writes target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Activity splash = launch(launch);

		// 2750 ms covers the splash's hand-over at 2500 ms, the timing StartTest checks.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2750));
		Activity main = launch(shadowOf(splash).getNextStartedActivity());

		for (int i = 0; i < 30; i++) {
			// Each of the 30 steps moves both the wall clock and the looper's clock by 100 ms,
			// making the three seconds on both.
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}

		View screen = main.getWindow().getDecorView();
		// After setup the decor view has its laid-out size, and NATIVE graphics mode makes draw
		// and compress produce real pixels.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The path is relative, so the target folder must already exist under the working
		// directory.
		try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Main screen written to target/main-screen.png");
	}

	private static Activity launch(Intent intent) throws ClassNotFoundException {
		// The class named by the intent's component is loaded and built, so any activity it names
		// can start; asSubclass throws ClassCastException for a non-activity.
		Class<? extends Activity> activityClass = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(activityClass, intent).setup().get();
	}
}
