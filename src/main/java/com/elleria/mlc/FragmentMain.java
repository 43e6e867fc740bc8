/*
 * Loads quit-smoking settings from shared preferences, then runs a background thread that every
 * 100 ms recomputes the seconds since birth, smoking start and quit date. From those it derives
 * cigarettes not smoked, money saved, life gained, risks and recovery fractions, and posts them to
 * text views and meters on the UI thread. Taps on screen rows open explanation dialogs built by
 * showCustomDialog. The menu is a set of dialogs on tablets or in-layout popups on phones, and the
 * shared isMenuOpen flag lets shouldOverrideBackPress tell the host whether a back press only
 * closes a menu. The share buttons build their text from the strings the thread computed most
 * recently.
 */
package com.elleria.mlc;

import android.app.Dialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Currency;
import java.util.Date;
import java.util.Locale;

/**
 * Shared state is split between static fields, which hold the settings and elapsed times, and
 * instance fields that are written by the calculation thread and read by the UI-thread runnable it
 * posts.
 */
public class FragmentMain extends Fragment 
{
	private final String TAG = "FragmentMain";
	/**
	 * Codes passed to showCustomDialog, one per switch case there; a code with no case leaves the
	 * dialog heading and text empty.
	 */
	private final int DIALOG_LIFE_EXPECTANCY		= 1,
					  DIALOG_FATALITIES				= 2,
					  DIALOG_HEART_ATTACK_RISK		= 3,
					  DIALOG_LUNG_CANCER_RISK		= 4,
					  DIALOG_SAVING					= 5,
					  DIALOG_NON_SMOKER_FOR			= 6,
					  DIALOG_CIRCULATION			= 7,
					  DIALOG_LUNG_HEALTH			= 8,
					  DIALOG_CARBON_MONOXIDE		= 9,
					  DIALOG_CRAVINGS				= 10,
					  DIALOG_NICOTINE				= 11,
					  DIALOG_NOT_SMOKED				= 12,
					  DIALOG_DAILY_MESSAGE			= 13,
					  DIALOG_ABOUT					= 14,
					  DIALOG_SAVINGS				= 15,
					  DIALOG_COST					= 16;
					  
	/**
	 * A year here is a fixed 365 days (365 × 86,400 = 31,536,000 s) with no leap days, so the
	 * ten-year span is 315,360,000 s and serves as the horizon for both risk figures.
	 */
	public static final float SECONDS_IN_YEAR		= 31536000,
							  SECONDS_IN_10_YEARS	= SECONDS_IN_YEAR * 10,
							  NOT_SURE				= 320616000;
	
	/**
	 * Milliseconds the calculation thread sleeps between passes, giving about ten refreshes a
	 * second.
	 */
	public static final int 
		TIMER_INTERVAL = 100;
	
	/**
	 * Filled by restoreValues from preferences and read on each pass of calculateValues. Being
	 * static, a single copy is shared by every instance of this fragment, and each onCreateView
	 * overwrites it.
	 */
	public static Date
		dateOfBirth,
		dateStarted,
		dateQuit;
	
	MainActivity
		mainActivity;
	
	SharedPreferences
		sharedPreferences;
		
	LinearLayout
		linearLayoutMain;
	
	RelativeLayout
		relativeLayoutPopupMenu,
		relativeLayoutPopupMlcSettings;
	
	/**
	 * Per-cigarette cost is costPerTwenty / 20, so 1.00 gives 0.05 per cigarette.
	 */
	public static float
		costPerTwenty;
	/**
	 * strength is expected to be 0, 1 or 2; any other value falls through the switches, keeping
	 * each one's default (58 for the multiplier, 6 for the craving base, no lung-health change).
	 */
	public static int
		smokedPerDay,
		strength;
	
	/**
	 * Whole seconds from the latest pass. secondsSmokedFor runs from the start date to the quit
	 * date, not to now, and secondsStoppedFor is negative while the quit date is still in the
	 * future.
	 */
	public static long
		secondsSinceBirth,
		secondsSmokedFor,
		secondsStoppedFor;
	
	TextView
		textViewLifeExpectancy,
		textViewFatalities,
		textViewHeartAttackRisk,
		textViewLungCancerRisk,
		textViewNonSmokerFor,
		textViewNotSmoked,
		textViewDailyMessage;
	
	/**
	 * Written by the calculation thread and read both by its UI runnable and by the share
	 * builders. Until the first pass finishes they hold null.
	 */
	String
		lifeExpectancyString,
		fatalitiesString,
		heartAttackRiskString,
		lungCancerRiskString,
		nonSmokerForString,
		notSmokedString,
		savingString;
	
	/**
	 * Meters take a percentage from 0 to 100.
	 */
	CustomMeter
		customMeterCirculation,
		customMeterLungHealth,
		customMeterCarbonMonoxide,
		customMeterCravings,
		customMeterNicotine;
	
	CustomMeterSaving
		customMeterSaving;
	
	Thread
		thread;
	
	/**
	 * Created only on tablets, so on phones these stay null.
	 */
	Dialog
		dialogMenu,
		dialogHelp,
		dialogMlcSettings;
	
	/**
	 * Progress fractions, reaching 1.0 when recovery is complete, each computed off the UI thread
	 * and converted to meter percentages inside the runOnUiThread runnable. A future quit date
	 * makes them negative.
	 */
	private float 	circulation = 0.0f, 
					lungHealth = 0.0f, 
					carbonMonoxide = 0.0f, 
					cravings = 0.0f, 
					nicotine = 0.0f,
					saving = 0.0f;
	
	/**
	 * isMenuOpen marks an open menu or popup so back presses can close it first. isBreakingLoop
	 * ends the calculation loop once it is true.
	 */
	boolean
		isMenuOpen,
		isBreakingLoop = false;
	
