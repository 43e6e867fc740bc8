/*
 * Wraps Facebook SDK login and link sharing for one activity. The constructor initialises the SDK,
 * creates a callback manager and a share dialog bound to that activity, and stores itself as the
 * static instance. Static login keeps the story in a static field and starts a login that asks for
 * publish permission. On success, updateStatus checks the access token and shows a share dialog
 * quoting the story, reporting the outcome through toasts and the log. Both login and share
 * results reach their callbacks only through callbackManager, so the owner has to forward
 * onActivityResult until it calls onDestroy.
 */
package com.elleria.mlc;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import java.util.Arrays;
import java.util.List;

public class FacebookConnectPlugin {
    private final static String TAG = "FacebookConnectPlugin";

    public static final List<String> PERMISSIONS = Arrays.asList("publish_actions");
    
    private  Activity activity;
    private  CallbackManager callbackManager;
    private  ShareDialog shareDialog;
    /**
     * Each new plugin replaces this reference, so static login always uses the most recently built
     * plugin.
     */
    private static FacebookConnectPlugin instance;
    
    /**
     * Static so the story set by static login is still there when the login callback reaches
     * updateStatus.
     */
    private static String storyToShare;
    private static boolean isSharingStory;


    public FacebookConnectPlugin(Activity activity) {
        this.activity = activity;
        instance = this;
       // The SDK is initialised before the callback manager and share dialog are created.
       FacebookSdk.sdkInitialize(activity.getApplicationContext());
       callbackManager = CallbackManager.Factory.create();
       shareDialog = new ShareDialog(activity);
     }

    /**
     * Needs a plugin to have been constructed, and its activity not yet destroyed, since login goes
     * through the static instance.
     */
    public static void login(String story) {
        storyToShare = story;
        isSharingStory = true;
        
        instance.login_();
    }

    private void login_() {
        final LoginManager loginManager = LoginManager.getInstance();
        // The login result arrives later through onActivityResult, so the callback registered next
        // is in place by the time callbackManager delivers it.
        loginManager.logInWithPublishPermissions(this.activity, PERMISSIONS);
        loginManager.registerCallback(callbackManager, 
            new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    Log.i(TAG, "Login success");
                    // A successful login goes straight on to sharing, which checks the token
                    // again.
                    updateStatus();
                }
                @Override
                public void onCancel() {
                    Log.i(TAG, "Login cancelled");
                    Toast.makeText(activity, "Facebook login cancelled", Toast.LENGTH_SHORT).show();
                }
                @Override
                public void onError(FacebookException exception) {
                    Log.e(TAG, "Login error: " + exception.getMessage());
                    Toast.makeText(activity, "Facebook login error: " + exception.getMessage(), Toast.LENGTH_LONG).show();
                }
            });
    }

    public static void logout()
    {

        // Clears the SDK's current access token, so isAccessTokenAvailable returns false until the
        // next login.
        LoginManager.getInstance().logOut();
        Log.i(TAG, "Logged out");
    }

    private void updateStatus() {
        if (!isAccessTokenAvailable()) {
            Toast.makeText(activity, "Please log in to Facebook first.", Toast.LENGTH_SHORT).show();
            return;
        }

        // When link content cannot be shown, the method returns without showing any message.
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent linkContent = new ShareLinkContent.Builder()
                    .setQuote(storyToShare)
                    .setContentUrl(null)
                    .build();
            
            shareDialog.show(linkContent);
            
            
            // Share results also arrive through onActivityResult and callbackManager, like the
            // login result.
            shareDialog.registerCallback(callbackManager,
                    new FacebookCallback<Sharer.Result>() {
                        @Override
                        public void onSuccess(Sharer.Result result) {
                                Log.i(TAG, "Posted successfully: " + result.getPostId());
                                Toast.makeText(activity, "Post shared successfully!", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onCancel() {
                                Log.i(TAG, "Share cancelled");
                        }

                        @Override
                        public void onError(FacebookException exception) {
                                Log.e(TAG, "Error sharing post: " + exception.getMessage());
                                Toast.makeText(activity, "Error sharing post: " + exception.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    });
            
        }
    }

    private boolean isAccessTokenAvailable() {
        // The null check comes first because isExpired is called on the same current token.
        return 
                AccessToken.getCurrentAccessToken() != null && 
                !AccessToken.getCurrentAccessToken().isExpired();
    }
    
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }
    
    public void onDestroy() {
        // onActivityResult must not be called after this, as it uses callbackManager. Dropping the
        // static instance lets the destroyed activity and its views be freed.
        callbackManager = null;
        instance = null;
    }
}
