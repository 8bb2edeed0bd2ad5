// Stand-in for Google Sign-In (Play services' com.google.android.gms.auth.api.signin), compiled
// with the app in place of that SDK: the real one needs Play services, which this host lacks. It
// makes no network call. The signed-in account is kept in the app's own preferences file below,
// as the SDK keeps it on the device; tasks are the real play-services-tasks.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.SharedPreferences;

public final class GoogleSignIn {
    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(context.getApplicationContext(), options);
    }

    /** Where the signed-in account is kept. */
    static SharedPreferences store(Context context) {
        return context.getSharedPreferences("com.google.android.gms.signin", Context.MODE_PRIVATE);
    }
}
