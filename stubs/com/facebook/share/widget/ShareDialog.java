/*
 * Stand-in for the Facebook Android SDK's ShareDialog: the share is a screen started for a
 * result that carries the quote; RESULT_OK is a shared post (its id from
 * EXTRA_POST_ID when the screen gives one), any other result a cancelled share.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {

    public static final String ACTION_SHARE = "com.facebook.share.SHARE";
    public static final String EXTRA_QUOTE = "com.facebook.share.QUOTE";
    public static final String EXTRA_POST_ID = "com.facebook.share.POST_ID";

    private static final int SHARE_REQUEST_CODE = 64207;

    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    /** Link content is the only kind that the stand-in shares. */
    public static boolean canShow(Class<?> contentType) {
        return ShareLinkContent.class.isAssignableFrom(contentType);
    }

    public void show(ShareLinkContent content) {
        Intent intent = new Intent(ACTION_SHARE);
        intent.putExtra(EXTRA_QUOTE, content.getQuote());
        activity.startActivityForResult(intent, SHARE_REQUEST_CODE);
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback) {
        callbackManager.registerHandler(SHARE_REQUEST_CODE, new CallbackManager.ResultHandler() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK) {
                    callback.onSuccess(new Sharer.Result(data == null ? null : data.getStringExtra(EXTRA_POST_ID)));
                } else {
                    callback.onCancel();
                }
            }
        });
    }
}