	/**
	 * Inflates the layout and restores settings before anything reads them, then wires listeners,
	 * looks up views, builds either tablet dialogs or phone popups, sets the daily message and
	 * starts the calculation thread last. Every view the thread's runnable touches is assigned
	 * before thread.start().
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		Log.i(TAG, "onCreateView");
		View rootView = inflater.inflate(R.layout.fragment_main, container, false);
		
		mainActivity = (MainActivity)getActivity();
		
		// restoreValues would also fetch preferences if this were null; fetching here just makes
		// them ready first.
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
		restoreValues();
		
		linearLayoutMain = (LinearLayout)rootView.findViewById(R.id.linearLayoutMainActivity);
		
		// Tablet listeners refer to dialogs that setupMenuDialog and setupHelpDialog build later
		// in this method; they exist by the time anyone can tap.
		if (MainActivity.isTablet == true)
		{
			Button buttonMainHelp = (Button)rootView.findViewById(R.id.buttonMainHelp);
			buttonMainHelp.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					// The flag is set before the dialog shows, so a back press is first offered to
					// shouldOverrideBackPress; the help dialog's dismiss listener clears it again.
					isMenuOpen = true;
					if (dialogMenu != null)
					{
						dialogHelp.show();
					}
				}
			});
			
			Button buttonMainMenu = (Button)rootView.findViewById(R.id.buttonMainMenu);
			buttonMainMenu.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					isMenuOpen = true;
					if (dialogMenu != null)
					{
						dialogMenu.show();
					}
				}
			});
		}
		else
		{
			Button buttonMainMenu = (Button)rootView.findViewById(R.id.buttonMainMenu);
			Button buttonMainHelp = (Button)rootView.findViewById(R.id.buttonMainHelp);
			// On phones help and about are reached through the popup menu instead, so the separate
			// help button is hidden but still takes up its layout space.
			buttonMainHelp.setVisibility(View.INVISIBLE);
			// Opens the popup menu. Its own buttons close it again, or a back press does so
			// through shouldOverrideBackPress.
			buttonMainMenu.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					isMenuOpen = true;
					if (isMenuOpen == true)
					{
						showMenuPopup();
					}
					else
					{
						hideMenuPopup();
					}
				}
			});
		}
		
		// Set up onClickListeners for main screen items
		LinearLayout linearLayoutLifeExpectancy = (LinearLayout)rootView.findViewById(R.id.linearLayoutMainLifeExpectancyIncrease);
		// Each info row opens the explanation dialog whose code matches that row.
		linearLayoutLifeExpectancy.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				showCustomDialog(DIALOG_LIFE_EXPECTANCY);
			}
		});
		
		LinearLayout linearLayoutFatalities = (LinearLayout)rootView.findViewById(R.id.linearLayoutMainFatalities);
		linearLayoutFatalities.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				showCustomDialog(DIALOG_FATALITIES);
			}
		});
		
		LinearLayout linearLayoutHeartAttackRisk = (LinearLayout)rootView.findViewById(R.id.linearLayoutMainHeartAttackRisk);
		linearLayoutHeartAttackRisk.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				showCustomDialog(DIALOG_HEART_ATTACK_RISK);
			}
		});
		
		LinearLayout linearLayoutLungCancerRisk = (LinearLayout)rootView.findViewById(R.id.linearLayoutMainLungCancerRisk);
		linearLayoutLungCancerRisk.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				showCustomDialog(DIALOG_LUNG_CANCER_RISK);
			}
		});
		
		LinearLayout linearLayoutSaving = (LinearLayout)rootView.findViewById(R.id.linearLayoutMainSaving);
		linearLayoutSaving.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				showCustomDialog(DIALOG_SAVING);
			}
		});
		
		LinearLayout linearLayoutNonSmokerFor = (LinearLayout)rootView.findViewById(R.id.linearLayoutMainNonSmokerFor);
		linearLayoutNonSmokerFor.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				showCustomDialog(DIALOG_NON_SMOKER_FOR);
			}
		});
		
		LinearLayout linearLayoutCirculation = (LinearLayout)rootView.findViewById(R.id.linearLayoutMainCirculation);
		linearLayoutCirculation.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				showCustomDialog(DIALOG_CIRCULATION);
			}
		});
		
		LinearLayout linearLayoutLungHealth = (LinearLayout)rootView.findViewById(R.id.linearLayoutMainLungHealth);
		linearLayoutLungHealth.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				showCustomDialog(DIALOG_LUNG_HEALTH);
			}
		});
		
		LinearLayout linearLayoutCarbonMonoxide = (LinearLayout)rootView.findViewById(R.id.linearLayoutMainCarbonMonoxide);
		linearLayoutCarbonMonoxide.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				showCustomDialog(DIALOG_CARBON_MONOXIDE);
			}
		});
		
		LinearLayout linearLayoutCravings = (LinearLayout)rootView.findViewById(R.id.linearLayoutMainCravings);
		linearLayoutCravings.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				showCustomDialog(DIALOG_CRAVINGS);
			}
		});
		
		LinearLayout linearLayoutNicotineLevels = (LinearLayout)rootView.findViewById(R.id.linearLayoutMainNicotineLevels);
		linearLayoutNicotineLevels.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				showCustomDialog(DIALOG_NICOTINE);
			}
		});
		
		LinearLayout linearLayoutNotSmoked = (LinearLayout)rootView.findViewById(R.id.linearLayoutMainNotSmoked);
		linearLayoutNotSmoked.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				showCustomDialog(DIALOG_NOT_SMOKED);
			}
		});
		
		LinearLayout linearLayoutDailyMessage = (LinearLayout)rootView.findViewById(R.id.linearLayoutMainDailyMessage);
		linearLayoutDailyMessage.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				showCustomDialog(DIALOG_DAILY_MESSAGE);
			}
		});
		
		// Progress goes to Facebook through ActivityFacebook, and to Twitter as a tweet web intent.
		Button buttonMainFacebook = (Button)rootView.findViewById(R.id.buttonMainFacebook);
		buttonMainFacebook.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// The activity receives the prepared text under its EXTRAS_POST_DEFAULT key, built
				// from the strings of the latest calculation pass.
				Intent intent = new Intent(getActivity(), ActivityFacebook.class);
				intent.putExtra(ActivityFacebook.EXTRAS_POST_DEFAULT, getStoryToPost());
				startActivity(intent);
			}
		});
		
		Button buttonMainTwitter = (Button)rootView.findViewById(R.id.buttonMainTwitter);
		buttonMainTwitter.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Uri.encode percent-encodes the whole text so spaces and symbols survive as one
				// query parameter value.
				String url = "https://twitter.com/intent/tweet?text=" + Uri.encode(getStoryToTweet());
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			}
		});
		
		// These must be assigned before the thread starts, because the runnable posted from
		// calculateValues dereferences every one of them.
		textViewLifeExpectancy = (TextView)rootView.findViewById(R.id.textViewLifeExpectancy);
		textViewFatalities = (TextView)rootView.findViewById(R.id.textViewFatalities);
		textViewHeartAttackRisk = (TextView)rootView.findViewById(R.id.textViewHeartAttackRisk);
		textViewLungCancerRisk = (TextView)rootView.findViewById(R.id.textViewLungCancerRisk);
		textViewNonSmokerFor = (TextView)rootView.findViewById(R.id.textViewNonSmokerFor);
		textViewNotSmoked = (TextView)rootView.findViewById(R.id.textViewNotSmoked);
		textViewDailyMessage = (TextView)rootView.findViewById(R.id.textViewDailyMessage);
		customMeterCirculation = (CustomMeter)rootView.findViewById(R.id.customMeterCirculation);
		customMeterLungHealth = (CustomMeter)rootView.findViewById(R.id.customMeterLungHealth);
		customMeterCarbonMonoxide = (CustomMeter)rootView.findViewById(R.id.customMeterCarbonMonoxide);
		customMeterCravings = (CustomMeter)rootView.findViewById(R.id.customMeterCravings);
		customMeterNicotine = (CustomMeter)rootView.findViewById(R.id.customMeterNicotine);
		customMeterSaving = (CustomMeterSaving)rootView.findViewById(R.id.customMeterSaving);
		
		// Apply strings to the custom meters' titles
		customMeterCirculation.setTitle(getString(R.string.circulation));
		customMeterLungHealth.setTitle(getString(R.string.lung_health));
		customMeterCarbonMonoxide.setTitle(getString(R.string.carbon_monoxide));
		customMeterCravings.setTitle(getString(R.string.cravings));
		customMeterNicotine.setTitle(getString(R.string.nicotine_levels));
		
		customMeterCirculation.setImageViewResource(R.drawable.icon_circulation);
		customMeterLungHealth.setImageViewResource(R.drawable.icon_lungs_health);
		customMeterCarbonMonoxide.setImageViewResource(R.drawable.icon_carbon_monoxide);
		customMeterCravings.setImageViewResource(R.drawable.icon_brain);
		customMeterNicotine.setImageViewResource(R.drawable.icon_nicotine);
		
		// A meter shows 100 × (1 − fraction), so 100 matches zero progress until the first pass
		// replaces it.
		customMeterCirculation.setPercentage(100);
		customMeterLungHealth.setPercentage(100);
		customMeterCarbonMonoxide.setPercentage(100);
		customMeterCravings.setPercentage(100);
		customMeterNicotine.setPercentage(100);
		
		// Only one menu style is built, and the other style's fields stay null;
		// shouldOverrideBackPress null-checks them for that reason.
		if (MainActivity.isTablet == true)
		{
			setupMenuDialog();
			setupHelpDialog();
			setupMlcSettingsDialog();
		}
		else
		{
			setupMenuPopup(rootView);
			setupMlcSettingsPopup(rootView);
		}
		
		// Get the date and set the daily message
		Calendar calendar = Calendar.getInstance();
		// Calendar.DATE is the day of the month, 1 to 31, which picks one of 31 message resources.
		int dayOfMonth = calendar.get(Calendar.DATE);
		setDailyMessage(dayOfMonth);
		
		// Start the calculation thread.
		thread = new Thread (new Runnable() 
		{
			// Sleeps once and then alternates calculateValues with a sleep until isBreakingLoop is
			// true. Any exception ends the loop: for example an interrupt, a Currency lookup
			// failure, or getActivity() returning null once the fragment is detached. The catch
			// prints it and sets the flag. Within this class the flag is set to true only in that
			// catch.
			public void run() 
			{
				try
				{
					Thread.sleep(TIMER_INTERVAL);
					
					while (isBreakingLoop == false)
					{
						// Do the number crunching
						calculateValues();
						Thread.sleep(TIMER_INTERVAL);
					} 
				}
				catch (Exception e) 
				{
					e.printStackTrace();
					isBreakingLoop = true;
				}
			}
		});
		
		thread.start();

		return rootView;
	}
	
	/**
	 * Returns true when the device reports a permanent hardware menu key, false otherwise.
	 */
	private boolean isMenuButton()
	{
		boolean hasMenuButton = false;
		ViewConfiguration viewConfiguration = ViewConfiguration.get(getActivity());
		if (viewConfiguration.hasPermanentMenuKey() == true)
		{
			hasMenuButton = true;
		}
		
		return hasMenuButton;
	}

