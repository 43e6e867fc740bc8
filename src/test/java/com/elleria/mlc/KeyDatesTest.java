/*
 * Robolectric tests for the key dates screen. Each test first stores three fixed instants, starts
 * MainActivity and shows screen 1. The first test edits fields through the shared date and time
 * pickers, saves, and then checks both the stored preferences and the seconds that FragmentMain
 * works out from them. The second test checks that invalid dates are refused with a toast and
 * leave both the preferences and FragmentMain's static quit date unchanged.
 */
package com.elleria.mlc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class KeyDatesTest {
	/**
	 * Fixed local-time instants, so the field text shown on the screen can be predicted exactly.
	 */
	private static final long BIRTH = time(1980, Calendar.MAY, 20, 0, 0);
	private static final long START = time(2000, Calendar.JANUARY, 1, 8, 15);
	private static final long QUIT = time(2024, Calendar.MARCH, 10, 21, 45);

	private ActivityController<MainActivity> main;
	private MainActivity activity;
	private SharedPreferences preferences;

	/**
	 * clear() zeroes the seconds and milliseconds, so these values match what the screen saves
	 * from its minute-level pickers.
	 */
	private static long time(int year, int month, int day, int hour, int minute) {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(year, month, day, hour, minute);
		return calendar.getTimeInMillis();
	}

	@Before
	public void setUp() {
		// Cost 1.0 per twenty, 20 a day and strength 0. Only the dates matter to these tests.
		MainScreen.store(BIRTH, START, QUIT, 1.0f, 20, 0);
		main = MainScreen.start();
		activity = main.get();
		preferences = PreferenceManager.getDefaultSharedPreferences(activity);
		activity.showFragment(1);
		MainScreen.shown(activity);
	}

	@After
	public void tearDown() {
		main.destroy();
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private DatePicker datePicker() {
		return (DatePicker) activity.findViewById(R.id.datePickerKeyDates);
	}

	@Test
	public void editedDatesAreSavedAndTheMainScreenComputesFromThem() {
		assertEquals("1980-05-20", text(R.id.editTextKeyDatesDateOfBirth));
		assertEquals("2000-01-01", text(R.id.editTextKeyDatesStartDate));
		assertEquals("08:15", text(R.id.editTextKeyDatesStartTime));
		assertEquals("2024-03-10", text(R.id.editTextKeyDatesQuitDate));
		assertEquals("21:45", text(R.id.editTextKeyDatesQuitTime));

		// Clicking a field ties the shared picker to it, and each picker change rewrites that
		// field's text at once.
		MainScreen.click(activity, R.id.editTextKeyDatesQuitDate);
		datePicker().updateDate(2025, Calendar.JUNE, 1);
		assertEquals("2025-06-01", text(R.id.editTextKeyDatesQuitDate));
		// Changing the quit date keeps its time of 21:45.
		assertEquals("21:45", text(R.id.editTextKeyDatesQuitTime));

		MainScreen.click(activity, R.id.editTextKeyDatesStartTime);
		((TimePicker) activity.findViewById(R.id.timePickerKeyDates)).setHour(9);
		// Setting the hour keeps the minute, so 08:15 becomes 09:15.
		assertEquals("09:15", text(R.id.editTextKeyDatesStartTime));
		assertEquals("2000-01-01", text(R.id.editTextKeyDatesStartDate));

		MainScreen.click(activity, R.id.buttonKeyDatesTopBarSave);
		assertTrue(MainScreen.shown(activity) instanceof FragmentMain);
		long start = time(2000, Calendar.JANUARY, 1, 9, 15);
		long quit = time(2025, Calendar.JUNE, 1, 21, 45);
		assertEquals(BIRTH, preferences.getLong("prefs_date_of_birth", 0));
		assertEquals(start, preferences.getLong("prefs_start_date", 0));
		assertEquals(quit, preferences.getLong("prefs_quit_date", 0));

		// Waits for the worker to recompute. From 2000-01-01 09:15 to 2025-06-01 21:45 the
		// expected value is that span in whole seconds.
		MainScreen.tick();
		assertEquals((quit - start) / 1000, FragmentMain.secondsSmokedFor);
	}

	@Test
	public void saveRefusesDatesOutOfOrderOrInTheFuture() {
		// 1 January of next year is always in the future.
		int nextYear = Calendar.getInstance().get(Calendar.YEAR) + 1;
		// Each row holds the field to edit, the year to set on 1 January, and the toast that save
		// must show: a birth in 2001 after the 2000 start, a quit in 1999 before the start, and a
		// quit next year.
		int[][] cases = {
				{R.id.editTextKeyDatesDateOfBirth, 2001, R.string.start_date_should_be_greater_then_date_of_birth},
				{R.id.editTextKeyDatesQuitDate, 1999, R.string.quit_date_should_be_greater_then_start_date},
				{R.id.editTextKeyDatesQuitDate, nextYear, R.string.you_cannot_set_a_future_date}};

		for (int[] c : cases) {
			// Shows a fresh key dates screen for each case, so the previous case's unsaved edit
			// does not carry over.
			activity.showFragment(1);
			MainScreen.shown(activity);
			MainScreen.click(activity, c[0]);
			datePicker().updateDate(c[1], Calendar.JANUARY, 1);
			MainScreen.click(activity, R.id.buttonKeyDatesTopBarSave);

			assertEquals(activity.getString(c[2]), ShadowToast.getTextOfLatestToast());
			// A refused save stays on the key dates screen instead of returning to the main one.
			assertTrue(MainScreen.shown(activity) instanceof FragmentKeyDates);
			assertEquals(BIRTH, preferences.getLong("prefs_date_of_birth", 0));
			assertEquals(QUIT, preferences.getLong("prefs_quit_date", 0));
			// FragmentMain's static quit date must also still hold the stored value.
			assertEquals(QUIT, FragmentMain.dateQuit.getTime());
		}
	}
}
