package com.facebook;

import android.content.Context;

/** Stand-in for the Facebook SDK's entry point (sign-in services can't be had here). */
public class FacebookSdk {
    private static Context appContext;

    public static void sdkInitialize(Context context) {
        appContext = context.getApplicationContext();
    }

    public static Context getApplicationContext() {
        // Null before sdkInitialize; the SDK throws instead.
        return appContext;
    }
}