	/**
	 * Method to restore the values used for calculations from shared preferences.
	 */
	private void restoreValues()
	{
		if (sharedPreferences == null)
		{
			sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
		}
		
		// The default birth date is midnight on 1 January 2000 in local time. MILLISECOND is not
		// reset, so the default keeps the current millisecond part.
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, 2000);
		calendar.set(Calendar.MONTH, 0);
		calendar.set(Calendar.DATE, 1);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		
		dateOfBirth = new Date();
		long defaultDate = calendar.getTimeInMillis();
		dateOfBirth.setTime(sharedPreferences.getLong("prefs_date_of_birth", defaultDate));
		
		// The default start is today at local midnight and the default quit time is 00:30 today.
		// With both defaults secondsSmokedFor comes out as 1,800.
		calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		
		dateStarted = new Date();
		defaultDate = calendar.getTimeInMillis();
		dateStarted.setTime(sharedPreferences.getLong("prefs_start_date", defaultDate));
		// The start default's millis are already taken by this point, so changing MINUTE on the
		// same calendar only moves the quit default.
		calendar.set(Calendar.MINUTE, 30);
		
		dateQuit = new Date();
		defaultDate = calendar.getTimeInMillis();
		dateQuit.setTime(sharedPreferences.getLong("prefs_quit_date", defaultDate));
		
		// Missing keys fall back to a cost of 1.00, 20 a day and strength 0.
		costPerTwenty = sharedPreferences.getFloat("prefs_cost_per_twenty", 1.00f);
		smokedPerDay = sharedPreferences.getInt("prefs_smoked_per_day", 20);
		strength = sharedPreferences.getInt("prefs_strength", 0);
		
