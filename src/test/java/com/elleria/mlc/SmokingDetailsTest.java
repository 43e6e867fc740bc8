/*
 * Checks the smoking-details screen of MainActivity. Its fields start from the values stored in
 * setUp, and edits and the strength buttons are written to preferences on save. The main screen's
 * saving meter then follows the new values. setUp stores the data, starts the activity and opens
 * the details screen, and each test edits fields and reads back preferences and views.
 */
package com.elleria.mlc;

import static com.elleria.mlc.MainScreen.DAY;
import static com.elleria.mlc.MainScreen.HOUR;
import static com.elleria.mlc.MainScreen.YEAR;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SmokingDetailsTest {
	private ActivityController<MainActivity> main;
	private MainActivity activity;
	private SharedPreferences preferences;

	@Before
	public void setUp() {
		// The quit time is two and a half days (60 hours) before now, which the meter check at the
		// end relies on; the other two dates are 40 and 10 years before it.
		long quit = System.currentTimeMillis() - (2 * DAY + 12 * HOUR);
		MainScreen.store(quit - 40 * YEAR, quit - 10 * YEAR, quit, 10.0f, 20, 0);
		main = MainScreen.start();
		activity = main.get();
		preferences = PreferenceManager.getDefaultSharedPreferences(activity);
		// Index 2 is FragmentSmokingDetails, as the table of screens in StartTest shows.
		activity.showFragment(2);
		MainScreen.shown(activity);
	}

	@After
	public void tearDown() {
		main.destroy();
	}

	private EditText field(int id) {
		return (EditText) activity.findViewById(id);
	}

	private int background(int id) {
		// Compares buttons by the drawable resource id their background was inflated from, read
		// through Robolectric's shadow, so the selected state shows as button_low_selected or
		// button_high_selected.
		return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
	}

	@Test
	public void editedDetailsAreSavedAndTheMoneySavedFollows() {
		assertEquals("10.0", field(R.id.editTextSmokingDetailsCostPerTwenty).getText().toString());
		assertEquals("20", field(R.id.editTextSmokingDetailsSmokedPerDay).getText().toString());
		assertEquals(R.drawable.button_low_selected, background(R.id.buttonSmokingDetailsStrengthLow));
		assertEquals(R.drawable.button_high, background(R.id.buttonSmokingDetailsStrengthHigh));

		field(R.id.editTextSmokingDetailsCostPerTwenty).setText("6.0");
		field(R.id.editTextSmokingDetailsSmokedPerDay).setText("10");
		MainScreen.click(activity, R.id.buttonSmokingDetailsStrengthHigh);
		assertEquals(R.drawable.button_low, background(R.id.buttonSmokingDetailsStrengthLow));
		assertEquals(R.drawable.button_high_selected, background(R.id.buttonSmokingDetailsStrengthHigh));

		MainScreen.click(activity, R.id.buttonSmokingDetailsTopBarSave);
		assertTrue(MainScreen.shown(activity) instanceof FragmentMain);
		// A delta of 0 demands an exact match, which holds because 6.0 parses exactly.
		assertEquals(6.0f, preferences.getFloat("prefs_cost_per_twenty", 0), 0);
		assertEquals(10, preferences.getInt("prefs_smoked_per_day", 0));
		// Clicking High before saving is what turns the stored strength into 2.
		assertEquals(2, preferences.getInt("prefs_strength", 0));

		// Two and a half days at 10 a day is 25 cigarettes, at 0.30 each.
		MainScreen.tick();
		// The meter changes only after MainScreen.tick. Each cigarette costs 6.0 / 20 = 0.30, and
		// 25 × 0.30 = 7.50, shown with a dollar sign and two decimals.
		assertEquals("$7.50", ((CustomMeterSaving) activity.findViewById(R.id.customMeterSaving)).getValue());
	}

	@Test
	public void aCostThatDoesNotParseIsSkippedAndTheOtherFieldsAreSaved() {
		// The comma decimal does not parse. The stored 10.0 stays, yet the screen still closes and
		// the per-day count of 15 is saved.
		field(R.id.editTextSmokingDetailsCostPerTwenty).setText("4,5");
		field(R.id.editTextSmokingDetailsSmokedPerDay).setText("15");
		MainScreen.click(activity, R.id.buttonSmokingDetailsTopBarSave);

		assertTrue(MainScreen.shown(activity) instanceof FragmentMain);
		assertEquals(10.0f, preferences.getFloat("prefs_cost_per_twenty", 0), 0);
		assertEquals(15, preferences.getInt("prefs_smoked_per_day", 0));
	}
}
