package com.elleria.mlc;

import android.app.Activity;
import android.app.Fragment;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

/**
 * Holds one fragment at a time in R.id.frameLayoutFragmentContainer: 0 main, 1 key dates,
 * 2 smoking details, 3 daily picture, 4 help.
 */
public class MainActivity extends Activity {
	private final String TAG = "MainActivity";

	/**
	 * True on large and xlarge screens; set in onCreate before the first fragment is made.
	 */
	public static boolean isTablet = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		int screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		isTablet = screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE;

		setContentView(R.layout.activity_main);

		showFragment(0);
	}

	public void showFragment(int index) {
		Log.i(TAG, "showFragment " + index);

		Fragment fragment;
		switch (index) {
		case 1:
			fragment = new FragmentKeyDates();
			break;
		case 2:
			fragment = new FragmentSmokingDetails();
			break;
		case 3:
			fragment = new FragmentDailyPic();
			break;
		case 4:
			fragment = new FragmentHelp();
			break;
		default:
			fragment = new FragmentMain();
			break;
		}

		getFragmentManager().beginTransaction().replace(R.id.frameLayoutFragmentContainer, fragment).commit();
	}

	@Override
	public void onBackPressed() {
		Fragment fragment = getFragmentManager().findFragmentById(R.id.frameLayoutFragmentContainer);

		// The main screen first closes an open menu; any other screen goes back to the main one.
		if (fragment instanceof FragmentMain) {
			if (!((FragmentMain) fragment).shouldOverrideBackPress()) {
				super.onBackPressed();
			}
		} else {
			showFragment(0);
		}
	}
}
