/*
 * Covers the splash screen's timing and back handling, and MainActivity's back navigation across
 * its four sub-screens. The main looper's clock is stepped by hand. Each test leaves a
 * MainActivity controller in the shared field, which tearDown destroys.
 */
package com.elleria.mlc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	private ActivityController<MainActivity> main;

	@After
	public void tearDown() {
		main.destroy();
	}

	@Test
	public void splashOpensMainActivityAfterTwoAndAHalfSecondsAndClosesItself() {
		// Animation frames would otherwise move the clock by themselves. idleFor moves the clock
		// before it runs what is due, so each delay of the splash is stepped through on its own.
		ShadowChoreographer.setPaused(true);
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		ShadowLooper looper = shadowOf(Looper.getMainLooper());

		// 1500 + 999 ms brings the clock to 2499 ms, one short of the hand-over, so nothing has
		// started yet.
		looper.idleFor(Duration.ofMillis(1500));
		looper.idleFor(Duration.ofMillis(999));
		assertNull(shadowOf(splash).getNextStartedActivity());
		// Back during the wait is ignored: the splash neither finishes nor cuts the delay short.
		splash.onBackPressed();
		assertFalse(splash.isFinishing());

		// At 2500 ms the splash starts MainActivity.
		looper.idleFor(Duration.ofMillis(1));
		Intent started = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
		// The splash finishes 250 ms after starting main, at 2750 ms; at 2749 ms it is still open.
		looper.idleFor(Duration.ofMillis(249));
		assertFalse(splash.isFinishing());
		looper.idleFor(Duration.ofMillis(1));
		assertTrue(splash.isFinishing());

		// Built from the intent the splash started, so the main screen is checked as that
		// hand-over opens it.
		main = Robolectric.buildActivity(MainActivity.class, started).setup();
		assertTrue(MainScreen.shown(main.get()) instanceof FragmentMain);
	}

	@Test
	public void backOnASubScreenReturnsToTheMainScreenAndOnTheMainScreenLeaves() {
		main = MainScreen.start();
		MainActivity activity = main.get();
		// showFragment(i) for i from 1 to 4 must show these classes in this order.
		Class<?>[] screens = {FragmentKeyDates.class, FragmentSmokingDetails.class, FragmentDailyPic.class, FragmentHelp.class};

		for (int i = 1; i <= 4; i++) {
			activity.showFragment(i);
			assertEquals(screens[i - 1], MainScreen.shown(activity).getClass());
			activity.onBackPressed();
			assertTrue(MainScreen.shown(activity) instanceof FragmentMain);
		}
		// Only back on the main screen itself finishes the activity.
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}
}
