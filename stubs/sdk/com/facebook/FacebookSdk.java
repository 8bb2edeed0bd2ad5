// Stand-in for the Facebook SDK's entry point (com.facebook.FacebookSdk), compiled with the app in
// place of that SDK, which contacts Facebook's servers from the application's start. It only
// remembers the application (AppEventsLogger.activateApp initialises it, as the SDK's start does),
// whose preferences hold the stand-in's session: the current access token and the permissions
// each Facebook user has granted the app. Nothing leaves the device.
package com.facebook;

import android.content.Context;
import android.content.SharedPreferences;

public final class FacebookSdk {
    private static Context applicationContext;

    private FacebookSdk() {
    }

    public static synchronized void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static synchronized Context getApplicationContext() {
        return applicationContext;
    }

    static SharedPreferences store() {
        return getApplicationContext().getSharedPreferences("com.facebook.sdk", Context.MODE_PRIVATE);
    }
}
