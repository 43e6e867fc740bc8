/*
 * Lets the user edit three instants (birth, start and quit), each kept as epoch milliseconds and
 * shown on buttons that act as text fields. Tapping a button records which value is being edited,
 * loads it into the single shared DatePicker or TimePicker and shows only that picker. The picker
 * listeners then write the picked fields back into the matching value and call refreshTexts.
 * restoreState runs after the views and listeners are set up, filling the values from
 * SharedPreferences and updating the labels. Saving checks the order of the instants, then writes
 * changed values to preferences and FragmentMain's static fields before returning to fragment 0.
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
import android.widget.DatePicker;
import android.widget.TimePicker;
import android.widget.Toast;

import java.util.Calendar;
import java.util.Locale;

public class FragmentKeyDates extends Fragment {
	private final String TAG="FragmentKeyDates";

	SharedPreferences sharedPreferences;
	MainActivity mainActivity;

	/**
	 * Epoch-millisecond working copies of the three instants; the picker listeners edit them in
	 * place, and only saveValues persists them.
	 */
	long dateOfBirth;
	long dateStarted;
	long dateQuit;

	/**
	 * Codes for the value the visible picker is editing; whichEditTextEditing holds one of them,
	 * or 0 before any button has been tapped.
	 */
	private final int EDIT_DATE_OF_BIRTH=1;
	private final int EDIT_DATE_START=2;
	private final int EDIT_TIME_START=3;
	private final int EDIT_DATE_QUIT=4;
	private final int EDIT_TIME_QUIT=5;
	int whichEditTextEditing=0;
	
	Button buttonSave;
	Button editTextDateOfBirth;
	Button editTextStartDate;
	Button editTextStartTime;
	Button editTextQuitDate;
	Button editTextQuitTime;
	
	DatePicker datePicker;
	TimePicker timePicker;
	
    /** default ctor */
    public FragmentKeyDates() { }
    
    /** Inflates the layout and wires up the date and time pickers. */
    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG,"onCreateView");

        View view;
        
        view=inflater.inflate(R.layout.fragment_key_dates, container, false);
        
		sharedPreferences=PreferenceManager.getDefaultSharedPreferences(getActivity());

        mainActivity=(MainActivity)getActivity();
        
        buttonSave=(Button)view.findViewById(R.id.buttonKeyDatesTopBarSave);
        
        editTextDateOfBirth=(Button)view.findViewById(R.id.editTextKeyDatesDateOfBirth);
        
        editTextStartDate=(Button)view.findViewById(R.id.editTextKeyDatesStartDate);
        editTextStartTime=(Button)view.findViewById(R.id.editTextKeyDatesStartTime);
        editTextQuitDate=(Button)view.findViewById(R.id.editTextKeyDatesQuitDate);
        editTextQuitTime=(Button)view.findViewById(R.id.editTextKeyDatesQuitTime);

        datePicker=(DatePicker)view.findViewById(R.id.datePickerKeyDates);
        timePicker=(TimePicker)view.findViewById(R.id.timePickerKeyDates);
        
        buttonSave.setOnClickListener(new OnClickListener() {
			@Override public void onClick(View v) {
				saveValues();
		}});
        
        // Each date button records its code, seeds the date picker from the current value so it
        // opens on that date, and hides the time picker so only one picker is on screen.
        editTextDateOfBirth.setOnClickListener(new OnClickListener() {
			@Override public void onClick(View v) {
				whichEditTextEditing=EDIT_DATE_OF_BIRTH;
				Calendar c=Calendar.getInstance();
				c.setTimeInMillis(dateOfBirth);
				datePicker.updateDate(c.get(Calendar.YEAR),c.get(Calendar.MONTH),c.get(Calendar.DAY_OF_MONTH));
				datePicker.setVisibility(View.VISIBLE);
				
				timePicker.setVisibility(View.GONE);
		}});
        editTextStartDate.setOnClickListener(new OnClickListener() {
			@Override public void onClick(View v) {
				whichEditTextEditing=EDIT_DATE_START;
				Calendar c=Calendar.getInstance();
				c.setTimeInMillis(dateStarted);
				datePicker.updateDate(c.get(Calendar.YEAR),c.get(Calendar.MONTH),c.get(Calendar.DAY_OF_MONTH));
				datePicker.setVisibility(View.VISIBLE);
				
				timePicker.setVisibility(View.GONE);
		}});
        
        // Time buttons read hour and minute from the same instant the matching date button edits,
        // so start date and start time are two views of dateStarted.
        editTextStartTime.setOnClickListener(new OnClickListener() {
			@Override public void onClick(View v) {
				whichEditTextEditing=EDIT_TIME_START;
				Calendar c=Calendar.getInstance();
				
				c.setTimeInMillis(dateStarted);
				timePicker.setCurrentHour(c.get(Calendar.HOUR_OF_DAY));
				timePicker.setCurrentMinute(c.get(Calendar.MINUTE));
				datePicker.setVisibility(View.GONE);
				
				timePicker.setVisibility(View.VISIBLE);
		}});
        
        editTextQuitDate.setOnClickListener(new OnClickListener() {
			@Override public void onClick(View v) {
				whichEditTextEditing=EDIT_DATE_QUIT;
				Calendar c=Calendar.getInstance();
				c.setTimeInMillis(dateQuit);
				datePicker.updateDate(c.get(Calendar.YEAR),c.get(Calendar.MONTH),c.get(Calendar.DAY_OF_MONTH));

				datePicker.setVisibility(View.VISIBLE);
				
				timePicker.setVisibility(View.GONE);
		}});
        
        editTextQuitTime.setOnClickListener(new OnClickListener() {
			@Override public void onClick(View v) {
				whichEditTextEditing=EDIT_TIME_QUIT;
				Calendar c=Calendar.getInstance();
				
				c.setTimeInMillis(dateQuit);
				timePicker.setCurrentHour(c.get(Calendar.HOUR_OF_DAY));
				timePicker.setCurrentMinute(c.get(Calendar.MINUTE));
				datePicker.setVisibility(View.GONE);
				
				timePicker.setVisibility(View.VISIBLE);
		}});
        
        // Both pickers start on the current date and time; the date listener can only be attached
        // through init, so the initial date is passed here as well.
        Calendar c=Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        datePicker.init(
        		c.get(Calendar.YEAR)
        		,c.get(Calendar.MONTH)
        		,c.get(Calendar.DAY_OF_MONTH)
        		,new DatePicker.OnDateChangedListener() {
					@Override public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						// Starting from the stored instant rather than a fresh calendar keeps its
						// time of day: with dateStarted at 2020-03-05 08:15, picking 2020-03-10
						// gives 2020-03-10 08:15.
						Calendar c=Calendar.getInstance();
						
						switch(whichEditTextEditing) {
						case EDIT_DATE_OF_BIRTH:
							c.setTimeInMillis(dateOfBirth);
					        break;
						case EDIT_DATE_START:
							c.setTimeInMillis(dateStarted);
					        break;
						case EDIT_DATE_QUIT:
							c.setTimeInMillis(dateQuit);
					        break;
						}
						
				        c.set(Calendar.YEAR, year);
				        c.set(Calendar.MONTH, monthOfYear);
				        c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
				        
				        // The same code picks the field to write back, so a date change while a
				        // time button's code is active updates none of the three instants.
				        switch(whichEditTextEditing) {
						case EDIT_DATE_OF_BIRTH:
							dateOfBirth=c.getTimeInMillis();
					        break;
						case EDIT_DATE_START:
							dateStarted=c.getTimeInMillis();
					        break;
						case EDIT_DATE_QUIT:
							dateQuit=c.getTimeInMillis();
					        break;
						}
						refreshTexts();
        		}});

        timePicker.setCurrentHour(c.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(c.get(Calendar.MINUTE));
        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
			@Override public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
				// Like the date listener, this keeps the date part: dateQuit at 2020-03-10 00:30
				// with 21:05 picked becomes 2020-03-10 21:05, with seconds left as they were.
				Calendar c=Calendar.getInstance();
				
				switch(whichEditTextEditing) {
				case EDIT_TIME_START:
					c.setTimeInMillis(dateStarted);
			        break;
				case EDIT_TIME_QUIT:
					c.setTimeInMillis(dateQuit);
			        break;
				}
				
				c.set(Calendar.HOUR_OF_DAY, hourOfDay);
		        c.set(Calendar.MINUTE, minute);
		        
		        switch(whichEditTextEditing) {
				case EDIT_TIME_START:
					dateStarted=c.getTimeInMillis();
			        break;
				case EDIT_TIME_QUIT:
					dateQuit=c.getTimeInMillis();
			        break;
				}
		        
				refreshTexts();
		}});
        
        // Runs last so the stored values replace the pickers' defaults in the fields and the
        // labels show them.
        restoreState();
        
        return view;
    }
    
    /**
     * Loads each instant from preferences, using a computed default when the key is absent, then
     * refreshes the labels.
     */
    private void restoreState() {
        Calendar c;
    	

    	// date of birth
        c=Calendar.getInstance();
        // The default birth instant is 1 January 2000 at midnight local time; Calendar counts
        // months from 0, so 0 is January.
        c.set(Calendar.YEAR, 2000);
        c.set(Calendar.MONTH, 0);
        c.set(Calendar.DAY_OF_MONTH, 1);
        
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);

        dateOfBirth=sharedPreferences.getLong("prefs_date_of_birth",c.getTimeInMillis());
        
        
        
        // date to start
        c=Calendar.getInstance();
        // The default start is today at 00:00:00 local time.
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        
        dateStarted=sharedPreferences.getLong("prefs_start_date",c.getTimeInMillis());

        
        
        // date to quit
        c.set(Calendar.MINUTE, 30);
        
        dateQuit=sharedPreferences.getLong("prefs_quit_date",c.getTimeInMillis());
        
        
        
        refreshTexts();
	}
	
	/**
	 * Renders each instant as year-month-day, adding hour:minute for start and quit. Calendar
	 * months count from 0, hence the +1 so that March shows as 03.
	 */
	private void refreshTexts() {
		int year;
		int month;
		int day;
		int hour;
		int minute;
		
		Calendar c=Calendar.getInstance();
		
		
		
		c.setTimeInMillis(dateOfBirth);
		
		year=c.get(Calendar.YEAR);
		month=c.get(Calendar.MONTH)+1;
		day=c.get(Calendar.DAY_OF_MONTH);
		editTextDateOfBirth.setText(String.format(Locale.getDefault(),"%4d-%02d-%02d", year,month,day));
		
		
		
		c.setTimeInMillis(dateStarted);
		year=c.get(Calendar.YEAR);
		month=c.get(Calendar.MONTH)+1;
		day=c.get(Calendar.DAY_OF_MONTH);
		hour=c.get(Calendar.HOUR_OF_DAY);
		minute=c.get(Calendar.MINUTE);
		String textDateStart=String.format(Locale.getDefault(),"%4d-%02d-%02d", year,month,day);
		String textTimeStart=String.format(Locale.getDefault(),"%02d:%02d", hour,minute);
		editTextStartDate.setText(textDateStart);
		editTextStartTime.setText(textTimeStart);
		
		
		
		c.setTimeInMillis(dateQuit);
		year=c.get(Calendar.YEAR);
		month=c.get(Calendar.MONTH)+1;
		day=c.get(Calendar.DAY_OF_MONTH);
		hour=c.get(Calendar.HOUR_OF_DAY);
		minute=c.get(Calendar.MINUTE);
		String textDateQuit=String.format(Locale.getDefault(),"%4d-%02d-%02d", year,month,day);
		String textTimeQuit=String.format(Locale.getDefault(),"%02d:%02d", hour,minute);
		editTextQuitDate.setText(textDateQuit);
		editTextQuitTime.setText(textTimeQuit);
	}

	/**
	 * Requires birth < start < quit <= now and stops at the first failed check with a toast,
	 * without saving or leaving the screen. For example, a start equal to the birth instant fails
	 * the first check, and a quit one minute ahead of now fails the third.
	 */
	protected void saveValues() {
		if(dateStarted<=dateOfBirth) {
			Toast.makeText(getActivity(), getString(R.string.start_date_should_be_greater_then_date_of_birth), Toast.LENGTH_LONG).show();
			return;
		}
		if(dateQuit<=dateStarted) {
			Toast.makeText(getActivity(), getString(R.string.quit_date_should_be_greater_then_start_date), Toast.LENGTH_LONG).show();
			return;
		}
		long dateNow=System.currentTimeMillis();
		if(dateNow<dateQuit) {
			Toast.makeText(getActivity(), getString(R.string.you_cannot_set_a_future_date), Toast.LENGTH_LONG).show();
			return;
		}
		
		// Only values that differ from FragmentMain's copies are put and copied back, so unchanged
		// keys are not rewritten. commit then writes the batch synchronously before the switch to
		// fragment 0.
		Editor sharedPrefsEditor=sharedPreferences.edit();
		
		// save date of birth
		if(FragmentMain.dateOfBirth.getTime()!=dateOfBirth) {
			sharedPrefsEditor.putLong("prefs_date_of_birth",dateOfBirth);
			FragmentMain.dateOfBirth.setTime(dateOfBirth);
		}
		
		// save date and time started
		if(FragmentMain.dateStarted.getTime()!=dateStarted) {
			sharedPrefsEditor.putLong("prefs_start_date",dateStarted);
			FragmentMain.dateStarted.setTime(dateStarted);
		}
		
		// save date and time quit
		if(FragmentMain.dateQuit.getTime()!=dateQuit) {
			sharedPrefsEditor.putLong("prefs_quit_date",dateQuit);
			FragmentMain.dateQuit.setTime(dateQuit);
		}
		
		sharedPrefsEditor.commit();
		
		mainActivity.showFragment(0);
	}
}
