/*
 * Shows a picture and a caption chosen by the current day of the month. onCreateView inflates the
 * layout, keeps its image and text views, and reads the day from Calendar. getPicOfTheDay then
 * maps day N to the drawable bNN and the string daily_pic_description_N and puts both into those
 * views. No state is kept beyond the two view fields.
 */
package com.elleria.mlc;

import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Calendar;

public class FragmentDailyPic extends Fragment {
	
	private final String TAG = "FragmentDailyPic";
	
	ImageView imageViewPic;
	TextView textViewDescription;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		Log.i(TAG, "onCreateView");
		
		View v = inflater.inflate(R.layout.fragment_daily_pic, container,false);
		
		imageViewPic = (ImageView) v.findViewById(R.id.imageViewDailyPic);
		textViewDescription = (TextView) v.findViewById(R.id.textViewDailyPicDescription);
		
		// Calendar.getInstance uses the device's default time zone, so the picture changes at
		// local midnight.
		Calendar c = Calendar.getInstance(); 
	    // DAY_OF_MONTH runs from 1 to 31, which matches the case labels one to one.
	    int dayOfMonth = c.get(Calendar.DAY_OF_MONTH);
	    		
		// Runs before v is returned, after the two fields have been set from v, so the setters act
		// on this fragment's new views.
		getPicOfTheDay(dayOfMonth);
		
		return v;
	}	
	
	private void getPicOfTheDay(int dayOfMonth) {
		// 0 and the empty string mark that no case matched; in that case the layout's own image
		// and text are left in place.
		int idPic = 0;
		String description = "";
		
		// Example: on the 7th, b07 and daily_pic_description_7 are chosen; cases 29 to 31 are only
		// reached in months that have those days.
		switch(dayOfMonth) {
		case 1:
			idPic = R.drawable.b01;
			// getString needs the fragment attached to an activity, which it is during
			// onCreateView.
			description = getString(R.string.daily_pic_description_1);
    		break;
		case 2:
			idPic = R.drawable.b02;
			description = getString(R.string.daily_pic_description_2);
    		break;
		case 3:
			idPic = R.drawable.b03;
			description = getString(R.string.daily_pic_description_3);
    		break;
		case 4:
			idPic = R.drawable.b04;
			description = getString(R.string.daily_pic_description_4);
    		break;
		case 5:
			idPic = R.drawable.b05;
			description = getString(R.string.daily_pic_description_5);
    		break;
		case 6:
			idPic = R.drawable.b06;
			description = getString(R.string.daily_pic_description_6);
    		break;
		case 7:
			idPic = R.drawable.b07;
			description = getString(R.string.daily_pic_description_7);
    		break;
		case 8:
			idPic = R.drawable.b08;
			description = getString(R.string.daily_pic_description_8);
    		break;
		case 9:
			idPic = R.drawable.b09;
			description = getString(R.string.daily_pic_description_9);
    		break;
		case 10:
			idPic = R.drawable.b10;
			description = getString(R.string.daily_pic_description_10);
    		break;
		case 11:
			idPic = R.drawable.b11;
			description = getString(R.string.daily_pic_description_11);
    		break;
		case 12:
			idPic = R.drawable.b12;
			description = getString(R.string.daily_pic_description_12);
    		break;
		case 13:
			idPic = R.drawable.b13;
			description = getString(R.string.daily_pic_description_13);
    		break;
		case 14:
			idPic = R.drawable.b14;
			description = getString(R.string.daily_pic_description_14);
    		break;
		case 15:
			idPic = R.drawable.b15;
			description = getString(R.string.daily_pic_description_15);
    		break;
		case 16:
			idPic = R.drawable.b16;
			description = getString(R.string.daily_pic_description_16);
    		break;
		case 17:
			idPic = R.drawable.b17;
			description = getString(R.string.daily_pic_description_17);
    		break;
		case 18:
			idPic = R.drawable.b18;
			description = getString(R.string.daily_pic_description_18);
    		break;
		case 19:
			idPic = R.drawable.b19;
			description = getString(R.string.daily_pic_description_19);
    		break;
		case 20:
			idPic = R.drawable.b20;
			description = getString(R.string.daily_pic_description_20);
    		break;
		case 21:
			idPic = R.drawable.b21;
			description = getString(R.string.daily_pic_description_21);
    		break;
		case 22:
			idPic = R.drawable.b22;
			description = getString(R.string.daily_pic_description_22);
    		break;
		case 23:
			idPic = R.drawable.b23;
			description = getString(R.string.daily_pic_description_23);
    		break;
		case 24:
			idPic = R.drawable.b24;
			description = getString(R.string.daily_pic_description_24);
    		break;
		case 25:
			idPic = R.drawable.b25;
			description = getString(R.string.daily_pic_description_25);
    		break;
		case 26:
			idPic = R.drawable.b26;
			description = getString(R.string.daily_pic_description_26);
    		break;
		case 27:
			idPic = R.drawable.b27;
			description = getString(R.string.daily_pic_description_27);
    		break;
		case 28:
			idPic = R.drawable.b28;
			description = getString(R.string.daily_pic_description_28);
    		break;
		case 29:
			idPic = R.drawable.b29;
			description = getString(R.string.daily_pic_description_29);
    		break;
		case 30:
			idPic = R.drawable.b30;
			description = getString(R.string.daily_pic_description_30);
    		break;
		case 31:
			idPic = R.drawable.b31;
			description = getString(R.string.daily_pic_description_31);
    		break;
    	}
    	
		// A valid resource id is never 0, so this only skips when no case matched.
		if(idPic != 0){
			imageViewPic.setImageResource(idPic);
		}
		// An empty description string resource would also leave the layout's text unchanged.
		if(description.length() > 0) {
			textViewDescription.setText(description);
		}		 
	}	
}
