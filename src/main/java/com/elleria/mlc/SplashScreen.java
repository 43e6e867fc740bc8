package com.elleria.mlc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

public class SplashScreen extends Activity {

	ImageView imageViewSplash;
	Animation fadeOut;
	Animation scaleUp;
	// Runs the splash's three delayed steps; onDestroy drops any still pending.
	Handler handler = new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView; Android rejects window features requested after content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.splash);		
		
		scaleUp =  AnimationUtils.loadAnimation(this, R.anim.splash_scale_up);
		fadeOut = AnimationUtils.loadAnimation(this, R.anim.splash_fade_out);
		
		imageViewSplash = (ImageView) findViewById(R.id.imageViewSplashScreen);
		imageViewSplash.startAnimation(scaleUp);		
		Runnable firstRun = new Runnable() {
	        @Override
	        public void run() {	        	
	        	imageViewSplash.startAnimation(fadeOut);
	        	
	        	Runnable secondRun = new Runnable() {
	    	        @Override
	    	        public void run() {
	    	        	Intent i = new Intent(SplashScreen.this, MainActivity.class);
		        		startActivity(i);
		        		
		        		Runnable thirdRun = new Runnable() {
		    	        	@Override
		    	        	public void run() {
		    	        		finish();
		    	        	}
		    	        };   
		    	        
		    		    // The splash is closed 250 ms after MainActivity is started, 2750 ms after
		    		    // onCreate in all (1500 + 1000 + 250).
		    		    handler.postDelayed(thirdRun, 250);
	    	        }
	    	    };   	        
	    	    
			    // Gives the fade-out 1000 ms before MainActivity opens.
			    handler.postDelayed(secondRun, 1000);
	        }
	    };   
	           
	    // Created with the activity on the main thread, so every runnable runs there, where
	    // startAnimation and startActivity belong.
	    handler.postDelayed(firstRun, 1500);	    
	}
	
	@Override
	protected void onDestroy() {
		// A splash recreated on rotation starts its own steps; the old ones must not also run.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	public void onBackPressed() {
		/* Explicações da tela splash não podem ser fechadas pelo usuário */
	}	
}
