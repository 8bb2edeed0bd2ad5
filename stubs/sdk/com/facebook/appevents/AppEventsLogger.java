// Stand-in for the Facebook SDK's app-events logger (com.facebook.appevents.AppEventsLogger),
// compiled with the app in place of that SDK: the real one contacts Facebook's servers as the
// application starts, and no traffic may leave this machine. Activation initialises the stand-in
// (com.facebook.FacebookSdk) and logs no events anywhere.
package com.facebook.appevents;

import android.app.Application;

import com.facebook.FacebookSdk;

public class AppEventsLogger {

    public static void activateApp(Application application) {
        FacebookSdk.sdkInitialize(application);
    }
}
