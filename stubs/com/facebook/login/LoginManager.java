/*
 * Stand-in for the Facebook Android SDK's LoginManager: login is a screen started for a result
 * with the permissions asked for; RESULT_OK logs in (a current AccessToken for 60 days), any
 * other result is a cancelled login.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

public class LoginManager {

    public static final String ACTION_LOGIN = "com.facebook.login.LOGIN";
    public static final String EXTRA_PERMISSIONS = "com.facebook.login.PERMISSIONS";

    private static final int LOGIN_REQUEST_CODE = 64206;
    private static final long TOKEN_LIFETIME = 60L * 24 * 60 * 60 * 1000;

    private static LoginManager instance;

    public static LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(ACTION_LOGIN);
        intent.putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<String>(permissions));
        activity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.registerHandler(LOGIN_REQUEST_CODE, new CallbackManager.ResultHandler() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                // Here any RESULT_OK logs in without reading the returned intent, and the token
                // always lasts a fixed 60 days; the real SDK builds the token from the data the
                // login screen returns.
                if (resultCode == Activity.RESULT_OK) {
                    AccessToken.setCurrentAccessToken(new AccessToken(new Date(System.currentTimeMillis() + TOKEN_LIFETIME)));
                    callback.onSuccess(new LoginResult());
                } else {
                    callback.onCancel();
                }
            }
        });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