		// If no value for an entry is found, we might as well store our defaults in preferences.
		if (sharedPreferences.contains("prefs_date_of_birth") == false)
		{
			// Only the birth-date key is tested. When it is absent, all six defaults are written
			// and commit() stores them synchronously on this thread, ignoring its boolean result.
			// When the key is present, any other missing key keeps its in-memory default without
			// being stored.
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putLong("prefs_date_of_birth", dateOfBirth.getTime());
			editor.putLong("prefs_start_date", dateStarted.getTime());
			editor.putLong("prefs_quit_date", dateQuit.getTime());
			editor.putFloat("prefs_cost_per_twenty", costPerTwenty);
			editor.putInt("prefs_smoked_per_day", 20);
			editor.putInt("prefs_strength", strength);
			editor.commit();
		}
	}
	
	
	/**
	 * Method to do all of the number crunching. 
	 */
	private void calculateValues()
	{
		long 
			now = 0,
	  		bornAt = 0,
	  		startedSmoking = 0;

		now = System.currentTimeMillis();
		bornAt = dateOfBirth.getTime();
		startedSmoking = dateStarted.getTime();
		
		// Integer division truncates each span to whole seconds.
		secondsSinceBirth 	= (now - bornAt) / 1000;
		secondsSmokedFor	= (dateQuit.getTime() - startedSmoking) / 1000;
		secondsStoppedFor	= (now - dateQuit.getTime()) / 1000;
  		
		// A long divided by a float gives a float, so 1,104,000,000 s since birth gives an age of
		// about 35.0 years.
		float	ageInYears = secondsSinceBirth / SECONDS_IN_YEAR,
				yearsSmokedFor = secondsSmokedFor / SECONDS_IN_YEAR,
  				circulationMultiplicationValue = 0.0f,
  				lungHealthMultiplicationValue = 0.0f,
  				circulationDays = 0.0f,
  				cravingsDays = 0.0f,
    			lungHealthDays = 0.0f,
  				lifeExpectancy = 0.0f, 
  				costSoFar = 0.0f,
  				fatalities = 0.0f,
  				riskOfHeartAttack = 0.0f,
  				riskOfLungCancer = 0.0f,
  				carbonMonoxideHours	= 0.0f;
  		
		float 	secondsInDay = 60 * 60 * 24,
		 		notSmokedForDays = 0.0f;
		
		float 	noCigarettes = 0.0f;

		// Example: 2 days stopped (172,800 s) gives 2.0 days; at 20 a day that is 40 cigarettes
		// and the text "X 40.0000".
		notSmokedForDays = secondsStoppedFor / secondsInDay;
		noCigarettes = notSmokedForDays * smokedPerDay;
		notSmokedString = "X " + String.format(Locale.getDefault(), "%.4f", noCigarettes);
		
		// Currency.getInstance(Locale) throws when the default locale has no supported country;
		// here that lands in the thread's catch and stops the loop.
		Currency currency = Currency.getInstance(Locale.getDefault());
		// Example: 40 cigarettes × (1.00 / 20) = 2.00, shown as the locale's currency symbol
		// followed by "2.00".
		costSoFar = noCigarettes * (costPerTwenty / 20.0f);
		savingString = currency.getSymbol() + String.format("%.2f", costSoFar);
		
		// Adjust life extension multiplier
		float lifeExtensionMultiplier = 58.0f;
		// Strength 0, 1 or 2 selects 58, 60 or 62; any other value keeps 58.
		switch (strength) 
		{
			case 0:
				lifeExtensionMultiplier = 58.0f;
				break;
			case 1:
				lifeExtensionMultiplier = 60.0f;
				break;
			case 2:
				lifeExtensionMultiplier = 62.0f;
				break;
		}
		
		// The multiplier × 6 gives 348, 360 or 372 seconds of life per cigarette not smoked,
		// before the age adjustment below.
		lifeExpectancy = lifeExtensionMultiplier * 6;
		
		// Get trend
		int trend = 0;
		// trend is −1 under 30, 0 at exactly 30.0 and 1 above; the bands later use trend < 0 to
		// mean "under 30".
		if (ageInYears < 30.0f) 
		{
			trend = -1;
		} 
		else if (ageInYears == 30.0f) 
		{
			trend = 0;
		} 
		else 
		{
			trend = 1;
		}
	
		if (trend < 0) 
		{
			// Under 30
			lifeExpectancy -= 1.0f;
		} 
		else if (ageInYears >= 40.0f) 
		{
			// Under 30 subtracts one second and 40 or over adds one, while 30 to under 40 stays
			// unchanged. For example, strength 1 at age 45 gives 361.
			lifeExpectancy += 1.0f;
		}
		
		// Example: 40 cigarettes × 361 = 14,440 s. The breakdown below gives 0 years and 0 days,
		// then 4 hours (14,400 s), then 0 minutes and 40 s, so the text reads "+ 0y, 0d, 4h, 0m,
		// 40s".
		float extendedLifeInSeconds = (noCigarettes * lifeExpectancy);
	  
		// Each unit is taken in turn and its seconds subtracted from the remainder. A float holds
		// every whole second only up to 16,777,216, so beyond that the seconds part moves in
		// coarser steps.
		int 
			extendedYears = (int)(extendedLifeInSeconds / SECONDS_IN_YEAR);
		extendedLifeInSeconds -= (SECONDS_IN_YEAR * extendedYears);
		int
			extendedDays = (int)(extendedLifeInSeconds / secondsInDay);
		extendedLifeInSeconds -= (secondsInDay * extendedDays);
		int
			extendedHours = (int)(extendedLifeInSeconds / (60 * 60));
		extendedLifeInSeconds -= (60 * 60 * (float)extendedHours);

		int 
			extendedMinutes = (int)(extendedLifeInSeconds / 60);
		extendedLifeInSeconds -= (60 * (float)extendedMinutes);
		int 
			extendedSeconds = (int)(extendedLifeInSeconds);
		
		int 
			yearsStoppedFor = (int)(secondsStoppedFor / SECONDS_IN_YEAR);
		float 
			secondsLeft = secondsStoppedFor - (SECONDS_IN_YEAR * yearsStoppedFor);
		int 
			daysStoppedFor = (int)(secondsLeft / secondsInDay);
		
		secondsLeft = secondsLeft - (secondsInDay * daysStoppedFor);
		int 
			hours = (int)(secondsLeft / (60 * 60));

		secondsLeft = secondsLeft - (60 * 60 * (float)hours);
		int 
			minutes = (int)(secondsLeft / 60);

		// A future quit date makes the cigarette count negative, and int casts truncate toward
		// zero, so the sign reaches a smaller unit. Example: a quit date one hour ahead gives
		// −0.833 cigarettes × 361 ≈ −300.8 s, which is 0h and −5m, so both strings are replaced.
		// With smokedPerDay 0 every part is zero and this branch never runs.
		if (extendedSeconds < 0 || extendedDays < 0 || extendedHours < 0 || extendedMinutes < 0) 
		{
			lifeExpectancyString 	= "Please check date settings.";
			nonSmokerForString		= "Invalid dates entered.";
		}
		else
		{
			lifeExpectancyString 	= "+ " + extendedYears + "y, " + extendedDays + "d, " + extendedHours  + "h, " + extendedMinutes  + "m, " + extendedSeconds + "s";
			nonSmokerForString 		= yearsStoppedFor + "y, " + daysStoppedFor + "d, " + hours + "h, " + minutes + "m";
		}

		// Calculate circulation
		if (ageInYears < 20.0f) 
		{
			circulationMultiplicationValue = 8;
		} 
		else if (ageInYears >= 20.0f && trend < 0) 
		{
			circulationMultiplicationValue = 10;
		} 
		else if (ageInYears >= 30.0f && ageInYears < 40.0f) 
		{
			circulationMultiplicationValue = 12;
		} 
		else if (ageInYears >= 40.0f && ageInYears < 50.0f) 
		{
			circulationMultiplicationValue = 16;
		} 
		else if (ageInYears >= 50.0f) 
		{
			circulationMultiplicationValue = 22;
		} 
		else 
		{
			circulationMultiplicationValue = 12;
		}
	
		// The age bands give weeks to full circulation recovery: under 20 gives 8, 20 to under 30
		// gives 10, 30 to under 40 gives 12, 40 to under 50 gives 16, and 50 or over gives 22. The
		// weeks × 7 become days, and the fraction is capped at 1. Example: age 35 gives 84 days,
		// and 42 days stopped gives 0.5, which the meter shows as 50.
		circulationDays = 365 * yearsStoppedFor + daysStoppedFor;
		float circulationValue = circulationMultiplicationValue * 7.0f;
		if (circulationDays > circulationValue) 
		{
			circulation = 1.0f;
		} 
		else 
		{
			circulation = circulationDays / circulationValue;
		}

		// Get lung health
		float lungHealthYears = 0;
		// The base is 8 to 12 years by the same age bands, giving 12 from 50 up.
		if (ageInYears < 20.0f) 
		{
			lungHealthYears = 8.0f;
		} 
		else if (ageInYears >= 20.0f && trend < 0) 
		{
			lungHealthYears = 9.0f;
		} 
		else if (ageInYears >= 30.0f && ageInYears < 40.0f) 
		{
			lungHealthYears = 10.0f;
		} 
		else if (ageInYears >= 40.0f && ageInYears < 50.0f) 
		{
			lungHealthYears = 11.0f;
		} 
		else 
		{
			lungHealthYears = 12.0f;
		}
		
		// Years smoked shift the base by −3 (under 2), −2 (2 to under 6), −1, 0, +1, or +2 (31 or
		// more). A negative span, from a quit date before the start date, counts as under 2.
		if (yearsSmokedFor < 2) 
		{
			lungHealthYears = lungHealthYears - 3.0f;
		} 
		else if (yearsSmokedFor >= 2 && yearsSmokedFor < 6) 
		{
			lungHealthYears = lungHealthYears - 2.0f;
		} 
		else if (yearsSmokedFor >= 6 && yearsSmokedFor < 11) 
		{
			lungHealthYears = lungHealthYears - 1.0f;
		} 
		else if (yearsSmokedFor >= 11 && yearsSmokedFor < 21) 
		{
			lungHealthYears = lungHealthYears - 0.0f;
		} 
		else if (yearsSmokedFor >= 21 && yearsSmokedFor < 31) 
		{
			lungHealthYears = lungHealthYears + 1.0f;
		} 
		else if (yearsSmokedFor >= 31) 
		{
			lungHealthYears = lungHealthYears + 2.0f;
		}
	
		// Strength 0 subtracts 2 years, 1 leaves it, 2 adds 2. The combined value stays between 3
		// and 16, so the divisor below is never zero.
		switch (strength) 
		{
			case 0:
			  lungHealthYears = lungHealthYears - 2.0f;
			  break;
			case 1:
			  break;
			case 2:
			  lungHealthYears = lungHealthYears + 2.0f;
		}
	
		// Example: age 35 gives 10, 15 years smoked leaves it at 10, and strength 0 makes it 8.
		// That is 2,920 days, so 730 days stopped gives 0.25 and the meter shows 75.
		lungHealthMultiplicationValue = lungHealthYears * 365;
		lungHealthDays = (365 * yearsStoppedFor) + daysStoppedFor;
		
		if (lungHealthDays > lungHealthMultiplicationValue) 
		{
			lungHealth = 1.0f;
		} 
		else 
		{
	    	lungHealth = lungHealthDays / lungHealthMultiplicationValue;
		}

		// Calculate carbon monoxide hours
		carbonMonoxideHours = (365 * yearsStoppedFor) * 24 + (24 * daysStoppedFor) + hours;
	  
		// Hours come from the integer year, day and hour parts, so this value changes once an
		// hour. Past 24 hours the fraction is full; otherwise it equals carbonMonoxideHours / 24,
		// so 6 hours gives 0.25.
		if (carbonMonoxideHours > 24) 
		{
			carbonMonoxide = 1.0f;
		} 
		else 
		{
			carbonMonoxide = (365 * yearsStoppedFor * 24.0f + 24 * daysStoppedFor + hours) / 24;
		}

		// Get cravings
		float cravingFactor = 0;
		// The base is 12 for strength 2, 8 for strength 1 and 6 for anything else.
		if (strength == 2) 
		{
			cravingFactor = 12;
		} 
		else if (strength == 1) 
		{
			cravingFactor = 8;
		} 
		else 
		{
			cravingFactor = 6;
		}
	
		// Years smoked add 0 (under 2), 2, 5, 9, 14 or 20 to the base.
		if (yearsSmokedFor >= 2 && yearsSmokedFor < 6) 
		{
			cravingFactor = cravingFactor + 2.0f;
		} 
		else if (yearsSmokedFor >= 6 && yearsSmokedFor < 11) 
		{
			cravingFactor = cravingFactor + 5.0f;
		} 
		else if (yearsSmokedFor >= 11 && yearsSmokedFor < 21) 
		{
			cravingFactor = cravingFactor + 9.0f;
		} 
		else if (yearsSmokedFor >= 21 && yearsSmokedFor < 31) 
		{
			cravingFactor = cravingFactor + 14.0f;
		} 
		else if (yearsSmokedFor >= 31) 
		{
			cravingFactor = cravingFactor + 20.0f;
		}
	
		// The total × 7 becomes days. Example: strength 1 with 15 years smoked gives 8 + 9 = 17,
		// which is 119 days, so 60 days stopped gives about 0.504.
		cravingFactor = cravingFactor * 7;
		cravingsDays = (365 * yearsStoppedFor) + daysStoppedFor;
		
		if (cravingsDays > cravingFactor) 
		{
			cravings = 1.0f;
		} 
		else 
		{
			cravings = cravingsDays / cravingFactor;
		}

		// Calculate nicotine values
		if (carbonMonoxideHours > 48) 
		{
			// This uses the same hour count as carbon monoxide but over 48 hours, so 12 hours
			// gives 0.25.
			nicotine = 1.0f;
		
		} 
		else 
		{
			nicotine = (365 * yearsStoppedFor * 24.0f + 24 * daysStoppedFor + hours) / 48;
		}
	
		
		// Calculate savings
		if (costSoFar / (5000.0f * costPerTwenty) < 1.0f) 
		{
			// The full mark is the cost of 5,000 lots of twenty, so at 1.00 it is 5,000.00 and
			// 2.00 saved gives 0.0004. With a cost of 0 the test computes 0/0 = NaN, which is not
			// below 1, so the meter shows full.
			saving = costSoFar / (costPerTwenty * 5000.0f);
		} 
		else 
		{
			saving = 1.0f;
		}
		
		// Calculate the number of deaths
		fatalities = secondsStoppedFor * 0.110984f;
		// The product is truncated to a whole number; for example 86,400 s gives "9589".
		fatalitiesString = (int)fatalities + "";
		
		// Calculate the risk of heart attack
		riskOfHeartAttack = ((SECONDS_IN_10_YEARS - secondsStoppedFor) / SECONDS_IN_10_YEARS) * 100.0f * 0.999f;
		// The value falls linearly from 99.9 at the quit moment to 0 after ten years and is then
		// held at 0. Example: five years gives 0.5 × 100 × 0.999 = 49.95, formatted as "49.9500%".
		if (riskOfHeartAttack < 0.0f) riskOfHeartAttack = 0;
		heartAttackRiskString = String.format(Locale.getDefault(), "%1.4f%%", riskOfHeartAttack);
		
		// Calculate the risk of lung cancer
		riskOfLungCancer = ((SECONDS_IN_10_YEARS - secondsStoppedFor) / SECONDS_IN_10_YEARS) * 50.0f * 0.999f + 50.0f;
		// This starts at 99.95 at the quit moment and reaches 50 after ten years. Beyond ten years
		// the fraction turns negative, so the value drops below 50 until the clamp holds it at 0
		// from about twenty years on. Example: five years gives 74.975, formatted as "74.9750%".
		if (riskOfLungCancer < 0.0f) riskOfLungCancer = 0;
		lungCancerRiskString = String.format(Locale.getDefault(), "%1.4f%%", riskOfLungCancer);
		
		
		// Views may only be touched on the UI thread, so every setText and setPercentage happens
		// in this runnable. It reads the fields when it runs, which gives values from this pass or
		// a newer one.
		getActivity().runOnUiThread(new Runnable() 
		{
			public void run() 
			{
				textViewLifeExpectancy.setText(lifeExpectancyString);
				textViewFatalities.setText(fatalitiesString);
				textViewHeartAttackRisk.setText(heartAttackRiskString);
				textViewLungCancerRisk.setText(lungCancerRiskString);
				textViewNonSmokerFor.setText(nonSmokerForString);
				textViewNotSmoked.setText(notSmokedString);
				customMeterSaving.setValue(savingString);
				// The recovery meters show what remains, 100 × (1 − fraction), so 0.25 shows 75.
				// The saving meter below shows its progress directly.
				float 
					circulationPercentage = 100 * (1.0f - circulation),
	  				lungHealthPercentage = 100 * (1.0f - lungHealth),
	  				carbonMonoxidePercentage = 100 * (1.0f - carbonMonoxide),
	  				cravingsPercentage = 100 * (1.0f - cravings);
				
				float 
					nicotinePercentage = 100 * (1.0f - nicotine);
					
				float
					savingPercentage = 100 * saving;
				customMeterCirculation.setPercentage(circulationPercentage);
				customMeterLungHealth.setPercentage(lungHealthPercentage);
				customMeterCarbonMonoxide.setPercentage(carbonMonoxidePercentage);
				customMeterCravings.setPercentage(cravingsPercentage);
				customMeterNicotine.setPercentage(nicotinePercentage);
				customMeterSaving.setPercentage(savingPercentage);
			}
		});
	}

	/**
	 * Method to set the daily message, based on the current date of the time.
	 * @param day Day of the month, from 1 to 31.
	 */
	private void setDailyMessage(int day)
	{
		// Out-of-range days return early and leave the layout's own text. The length check also
		// keeps that text if the chosen resource is empty. It updates a view, so it must run on
		// the UI thread, as it does from onCreateView.
		if (day < 1 || day > 31)
		{
			return;
		}
		
		String dailyMessage = "";
		
		switch (day)
		{
			case 1:
			{
				dailyMessage = getString(R.string.daily_message_1);
				break;
			}
			case 2:
			{
				dailyMessage = getString(R.string.daily_message_2);
				break;
			}
			case 3:
			{
				dailyMessage = getString(R.string.daily_message_3);
				break;
			}
			case 4:
			{
				dailyMessage = getString(R.string.daily_message_4);
				break;
			}
			case 5:
			{
				dailyMessage = getString(R.string.daily_message_5);
				break;
			}
			case 6:
			{
				dailyMessage = getString(R.string.daily_message_6);
				break;
			}
			case 7:
			{
				dailyMessage = getString(R.string.daily_message_7);
				break;
			}			
			case 8:
			{
				dailyMessage = getString(R.string.daily_message_8);
				break;
			}
			case 9:
			{
				dailyMessage = getString(R.string.daily_message_9);
				break;
			}
			case 10:
			{
				dailyMessage = getString(R.string.daily_message_10);
				break;
			}
			case 11:
			{
				dailyMessage = getString(R.string.daily_message_11);
				break;
			}
			case 12:
			{
				dailyMessage = getString(R.string.daily_message_12);
				break;
			}
			case 13:
			{
				dailyMessage = getString(R.string.daily_message_13);
				break;
			}
			case 14:
			{
				dailyMessage = getString(R.string.daily_message_14);
				break;
			}
			case 15:
			{
				dailyMessage = getString(R.string.daily_message_15);
				break;
			}
			case 16:
			{
				dailyMessage = getString(R.string.daily_message_16);
				break;
			}
			case 17:
			{
				dailyMessage = getString(R.string.daily_message_17);
				break;
			}
			case 18:
			{
				dailyMessage = getString(R.string.daily_message_18);
				break;
			}
			case 19:
			{
				dailyMessage = getString(R.string.daily_message_19);
				break;
			}
			case 20:
			{
				dailyMessage = getString(R.string.daily_message_20);
				break;
			}
			case 21:
			{
				dailyMessage = getString(R.string.daily_message_21);
				break;
			}
			case 22:
			{
				dailyMessage = getString(R.string.daily_message_22);
				break;
			}
			case 23:
			{
				dailyMessage = getString(R.string.daily_message_23);
				break;
			}
			case 24:
			{
				dailyMessage = getString(R.string.daily_message_24);
				break;
			}
			case 25:
			{
				dailyMessage = getString(R.string.daily_message_25);
				break;
			}
			case 26:
			{
				dailyMessage = getString(R.string.daily_message_26);
				break;
			}
			case 27:
			{
				dailyMessage = getString(R.string.daily_message_27);
				break;
			}
			case 28:
			{
				dailyMessage = getString(R.string.daily_message_28);
				break;
			}
			case 29:
			{
				dailyMessage = getString(R.string.daily_message_29);
				break;
			}
			case 30:
			{
				dailyMessage = getString(R.string.daily_message_30);
				break;
			}
			case 31:
			{
				dailyMessage = getString(R.string.daily_message_31);
				break;
			}
							
		}
		
		if (dailyMessage.length() > 0)
		{
			textViewDailyMessage.setText(dailyMessage);	
		}
	}
	
	private void showCustomDialog(int type)
	{
		// A new dialog is built on each call. It is final so the OK listener can capture it and
		// dismiss it.
		final Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_simple);
		
		TextView textViewDialogHeading = (TextView)dialog.findViewById(R.id.textViewDialogHeading);
		TextView textViewDialogMessage = (TextView)dialog.findViewById(R.id.textViewDialogMessage);
		Button buttonDialogOk = (Button)dialog.findViewById(R.id.buttonDialogOk);
		
		String questionHeading = "";
		String question = "";
		
		switch (type)
		{
			case DIALOG_LIFE_EXPECTANCY:
			{
				questionHeading = getString(R.string.heading_life_expectancy);
				question = getString(R.string.text_life_exceptancy);
				break;
			}
			case DIALOG_FATALITIES:
			{
				questionHeading = getString(R.string.heading_fatalities);
				question = getString(R.string.text_fatalities);
				break;
				
			}
			case DIALOG_HEART_ATTACK_RISK:
			{
				questionHeading = getString(R.string.heading_heart_attack_risk);
				question = getString(R.string.text_heart_attack_risk);
				break;
				
			}
			case DIALOG_LUNG_CANCER_RISK:
			{
				questionHeading = getString(R.string.heading_lung_cancer_risk);
				question = getString(R.string.text_lung_cancer_risk);
				break;
				
			}
			case DIALOG_SAVING:
			{
				questionHeading = getString(R.string.heading_saving);
				question = getString(R.string.text_saving);
				break;
				
			}
			case DIALOG_NON_SMOKER_FOR:
			{
				questionHeading = getString(R.string.heading_non_smoker_for);
				question = getString(R.string.text_non_smoker_for);
				break;
				
			}
			case DIALOG_CIRCULATION:
			{
				questionHeading = getString(R.string.heading_circulation);
				question = getString(R.string.text_circulation);
				break;
				
			}
			case DIALOG_LUNG_HEALTH:
			{
				questionHeading = getString(R.string.heading_lung_health);
				question = getString(R.string.text_lung_health);
				break;
				
			}
			case DIALOG_CARBON_MONOXIDE:
			{
				questionHeading = getString(R.string.heading_carbon_monoxide);
				question = getString(R.string.text_carbon_monoxide);
				break;
				
			}
			case DIALOG_CRAVINGS:
			{
				questionHeading = getString(R.string.heading_cravings);
				question = getString(R.string.text_cravings);
				break;
				
			}
			case DIALOG_NICOTINE:
			{
				questionHeading = getString(R.string.heading_nicotine);
				question = getString(R.string.text_nicotine);
				break;
			}
			case DIALOG_NOT_SMOKED:
			{
				questionHeading = getString(R.string.heading_not_smoked);
				question = getString(R.string.text_not_smoked);
				break;
				
			}
			case DIALOG_DAILY_MESSAGE:
			{
				questionHeading = getString(R.string.heading_daily_message);
				question = getString(R.string.text_daily_message);
				break;
				
			}
			case DIALOG_ABOUT:
			{
				questionHeading = getString(R.string.heading_about);
				question = getString(R.string.text_about);
				break;
				
			}
			case DIALOG_SAVINGS:
			{
				Currency currency = Currency.getInstance(Locale.getDefault());
				// Daily cost is smokedPerDay × costPerTwenty / 20. A month counts as 30 days, a
				// year as 365, and the last figure is 25 years. Example: 20 a day at 1.00 gives
				// 1.00, 30.00, 365.00 and 9125.00, passed in that order as format arguments of
				// text_savings.
				float cost = smokedPerDay * (costPerTwenty / 20.0f);
				float costYearly = cost * 365.0f;
				String costDailyString = currency.getSymbol() + String.format("%.2f", cost);
				String costMonthlyString = currency.getSymbol() + String.format("%.2f", (cost * 30.0f));
				String costYearlyString = currency.getSymbol() + String.format("%.2f", costYearly);
				String costYearly25String = currency.getSymbol() + String.format("%.2f", (costYearly * 25.0f));
				questionHeading = getString(R.string.heading_savings);
				question = getString(R.string.text_savings, costDailyString, costMonthlyString, costYearlyString, costYearly25String);
				break;
				
			}
			
			case DIALOG_COST:
			{
				Currency currency = Currency.getInstance(Locale.getDefault());
				// Dividing by 86,400 truncates to whole days between the start and quit dates.
				// secondsSmokedFor comes from the latest thread pass, so it is 0 before any pass
				// has run. Example: 3,650 days at 20 a day and 1.00 gives 3650.00.
				long daysSmokedFor = secondsSmokedFor / 86400;
				float cost = (float) daysSmokedFor * smokedPerDay * (costPerTwenty / 20.0f);
				String costString = currency.getSymbol() + String.format("%.2f", cost);
				questionHeading = getString(R.string.heading_cost);
				question = getString(R.string.text_cost, costString);
				break;
			}
			
		}
		
		textViewDialogHeading.setText(questionHeading);
		textViewDialogMessage.setText(question);
		
		buttonDialogOk.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				dialog.dismiss();
			}
		});
		
		dialog.show();
	}
	
	/**
	 * Built once on tablets and shown by the help button; each choice also dismisses the dialog.
	 * However it closes, it clears the isMenuOpen that the help button set.
	 */
	private void setupHelpDialog()
	{
		// Built once. Its dismiss listener clears isMenuOpen however the dialog closes.
		dialogHelp = new Dialog(getActivity());
		dialogHelp.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogHelp.setContentView(R.layout.dialog_help);
		dialogHelp.setOnDismissListener(new DialogInterface.OnDismissListener()
		{
			@Override
			public void onDismiss(DialogInterface dialog)
			{
				isMenuOpen = false;
			}
		});
		
		Button buttonDialogHelpHelp = (Button)dialogHelp.findViewById(R.id.buttonDialogHelpHelp);
		Button buttonDialogHelpAbout = (Button)dialogHelp.findViewById(R.id.buttonDialogHelpAbout);

		buttonDialogHelpHelp.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Switches to the host's fragment index 4, the same index the phone popup's help
				// button uses.
				mainActivity.showFragment(4);
				dialogHelp.dismiss();
			}
		});
		
		buttonDialogHelpAbout.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// The about dialog is shown before this one is dismissed, and the dismiss listener
				// then clears the flag.
				showCustomDialog(DIALOG_ABOUT);
				dialogHelp.dismiss();
			}
		});
	}
	
	/**
	 * Built once on tablets. Each choice closes the menu and clears isMenuOpen so the back press
	 * is not taken again; closing the dialog with the back key clears it too.
	 */
	private void setupMenuDialog()
	{
		// All six buttons dismiss the menu and clear isMenuOpen after acting.
		dialogMenu = new Dialog(getActivity());
		dialogMenu.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogMenu.setContentView(R.layout.dialog_menu);
		dialogMenu.setOnDismissListener(new DialogInterface.OnDismissListener()
		{
			@Override
			public void onDismiss(DialogInterface dialog)
			{
				isMenuOpen = false;
			}
		});
		
		Button buttonDialogMenuMlcSettings = (Button)dialogMenu.findViewById(R.id.buttonDialogMenuMlcSettings);
		Button buttonDialogMenuNoads = (Button)dialogMenu.findViewById(R.id.buttonRemoveAds);
		Button buttonDialogMenuDialyPic = (Button)dialogMenu.findViewById(R.id.buttonDialogMenuDialyPic);
		Button buttonDialogMenuSavings = (Button)dialogMenu.findViewById(R.id.buttonDialogMenuSavings);
		Button buttonDialogMenuCost = (Button)dialogMenu.findViewById(R.id.buttonDialogMenuCost);
		Button buttonDialogMenuExtras = (Button)dialogMenu.findViewById(R.id.buttonDialogMenuExtras);

		buttonDialogMenuMlcSettings.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// The settings dialog opens before the menu closes. With the flag cleared,
				// shouldOverrideBackPress does not claim back presses while it is showing, so the
				// dialog handles them itself.
				dialogMlcSettings.show();
				dialogMenu.dismiss();
				isMenuOpen = false;
			}
		});
		
		buttonDialogMenuNoads.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				Intent nonConsumableIntent = new Intent(getActivity(), NonConsumable.class);
				startActivity(nonConsumableIntent);
				dialogMenu.dismiss();
				isMenuOpen = false;
			}
		});
		
		buttonDialogMenuDialyPic.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Fragment index 3, the same index the phone popup's button uses.
				mainActivity.showFragment(3);
				dialogMenu.dismiss();
				isMenuOpen = false;
			}
		});
		
		buttonDialogMenuSavings.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				showCustomDialog(DIALOG_SAVINGS);
				dialogMenu.dismiss();
				isMenuOpen = false;
			}
		});
	
		buttonDialogMenuCost.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				showCustomDialog(DIALOG_COST);
				dialogMenu.dismiss();
				isMenuOpen = false;
			}
		});
		buttonDialogMenuExtras.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// The address comes from a string resource and opens in whatever app handles
				// ACTION_VIEW. startActivity throws if no app can handle it.
				String url = getString(R.string.developer_url);
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(intent);
				dialogMenu.dismiss();
				isMenuOpen = false;
			}
		});
	}
	
	private void setupMlcSettingsDialog()
	{
		// Has no dismiss listener and never sets isMenuOpen; its two buttons switch to fragment
		// index 1 or 2 and close it.
		dialogMlcSettings = new Dialog(getActivity());
		dialogMlcSettings.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogMlcSettings.setContentView(R.layout.dialog_mlc_settings);
		
		Button buttonDialogMlcSettingsKeyDates = (Button)dialogMlcSettings.findViewById(R.id.buttonDialogMlcSettingsKeyDates);
		Button buttonDialogMlcSettingsSmokingDetails = (Button)dialogMlcSettings.findViewById(R.id.buttonDialogMlcSettingsSmokingDetails);

		buttonDialogMlcSettingsKeyDates.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				mainActivity.showFragment(1);
				dialogMlcSettings.dismiss();
			}
		});
		
		buttonDialogMlcSettingsSmokingDetails.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				mainActivity.showFragment(2);
				dialogMlcSettings.dismiss();
			}
		});
	}
	
	private void setupMenuPopup(View view)
	{
		// Views are looked up in the root passed in, so this must get the inflated layout and run
		// before showMenuPopup or hideMenuPopup uses relativeLayoutPopupMenu.
		relativeLayoutPopupMenu = (RelativeLayout)view.findViewById(R.id.relativeLayoutPopupMenu);
		Button buttonMlcSettings = (Button)view.findViewById(R.id.buttonPopupMenuMlcSettings);
		Button buttonRemoveAds = (Button)view.findViewById(R.id.buttonRemoveAds);
		Button buttonDailyPic = (Button)view.findViewById(R.id.buttonPopupMenuDialyPic);
		Button buttonSavings = (Button)view.findViewById(R.id.buttonPopupMenuSavings);
		Button buttonCost = (Button)view.findViewById(R.id.buttonPopupMenuCost);
		Button buttonExtras = (Button)view.findViewById(R.id.buttonPopupMenuExtras);
		Button buttonPopupMenuHelp = (Button)view.findViewById(R.id.buttonPopupMenuHelp);
		Button buttonPopupMenuAbout = (Button)view.findViewById(R.id.buttonPopupMenuAbout);
		Button buttonPopupMenuCancel = (Button)view.findViewById(R.id.buttonPopupMenuCancel);
		
		buttonMlcSettings.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// The order matters: hiding clears isMenuOpen and showing the settings popup sets
				// it again. Reversing the two calls would leave the flag false while that popup is
				// visible.
				hideMenuPopup();
				showMlcSettingsPopup();
			}
		});
		
		buttonRemoveAds.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				Intent nonConsumableIntent = new Intent(getActivity(), NonConsumable.class);
				startActivity(nonConsumableIntent);
				
				// The popup is hidden after the new activity is started, so it is already closed
				// when the user comes back.
				hideMenuPopup();
			}
		});
		
		buttonDailyPic.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				mainActivity.showFragment(3);
				
				hideMenuPopup();
			}
		});
		
		buttonSavings.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				showCustomDialog(DIALOG_SAVINGS);
				hideMenuPopup();
			}
		});
		
		buttonCost.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				showCustomDialog(DIALOG_COST);
				hideMenuPopup();
			}
		});
		
		buttonExtras.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				String url = getString(R.string.developer_url);
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(intent);
				hideMenuPopup();
			}
		});
		
		buttonPopupMenuHelp.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				mainActivity.showFragment(4);
				hideMenuPopup();
			}
		});
		
		buttonPopupMenuAbout.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				showCustomDialog(DIALOG_ABOUT);
				hideMenuPopup();
			}
		});
		
		buttonPopupMenuCancel.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				hideMenuPopup();
			}
		});
	}
	
	private void setupMlcSettingsPopup(View view)
	{
		// Same lookup rule as the menu popup: it must run with the inflated root before
		// showMlcSettingsPopup uses this layout.
		relativeLayoutPopupMlcSettings = (RelativeLayout)view.findViewById(R.id.relativeLayoutPopupMlcSettings);

		Button buttonKeyDates = (Button)view.findViewById(R.id.buttonPopupMlcSettingsKeyDates);
		Button buttonSmokingDetails = (Button)view.findViewById(R.id.buttonPopupMlcSmokingDetails);
		Button buttonCancel = (Button)view.findViewById(R.id.buttonPopupMlcSettingsCancel);
		
		buttonKeyDates.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Uses the same fragment indices 1 and 2 as the tablet settings dialog.
				mainActivity.showFragment(1);
				hideMlcSettingsPopup();
			}
		});
		
		buttonSmokingDetails.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				mainActivity.showFragment(2);
				hideMlcSettingsPopup();
			}
		});
		
		buttonCancel.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				hideMlcSettingsPopup();
			}
		});
	}
	
	public void showMenuPopup()
	{
		Log.i(TAG, "showMenuPopup");
		// Making it visible and bringing it to the front lets the popup draw over, and take input
		// from, the main layout; the focus request sends key events to it.
		isMenuOpen = true;
	    Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.menu_scale_up);
	    relativeLayoutPopupMenu.setVisibility(View.VISIBLE);
	    relativeLayoutPopupMenu.bringToFront();
	    relativeLayoutPopupMenu.requestFocus();
	    relativeLayoutPopupMenu.startAnimation(animation);
	}

	public void hideMenuPopup()
	{
		Log.i(TAG, "hideMenuPopup");
		// INVISIBLE keeps the popup's layout space. The main layout is brought back to the front
		// and refocused so it takes input again.
		isMenuOpen = false;
	    Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.menu_scale_down);
	    relativeLayoutPopupMenu.setVisibility(View.INVISIBLE);
	    relativeLayoutPopupMenu.startAnimation(animation);
	    linearLayoutMain.bringToFront();
	    linearLayoutMain.requestFocus();
	}
	
	private void showMlcSettingsPopup()
	{
		Log.i(TAG, "showMlcSettingsPopup");
		// Sets the flag again so a back press closes this popup through shouldOverrideBackPress.
		isMenuOpen = true;
	    Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.menu_scale_up);
	    relativeLayoutPopupMlcSettings.setVisibility(View.VISIBLE);
	    relativeLayoutPopupMlcSettings.bringToFront();
	    relativeLayoutPopupMlcSettings.requestFocus();
	    relativeLayoutPopupMlcSettings.startAnimation(animation);
	}

	private void hideMlcSettingsPopup()
	{
		Log.i(TAG, "hideMlcSettingsPopup");
		// Mirrors hideMenuPopup for the settings popup.
		isMenuOpen = false;
	    Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.menu_scale_down);
	    relativeLayoutPopupMlcSettings.setVisibility(View.INVISIBLE);
	    relativeLayoutPopupMlcSettings.startAnimation(animation);
	    linearLayoutMain.bringToFront();
	    linearLayoutMain.requestFocus();
	}
	
	/**
	 * Returns true when a menu was open, telling the caller the back press is used up. The flag is
	 * cleared first. On tablets with a menu dialog it dismisses that dialog and returns. On phones
	 * it hides the menu popup if visible, otherwise the settings popup, never both in one call. If
	 * the flag was set but no popup is visible, it still returns true.
	 */
	public boolean shouldOverrideBackPress()
	{
		boolean 
			status = false;
		
		if (isMenuOpen == true)
		{
			isMenuOpen = false;
			status = true;
			
			if (MainActivity.isTablet == true)
			{
				if (dialogMenu != null)
				{
					dialogMenu.dismiss();
					return status;
				}
			}
			
			if (relativeLayoutPopupMenu != null && relativeLayoutPopupMenu.getVisibility() == View.VISIBLE)
			{
				hideMenuPopup();
			}
			else if (relativeLayoutPopupMlcSettings != null && relativeLayoutPopupMlcSettings.getVisibility() == View.VISIBLE)
			{
				hideMlcSettingsPopup();
			}
		}
		
		return status;
	}
	
	private String getStoryToPost()
	{
		// Formats post_text with the latest non-smoker and life-gained strings, which are null
		// before the first calculation pass, then adds a space before the day's message.
		String storyForFacebook = getString(R.string.post_text, nonSmokerForString, lifeExpectancyString) ;
		storyForFacebook += " ";
		
		Calendar calendar = Calendar.getInstance();
		int dayOfMonth = calendar.get(Calendar.DATE);
		// Calendar.DATE is always 1 to 31, so each day of any month matches exactly one case.
		switch (dayOfMonth)
		{
			case 1:
				storyForFacebook += getString(R.string.post_message_1);
				break;
			case 2:
				storyForFacebook += getString(R.string.post_message_2);
				break;
			case 3:
				storyForFacebook += getString(R.string.post_message_3);
				break;
			case 4:
				storyForFacebook += getString(R.string.post_message_4);
				break;
			case 5:
				storyForFacebook += getString(R.string.post_message_5);
				break;
			case 6:
				storyForFacebook += getString(R.string.post_message_6);
				break;
			case 7:
				storyForFacebook += getString(R.string.post_message_7);
				break;
			case 8:
				storyForFacebook += getString(R.string.post_message_8);
				break;
			case 9:
				storyForFacebook += getString(R.string.post_message_9);
				break;
			case 10:
				storyForFacebook += getString(R.string.post_message_10);
				break;
			case 11:
				storyForFacebook += getString(R.string.post_message_11);
				break;
			case 12:
				storyForFacebook += getString(R.string.post_message_12);
				break;
			case 13:
				storyForFacebook += getString(R.string.post_message_13);
				break;
			case 14:
				storyForFacebook += getString(R.string.post_message_14);
				break;
			case 15:
				storyForFacebook += getString(R.string.post_message_15);
				break;
			case 16:
				storyForFacebook += getString(R.string.post_message_16);
				break;
			case 17:
				storyForFacebook += getString(R.string.post_message_17);
				break;
			case 18:
				storyForFacebook += getString(R.string.post_message_18);
				break;
			case 19:
				storyForFacebook += getString(R.string.post_message_19);
				break;
			case 20:
				storyForFacebook += getString(R.string.post_message_20);
				break;
			case 21:
				storyForFacebook += getString(R.string.post_message_21);
				break;
			case 22:
				storyForFacebook += getString(R.string.post_message_22);
				break;
			case 23:
				storyForFacebook += getString(R.string.post_message_23);
				break;
			case 24:
				storyForFacebook += getString(R.string.post_message_24);
				break;
			case 25:
				storyForFacebook += getString(R.string.post_message_25);
				break;
			case 26:
				storyForFacebook += getString(R.string.post_message_26);
				break;
			case 27:
				storyForFacebook += getString(R.string.post_message_27);
				break;
			case 28:
				storyForFacebook += getString(R.string.post_message_28);
				break;
			case 29:
				storyForFacebook += getString(R.string.post_message_29);
				break;
			case 30:
				storyForFacebook += getString(R.string.post_message_30);
				break;
			case 31:
				storyForFacebook += getString(R.string.post_message_31);
				break;	
		}

		return storyForFacebook;
	}
	
	
	private String getStoryToTweet()
	{
		// Only the non-smoker string goes into tweet_text, and the day's message is appended with
		// no separator added here.
		String story = getString(R.string.tweet_text, nonSmokerForString);
		
		Calendar calendar = Calendar.getInstance();
		int dayOfMonth = calendar.get(Calendar.DATE);
		switch (dayOfMonth)
		{
			case 1:
				story += getString(R.string.post_message_1);
				break;
			case 2:
				story += getString(R.string.post_message_2);
				break;
			case 3:
				story += getString(R.string.post_message_3);
				break;
			case 4:
				story += getString(R.string.post_message_4);
				break;
			case 5:
				story += getString(R.string.post_message_5);
				break;
			case 6:
				story += getString(R.string.post_message_6);
				break;
			case 7:
				story += getString(R.string.post_message_7);
				break;
			case 8:
				story += getString(R.string.post_message_8);
				break;
			case 9:
				story += getString(R.string.post_message_9);
				break;
			case 10:
				story += getString(R.string.post_message_10);
				break;
			case 11:
				story += getString(R.string.post_message_11);
				break;
			case 12:
				story += getString(R.string.post_message_12);
				break;
			case 13:
				story += getString(R.string.post_message_13);
				break;
			case 14:
				story += getString(R.string.post_message_14);
				break;
			case 15:
				story += getString(R.string.post_message_15);
				break;
			case 16:
				story += getString(R.string.post_message_16);
				break;
			case 17:
				story += getString(R.string.post_message_17);
				break;
			case 18:
				story += getString(R.string.post_message_18);
				break;
			case 19:
				story += getString(R.string.post_message_19);
				break;
			case 20:
				story += getString(R.string.post_message_20);
				break;
			case 21:
				story += getString(R.string.post_message_21);
				break;
			case 22:
				story += getString(R.string.post_message_22);
				break;
			case 23:
				story += getString(R.string.post_message_23);
				break;
			case 24:
				story += getString(R.string.post_message_24);
				break;
			case 25:
				story += getString(R.string.post_message_25);
				break;
			case 26:
				story += getString(R.string.post_message_26);
				break;
			case 27:
				story += getString(R.string.post_message_27);
				break;
			case 28:
				story += getString(R.string.post_message_28);
				break;
			case 29:
				story += getString(R.string.post_message_29);
				break;
			case 30:
				story += getString(R.string.post_message_30);
				break;
			case 31:
				story += getString(R.string.post_message_31);
				break;			
		}	
		return story;
	}
	
}
