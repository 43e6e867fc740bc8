/*
 * Stand-in for the Facebook Android SDK (com.facebook), which can't be had here: only the
 * members that FacebookConnectPlugin calls. It talks to no service; login and sharing are
 * screens started for a result, see CallbackManager.
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private FacebookSdk() {}

    /** The stand-in has no service to set up. */
    public static void sdkInitialize(Context context) {}
}
