/*
 * Robolectric tests of the main screen's menus and the Back key. On a default phone configuration
 * the menu is a popup layout inside the activity, and the test walks each choice to its screen,
 * dialog or browser intent. Under the large qualifier MainActivity.isTablet is true, and the same
 * choices are reached through dialogs and a separate help button. The remaining tests check the
 * savings dialog's figures and that Back closes any open menu before it lets the activity finish.
 */
package com.elleria.mlc;

import static com.elleria.mlc.MainScreen.YEAR;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
	private ActivityController<MainActivity> main;
	private MainActivity activity;

	@After
	public void tearDown() {
		main.destroy();
	}

	private void start() {
		main = MainScreen.start();
		activity = main.get();
	}

	private void click(int id) {
		MainScreen.click(activity, id);
	}

	/**
	 * Clicks inside the latest dialog, then idles through shown so the fragment change or next
	 * dialog is in place.
	 */
	private void clickInDialog(int id) {
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
		MainScreen.shown(activity);
	}

	private boolean visible(int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/**
	 * Back from any screen other than the main one must return to FragmentMain, which also resets
	 * the state for the next choice.
	 */
	private void assertScreen(Class<?> screen) {
		assertEquals(screen, MainScreen.shown(activity).getClass());
		activity.onBackPressed();
		assertEquals(FragmentMain.class, MainScreen.shown(activity).getClass());
	}

	private void assertDialog(int heading, String message) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(activity.getString(heading), ((TextView) dialog.findViewById(R.id.textViewDialogHeading)).getText().toString());
		assertEquals(message, ((TextView) dialog.findViewById(R.id.textViewDialogMessage)).getText().toString());
		// Dismissing the dialog keeps it from becoming the latest dialog seen by the next check.
		dialog.dismiss();
	}

	private void assertExtrasOpened() {
		// Extras opens developer_url with an ACTION_VIEW intent rather than a screen inside the
		// app.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(activity.getString(R.string.developer_url), intent.getDataString());
	}

	@Test
	public void phoneMenuPopupLeadsToEachChoice() {
		long now = System.currentTimeMillis();
		// Started 11 years ago and quit 1 year ago, that is ten years smoked, which the cost check
		// below depends on.
		MainScreen.store(now - 40 * YEAR, now - 11 * YEAR, now - YEAR, 1.0f, 20, 0);
		start();
		assertFalse(MainActivity.isTablet);
		// On a phone the help button is hidden, and help is reached from the popup instead.
		assertFalse(visible(R.id.buttonMainHelp));

		click(R.id.buttonMainMenu);
		assertTrue(visible(R.id.relativeLayoutPopupMenu));
		click(R.id.buttonPopupMenuMlcSettings);
		assertFalse(visible(R.id.relativeLayoutPopupMenu));
		// Choosing settings closes the main popup and opens the settings popup in its place.
		assertTrue(visible(R.id.relativeLayoutPopupMlcSettings));
		click(R.id.buttonPopupMlcSettingsKeyDates);
		assertScreen(FragmentKeyDates.class);

		click(R.id.buttonMainMenu);
		click(R.id.buttonPopupMenuMlcSettings);
		click(R.id.buttonPopupMlcSmokingDetails);
		assertScreen(FragmentSmokingDetails.class);

		click(R.id.buttonMainMenu);
		click(R.id.buttonPopupMenuDialyPic);
		assertScreen(FragmentDailyPic.class);

		click(R.id.buttonMainMenu);
		click(R.id.buttonPopupMenuHelp);
		assertScreen(FragmentHelp.class);

		// Lets the worker refresh its totals before the cost dialog reads them.
		MainScreen.tick();
		click(R.id.buttonMainMenu);
		click(R.id.buttonPopupMenuCost);
		// Ten years smoked at 20 a day and 1.00 per twenty.
		assertDialog(R.string.heading_cost, activity.getString(R.string.text_cost, "$3650.00"));

		click(R.id.buttonMainMenu);
		click(R.id.buttonPopupMenuAbout);
		assertDialog(R.string.heading_about, activity.getString(R.string.text_about));

		click(R.id.buttonMainMenu);
		click(R.id.buttonPopupMenuExtras);
		assertExtrasOpened();
		// Extras also closes the popup.
		assertFalse(visible(R.id.relativeLayoutPopupMenu));

		click(R.id.buttonMainMenu);
		click(R.id.buttonPopupMenuCancel);
		assertFalse(visible(R.id.relativeLayoutPopupMenu));

		click(R.id.buttonMainMenu);
		click(R.id.buttonPopupMenuMlcSettings);
		click(R.id.buttonPopupMlcSettingsCancel);
		assertFalse(visible(R.id.relativeLayoutPopupMlcSettings));
	}

	@Test
	@Config(qualifiers = "large")
	public void tabletMenuDialogsLeadToEachChoice() {
		start();
		assertTrue(MainActivity.isTablet);

		click(R.id.buttonMainMenu);
		clickInDialog(R.id.buttonDialogMenuMlcSettings);
		clickInDialog(R.id.buttonDialogMlcSettingsKeyDates);
		assertScreen(FragmentKeyDates.class);

		click(R.id.buttonMainMenu);
		clickInDialog(R.id.buttonDialogMenuMlcSettings);
		clickInDialog(R.id.buttonDialogMlcSettingsSmokingDetails);
		assertScreen(FragmentSmokingDetails.class);

		click(R.id.buttonMainMenu);
		clickInDialog(R.id.buttonDialogMenuDialyPic);
		assertScreen(FragmentDailyPic.class);

		click(R.id.buttonMainMenu);
		clickInDialog(R.id.buttonDialogMenuExtras);
		assertExtrasOpened();

		// On a tablet, About and Help are reached through the separate help button.
		click(R.id.buttonMainHelp);
		clickInDialog(R.id.buttonDialogHelpAbout);
		assertDialog(R.string.heading_about, activity.getString(R.string.text_about));

		click(R.id.buttonMainHelp);
		clickInDialog(R.id.buttonDialogHelpHelp);
		assertScreen(FragmentHelp.class);

		click(R.id.buttonMainMenu);
		Dialog menu = ShadowDialog.getLatestDialog();
		// With the menu dialog showing, Back closes the dialog and does not finish the activity.
		activity.onBackPressed();
		assertFalse(menu.isShowing());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void savingsShowsTheProjectionOfTheStoredDetails() {
		long now = System.currentTimeMillis();
		MainScreen.store(now - 40 * YEAR, now - 20 * YEAR, now - YEAR, 8.0f, 10, 0);
		start();

		click(R.id.buttonMainMenu);
		// The first two figures follow from the existing note: 4.00 a day and 4.00 × 30 = 120.00 a
		// month. The third is 4.00 × 365 = 1460.00.
		click(R.id.buttonPopupMenuSavings);
		// 10 a day at 8.00 per twenty: 4.00 a day, 30 days a month, 365 a year.
		assertDialog(R.string.heading_savings, activity.getString(R.string.text_savings, "$4.00", "$120.00", "$1460.00", "$36500.00"));
	}

	@Test
	public void backClosesAnOpenMenuBeforeItLeaves() {
		start();

		click(R.id.buttonMainMenu);
		activity.onBackPressed();
		assertFalse(visible(R.id.relativeLayoutPopupMenu));

		click(R.id.buttonMainMenu);
		click(R.id.buttonPopupMenuMlcSettings);
		activity.onBackPressed();
		assertFalse(visible(R.id.relativeLayoutPopupMlcSettings));
		assertFalse(activity.isFinishing());

		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}
}
