/*
 * Robolectric tests of the main screen's readouts and meters. Each test stores dates and smoking
 * details relative to the current time, starts MainActivity through MainScreen, and reads the text
 * views and CustomMeter percentages. Other tests cover the defaults written on a first run with no
 * stored values, the explanation dialog behind each readout, the age, years-smoked and strength
 * bands that set the meters' spans, the error texts for a quit date in the future, and the
 * clamping of the meters themselves.
 */
package com.elleria.mlc;

import static com.elleria.mlc.MainScreen.DAY;
import static com.elleria.mlc.MainScreen.HOUR;
import static com.elleria.mlc.MainScreen.YEAR;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	/**
	 * Stays null when a test never starts the activity or has already destroyed it, which is why
	 * tearDown checks for null.
	 */
	private ActivityController<MainActivity> main;

	@After
	public void tearDown() {
		if (main != null) main.destroy();
	}

	private String text(int id) {
		return ((TextView) main.get().findViewById(id)).getText().toString();
	}

	private float meter(int id) {
		return ((CustomMeter) main.get().findViewById(id)).getPercentage();
	}

	@Test
	public void showsTheReadoutsOfTheStoredDatesAndDetails() throws Exception {
		// Aged 45, smoked ten years at strength 0, quit two and a half days (and 30 s) ago.
		long now = System.currentTimeMillis();
		// The extra 30 s keeps the elapsed time past the 2 d 12 h boundary while the test runs.
		long quit = now - (2 * DAY + 12 * HOUR + 30 * 1000);
		MainScreen.store(now - 45 * YEAR, quit - 10 * YEAR, quit, 10.0f, 20, 0);
		main = MainScreen.start();

		// The extra 30 seconds do not reach a whole minute, so the minute field shows 0.
		assertEquals("0y, 2d, 12h, 0m", text(R.id.textViewNonSmokerFor));
		// 50 cigarettes not smoked, at 349 seconds each.
		assertTrue(text(R.id.textViewLifeExpectancy), text(R.id.textViewLifeExpectancy).startsWith("+ 0y, 0d, 4h, 50m, 5"));
		// 2.5 days at 20 a day gives 50.
		assertTrue(text(R.id.textViewNotSmoked), text(R.id.textViewNotSmoked).startsWith("X 50.00"));
		// 50 cigarettes are 2.5 packs of twenty at 10.00 each.
		assertEquals("$25.00", ((CustomMeterSaving) main.get().findViewById(R.id.customMeterSaving)).getValue());
		// A tolerance of 5 lets the value move slightly while the test runs.
		assertEquals(23976, Integer.parseInt(text(R.id.textViewFatalities)), 5);
		assertEquals(99.8316, Double.parseDouble(text(R.id.textViewHeartAttackRisk).replace("%", "")), 0.0001);
		assertEquals(99.9158, Double.parseDouble(text(R.id.textViewLungCancerRisk).replace("%", "")), 0.0001);
		// The 2 is whole days since the quit, with the half day dropped. For age 45, ten years
		// smoked and strength 0, the bands give 16 weeks for circulation, 8 years for lung health
		// and 11 weeks for cravings.
		assertEquals(100 * (1 - 2f / (16 * 7)), meter(R.id.customMeterCirculation), 0.001);
		assertEquals(100 * (1 - 2f / (8 * 365)), meter(R.id.customMeterLungHealth), 0.001);
		assertEquals(100 * (1 - 2f / (11 * 7)), meter(R.id.customMeterCravings), 0.001);
		// Both meters have reached the lowest value the meter allows, 0.01, as
		// metersClampTheirPercentages shows.
		assertEquals(0.01f, meter(R.id.customMeterCarbonMonoxide), 0);
		assertEquals(0.01f, meter(R.id.customMeterNicotine), 0);

		// The daily message string is chosen by the day of the month, with no zero padding.
		int day = Calendar.getInstance().get(Calendar.DATE);
		int message = R.string.class.getField("daily_message_" + day).getInt(null);
		assertEquals(main.get().getString(message), text(R.id.textViewDailyMessage));
	}

	@Test
	public void firstRunStoresTheDefaults() {
		// Nothing is stored first, so the screen has to write its own defaults.
		main = MainScreen.start();

		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(main.get());
		assertEquals(1.0f, preferences.getFloat("prefs_cost_per_twenty", 0), 0);
		assertEquals(20, preferences.getInt("prefs_smoked_per_day", 0));
		assertEquals(0, preferences.getInt("prefs_strength", -1));
		assertEquals(FragmentMain.dateOfBirth.getTime(), preferences.getLong("prefs_date_of_birth", 0));
		// Today from 00:00 to 00:30.
		assertEquals(30 * 60 * 1000, preferences.getLong("prefs_quit_date", 0) - preferences.getLong("prefs_start_date", 0));
		// The default span is 30 minutes, which the worker reports as 1800 seconds.
		assertEquals(30 * 60, FragmentMain.secondsSmokedFor);
	}

	@Test
	public void eachReadoutOpensItsDialogAndOkClosesIt() {
		main = MainScreen.start();
		// Each row holds the readout's layout ID, then the expected heading and message strings of
		// its dialog.
		int[][] readouts = {
				{R.id.linearLayoutMainLifeExpectancyIncrease, R.string.heading_life_expectancy, R.string.text_life_exceptancy},
				{R.id.linearLayoutMainFatalities, R.string.heading_fatalities, R.string.text_fatalities},
				{R.id.linearLayoutMainHeartAttackRisk, R.string.heading_heart_attack_risk, R.string.text_heart_attack_risk},
				{R.id.linearLayoutMainLungCancerRisk, R.string.heading_lung_cancer_risk, R.string.text_lung_cancer_risk},
				{R.id.linearLayoutMainSaving, R.string.heading_saving, R.string.text_saving},
				{R.id.linearLayoutMainNonSmokerFor, R.string.heading_non_smoker_for, R.string.text_non_smoker_for},
				{R.id.linearLayoutMainCirculation, R.string.heading_circulation, R.string.text_circulation},
				{R.id.linearLayoutMainLungHealth, R.string.heading_lung_health, R.string.text_lung_health},
				{R.id.linearLayoutMainCarbonMonoxide, R.string.heading_carbon_monoxide, R.string.text_carbon_monoxide},
				{R.id.linearLayoutMainCravings, R.string.heading_cravings, R.string.text_cravings},
				{R.id.linearLayoutMainNicotineLevels, R.string.heading_nicotine, R.string.text_nicotine},
				{R.id.linearLayoutMainNotSmoked, R.string.heading_not_smoked, R.string.text_not_smoked},
				{R.id.linearLayoutMainDailyMessage, R.string.heading_daily_message, R.string.text_daily_message}};

		for (int[] readout : readouts) {
			MainScreen.click(main.get(), readout[0]);
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertTrue(dialog.isShowing());
			assertEquals(main.get().getString(readout[1]), ((TextView) dialog.findViewById(R.id.textViewDialogHeading)).getText().toString());
			assertEquals(main.get().getString(readout[2]), ((TextView) dialog.findViewById(R.id.textViewDialogMessage)).getText().toString());
			// The OK button must close the dialog before the next readout is clicked.
			dialog.findViewById(R.id.buttonDialogOk).performClick();
			assertFalse(dialog.isShowing());
		}
	}

	@Test
	public void metersFollowTheAgeYearsSmokedAndStrengthBands() {
		// age, years smoked, strength, then the circulation multiplier, lung health years and
		// cravings weeks that the bands give.
		int[][] cases = {
				{18, 1, 0, 8, 3, 6},
				{25, 4, 1, 10, 7, 10},
				{35, 8, 2, 12, 11, 17},
				{55, 25, 1, 22, 13, 22},
				{65, 35, 2, 22, 16, 32}};

		for (int[] c : cases) {
			long now = System.currentTimeMillis();
			long quit = now - 7 * DAY - HOUR;
			MainScreen.store(now - c[0] * YEAR, quit - c[1] * YEAR, quit, 1.0f, 20, c[2]);
			main = MainScreen.start();

			String band = "age " + c[0] + ", smoked " + c[1];
			assertEquals(band, 100 * (1 - 1f / c[3]), meter(R.id.customMeterCirculation), 0.001);
			assertEquals(band, 100 * (1 - 7f / (c[4] * 365)), meter(R.id.customMeterLungHealth), 0.001);
			assertEquals(band, 100 * (1 - 1f / c[5]), meter(R.id.customMeterCravings), 0.001);
			// Destroys each run inside the loop and clears main, so tearDown does not destroy the
			// same activity twice.
			main.destroy();
			main = null;
		}
	}

	@Test
	public void aQuitDateInTheFutureShowsTheErrorTexts() {
		long now = System.currentTimeMillis();
		// A quit date two days ahead is enough to switch both readouts to their error texts.
		MainScreen.store(now - 40 * YEAR, now - 20 * YEAR, now + 2 * DAY, 1.0f, 20, 0);
		main = MainScreen.start();

		assertEquals("Please check date settings.", text(R.id.textViewLifeExpectancy));
		assertEquals("Invalid dates entered.", text(R.id.textViewNonSmokerFor));
	}

	@Test
	public void metersClampTheirPercentages() {
		Context context = RuntimeEnvironment.getApplication();
		CustomMeter meter = new CustomMeter(context);
		// 150 is clamped to 99.9, and the pointer's layout weights split as 0.001 above and 0.999
		// below, that is 1 minus the fraction and the fraction itself.
		meter.setPercentage(150);
		assertEquals(99.9f, meter.getPercentage(), 0);
		assertEquals(0.001f, ((LinearLayout.LayoutParams) meter.viewAbovePointer.getLayoutParams()).weight, 0.00001);
		assertEquals(0.999f, ((LinearLayout.LayoutParams) meter.viewBelowPointer.getLayoutParams()).weight, 0.00001);
		meter.setPercentage(0);
		assertEquals(0.01f, meter.getPercentage(), 0);

		CustomMeterSaving saving = new CustomMeterSaving(context);
		// The saving meter has a floor of 0.1 but no ceiling, so 250 is kept as given.
		saving.setPercentage(0);
		assertEquals(0.1f, saving.getPercentage(), 0);
		saving.setPercentage(250);
		assertEquals(250f, saving.getPercentage(), 0);
	}
}
