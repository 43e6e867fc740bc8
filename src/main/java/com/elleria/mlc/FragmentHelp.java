/*
 * Shows the help screen: onCreateView inflates fragment_help without attaching it to the container
 * and neither reads nor changes any of its views.
 */
package com.elleria.mlc;

import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class FragmentHelp extends Fragment {
	
	private final String TAG = "FragmentDailyPic";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		Log.i(TAG, "onCreateView");
		
		View v = inflater.inflate(R.layout.fragment_help, container,false);
		
		return v;
	}	
}
