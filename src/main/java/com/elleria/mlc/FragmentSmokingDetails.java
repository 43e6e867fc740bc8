/*
 * Lets the user edit cost per twenty, number smoked per day and a strength level, restoring all
 * three from SharedPreferences when the view is built. Two text fields hold the numbers, while
 * three buttons act as a radio group: each tap sets strength to 0, 1 or 2 and swaps backgrounds so
 * that one shows as selected. Save parses the fields, writes changed values to preferences and to
 * FragmentMain's static fields, then returns to fragment 0.
 */
package com.elleria.mlc;

import android.app.Fragment;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

public class FragmentSmokingDetails extends Fragment {
	private final String TAG="FragmentSmokingDetails";
	
	SharedPreferences sharedPreferences;
	MainActivity mainActivity;
	
	Button buttonSave;
	EditText editTextCostPerTwenty;
	float costPerTwenty;
	EditText editTextSmokedPerDay;
	int smokedPerDay;
	Button buttonLow;
	Button buttonMed;
	Button buttonHigh;
	/**
	 * Selected level: 0 low, 1 medium, 2 high, matching the button backgrounds.
	 */
	int strength;

	/** default ctor */
    public FragmentSmokingDetails() { }
    
	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG,"onCreateView");
        
        View view;
		
        view=inflater.inflate(R.layout.fragment_smoking_details, container, false);
        
        sharedPreferences=PreferenceManager.getDefaultSharedPreferences(getActivity());

        mainActivity=(MainActivity)getActivity();

        buttonSave=(Button)view.findViewById(R.id.buttonSmokingDetailsTopBarSave);
        editTextCostPerTwenty=(EditText)view.findViewById(R.id.editTextSmokingDetailsCostPerTwenty);
        editTextSmokedPerDay=(EditText)view.findViewById(R.id.editTextSmokingDetailsSmokedPerDay);
        buttonLow=(Button)view.findViewById(R.id.buttonSmokingDetailsStrengthLow);
        buttonMed=(Button)view.findViewById(R.id.buttonSmokingDetailsStrengthMed);
        buttonHigh=(Button)view.findViewById(R.id.buttonSmokingDetailsStrengthHigh);
        
        // Saving has no validation step and always leaves the screen, even when a field fails to
        // parse.
        buttonSave.setOnClickListener(new OnClickListener() {
			@Override public void onClick(View v) {
				saveValues();
				
				mainActivity.showFragment(0);
        }});
        
        buttonLow.setOnClickListener(new OnClickListener() {
			@Override public void onClick(View v) {
				strength=0;
				
        		buttonLow.setBackgroundResource(R.drawable.button_low_selected);
        		buttonMed.setBackgroundResource(R.drawable.button_med);
        		buttonHigh.setBackgroundResource(R.drawable.button_high);
        }});
        
        buttonMed.setOnClickListener(new OnClickListener() {
			@Override public void onClick(View v) {
				strength=1;

        		buttonLow.setBackgroundResource(R.drawable.button_low);
        		buttonMed.setBackgroundResource(R.drawable.button_med_selected);
        		buttonHigh.setBackgroundResource(R.drawable.button_high);
        }});
        
        buttonHigh.setOnClickListener(new OnClickListener() {
			@Override public void onClick(View v) {
				strength=2;

        		buttonLow.setBackgroundResource(R.drawable.button_low);
        		buttonMed.setBackgroundResource(R.drawable.button_med);
        		buttonHigh.setBackgroundResource(R.drawable.button_high_selected);
        }});

        restoreState();
        
        return view;
    }
	
	/**
	 * Defaults when keys are absent are 1.0 per twenty, 20 a day and strength 0. A stored strength
	 * outside 0..2 leaves the backgrounds as the layout set them.
	 */
	private void restoreState() {
		costPerTwenty=sharedPreferences.getFloat("prefs_cost_per_twenty",1.0f);
		// String concatenation gives the float's own text form, so the default shows as "1.0".
		editTextCostPerTwenty.setText(""+costPerTwenty);
		
		smokedPerDay=sharedPreferences.getInt("prefs_smoked_per_day",20);
		editTextSmokedPerDay.setText(""+smokedPerDay);

		strength=sharedPreferences.getInt("prefs_strength",0);
		switch(strength) {
		case 0:
    		buttonLow.setBackgroundResource(R.drawable.button_low_selected);
    		buttonMed.setBackgroundResource(R.drawable.button_med);
    		buttonHigh.setBackgroundResource(R.drawable.button_high);
			break;
		case 1:
    		buttonLow.setBackgroundResource(R.drawable.button_low);
    		buttonMed.setBackgroundResource(R.drawable.button_med_selected);
    		buttonHigh.setBackgroundResource(R.drawable.button_high);
			break;
		case 2:
    		buttonLow.setBackgroundResource(R.drawable.button_low);
    		buttonMed.setBackgroundResource(R.drawable.button_med);
    		buttonHigh.setBackgroundResource(R.drawable.button_high_selected);
			break;
		}
	}

	/**
	 * Each field is handled in its own try, so a parse failure in one, such as "abc" for cost, is
	 * printed and skipped while the others still save.
	 */
	protected void saveValues() {
		// smoking details
		Editor editor=sharedPreferences.edit();
		
		// save cost per twenty
		try {
			// Starts from FragmentMain's value, so an empty field means no change; only a
			// differing value is copied back and put.
			float value=FragmentMain.costPerTwenty;
    		String text=editTextCostPerTwenty.getText().toString();
    		if(text.length()>0) {
    			value=Float.valueOf(text);
    		}
    		if(value!=FragmentMain.costPerTwenty) {
    			FragmentMain.costPerTwenty=value;
    			editor.putFloat("prefs_cost_per_twenty",value);
    		}
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		// save smoked per day
		try {
			int value=FragmentMain.smokedPerDay;
    		String text=editTextSmokedPerDay.getText().toString();
    		if(text.length()>0) {
    			value=Integer.valueOf(text);
    		}
    		if(value!=FragmentMain.smokedPerDay) {
    	    	FragmentMain.smokedPerDay=value;
    			editor.putInt("prefs_smoked_per_day",value);
    		}
		} catch(Exception e) {
			e.printStackTrace();
		}

		// save strength
		try {
    		if(strength!=FragmentMain.strength) {
    			FragmentMain.strength=strength;
    			editor.putInt("prefs_strength",strength);
    		}
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		
		// Puts from all three blocks are written together in one synchronous commit.
		editor.commit();
	}
}
