/*
 * Shows an edit box prefilled from an intent extra and a button that hands the typed text to
 * FacebookConnectPlugin, which logs in with publish permission and then opens a share dialog
 * quoting it. onCreate builds the plugin, which also becomes the static instance that
 * FacebookConnectPlugin.login goes through. onActivityResult forwards every result to the plugin
 * so its login and share callbacks can run, and onDestroy releases it.
 */
package com.elleria.mlc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import java.util.Arrays;
import java.util.List;

public class ActivityFacebook extends Activity 
{
	private final String TAG = "ActivityFacebook";
	
	public static final List<String> PERMISSIONS = Arrays.asList("publish_actions");

	/**
	 * Key of the String extra whose value prefills the post box.
	 */
	public static final String EXTRAS_POST_DEFAULT = "extras_post_default";
	
	public static boolean isFacebookStateOpen = false;
	
	Button buttonPost;
	EditText editTextPost;
	
	protected static FacebookConnectPlugin facebookLoginPlugin = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Window features must be requested before setContentView adds content, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_facebook);
		
		// A post click only works after this line has run, because login reaches the plugin
		// through its static instance.
		facebookLoginPlugin = new FacebookConnectPlugin(this);
		
		buttonPost = (Button) findViewById(R.id.buttonFacebookPost);
		buttonPost.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				postProgressOnFacebook();
			}
		});
		
		editTextPost = (EditText) findViewById(R.id.editTextFacebookPost);
		// A missing default post, or an intent with no extras at all, becomes empty text.
		String defaultPost = getIntent().getStringExtra(EXTRAS_POST_DEFAULT);
                if(defaultPost == null){
                    defaultPost = "";
                }
		editTextPost.setText(defaultPost);
	}

    @Override
	public void onActivityResult(int requestCode,int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		Log.i(TAG, "onActivityResult");
		
		// Without this forwarding the plugin's callback manager never sees the login or share
		// result, so none of its callbacks fire.
		facebookLoginPlugin.onActivityResult(requestCode, resultCode, data);
	}


	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		facebookLoginPlugin.onDestroy();
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

        private void postProgressOnFacebook(){
            String post = editTextPost.getText().toString();
            
            // The text is passed unchanged, empty text included, and is used as the quote once
            // login succeeds.
            FacebookConnectPlugin.login(post);
        }
}
