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
		    	        
		    	        Handler handlerThird = new Handler();
		    		    // The splash is closed 250 ms after MainActivity is started, 2750 ms after
		    		    // onCreate in all (1500 + 1000 + 250).
		    		    handlerThird.postDelayed(thirdRun, 250);
	    	        }
	    	    };   	        
	    	    
	    	    Handler handlerSecond = new Handler();
			    // Gives the fade-out 1000 ms before MainActivity opens.
			    handlerSecond.postDelayed(secondRun, 1000);
	        }
	    };   
	           
	    Handler handlerFirst = new Handler();
	    // Created in onCreate, so every runnable runs on the main thread, where startAnimation and
	    // startActivity belong.
	    handlerFirst.postDelayed(firstRun, 1500);	    
	}
	
	public void onBackPressed() {
		/* Explicações da tela splash não podem ser fechadas pelo usuário */
	}	
}
