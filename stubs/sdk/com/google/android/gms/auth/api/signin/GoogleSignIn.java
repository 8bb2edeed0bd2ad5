// Stand-in for Google Sign-In (Play services' com.google.android.gms.auth.api.signin), compiled
// with the app in place of that SDK: the real one needs Play services, which this host lacks. It
// makes no network call: the sign-in intent opens a plain account screen (SignInHubActivity) where
// the user types the account's email and name, and the signed-in account is kept in the app's own
// preferences file below, as the SDK keeps it on the device. Tasks are the real play-services-tasks.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public final class GoogleSignIn {
    /** GoogleSignInStatusCodes.SIGN_IN_CANCELLED */
    private static final int SIGN_IN_CANCELLED = 12501;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(context.getApplicationContext(), options);
    }

    /**
     * The account the account screen returned, now the signed-in one; a cancelled screen fails
     * with SIGN_IN_CANCELLED as the SDK's does.
     */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || data.getStringExtra("email") == null) {
            return Tasks.forException(new ApiException(new Status(SIGN_IN_CANCELLED, "Sign in cancelled")));
        }
        String email = data.getStringExtra("email");
        String id = UUID.nameUUIDFromBytes(email.getBytes(StandardCharsets.UTF_8)).toString();
        GoogleSignInAccount account = new GoogleSignInAccount(id,
                data.getBooleanExtra("requestEmail", false) ? email : null, data.getStringExtra("displayName"));
        return Tasks.forResult(account);
    }

    /** Where the signed-in account is kept. */
    static SharedPreferences store(Context context) {
        return context.getSharedPreferences("com.google.android.gms.signin", Context.MODE_PRIVATE);
    }
}
