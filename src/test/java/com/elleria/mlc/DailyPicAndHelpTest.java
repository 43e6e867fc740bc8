/*
 * Robolectric tests that open the daily picture screen and the help screen through
 * MainActivity.showFragment and check what each one shows.
 */
package com.elleria.mlc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DailyPicAndHelpTest {
	private ActivityController<MainActivity> main;
	private MainActivity activity;

	@Before
	public void setUp() {
		main = MainScreen.start();
		activity = main.get();
	}

	@After
	public void tearDown() {
		main.destroy();
	}

	@Test
	public void dailyPicShowsThePictureAndDescriptionOfTheDayOfTheMonth() throws Exception {
		// The picture and description are chosen by the day of the month, so the expected values
		// are read from today's date when the test runs.
		int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		activity.showFragment(3);
		// shown idles the main looper, so the replace transaction has committed before any view is
		// looked up.
		MainScreen.shown(activity);

		ImageView picture = (ImageView) activity.findViewById(R.id.imageViewDailyPic);
		// Resource IDs are found by reflection on R. On day 7 this reads drawable b07, which is
		// zero-padded, and string daily_pic_description_7, which is not.
		int expectedPicture = R.drawable.class.getField(String.format("b%02d", day)).getInt(null);
		// Compares the resource the drawable was created from rather than the bitmaps themselves.
		assertEquals(expectedPicture, shadowOf(picture.getDrawable()).getCreatedFromResId());
		int expectedDescription = R.string.class.getField("daily_pic_description_" + day).getInt(null);
		assertEquals(activity.getString(expectedDescription),
				((TextView) activity.findViewById(R.id.textViewDailyPicDescription)).getText().toString());
	}

	@Test
	public void helpShowsTheHelpText() {
		activity.showFragment(4);
		ViewGroup help = (ViewGroup) MainScreen.shown(activity).getView();

		// The top help text is expected as the first child of the help fragment's root view.
		assertEquals(activity.getString(R.string.help_text_top), ((TextView) help.getChildAt(0)).getText().toString());
	}
}
