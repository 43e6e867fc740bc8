/*
 * Test helper shared by the MainActivity tests. store writes the six preference keys the app
 * reads, and it must run before start so the activity reads them on creation. start and tick give
 * the timer worker real wall-clock time and then run whatever it posted on the main looper. shown
 * and click idle that looper, so fragment transactions and click handlers have finished before a
 * test makes its assertions.
 */
package com.elleria.mlc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Starts MainActivity on stored key dates and smoking details, and lets its worker tick. */
final class MainScreen {
	/**
	 * Durations in milliseconds. YEAR is always 365 days, with no leap days.
	 */
	static final long MINUTE = 60 * 1000L, HOUR = 60 * MINUTE, DAY = 24 * HOUR, YEAR = 365 * DAY;

	private MainScreen() {}

	/**
	 * commit() writes the values synchronously, so they are in place before the activity starts
	 * and reads them.
	 */
	static void store(long dateOfBirth, long dateStarted, long dateQuit, float costPerTwenty, int smokedPerDay, int strength) {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putLong("prefs_date_of_birth", dateOfBirth)
				.putLong("prefs_start_date", dateStarted)
				.putLong("prefs_quit_date", dateQuit)
				.putFloat("prefs_cost_per_twenty", costPerTwenty)
				.putInt("prefs_smoked_per_day", smokedPerDay)
				.putInt("prefs_strength", strength)
				.commit();
	}

	static ActivityController<MainActivity> start() {
		// setup() takes the activity through create, start and resume.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		tick();
		return controller;
	}

	/** Waits for a few of the worker's ticks, then runs what they posted to the main thread. */
	static void tick() {
		try {
			// A real sleep, because the worker runs on its own thread and is not paused by
			// Robolectric's looper.
			Thread.sleep(3 * FragmentMain.TIMER_INTERVAL);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		// Runs the tasks the worker posted, so readouts are up to date before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static Fragment shown(Activity activity) {
		// Idling first lets a pending fragment replace commit before the fragment is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		return activity.getFragmentManager().findFragmentById(R.id.frameLayoutFragmentContainer);
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
