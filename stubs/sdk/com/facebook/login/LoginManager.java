// Stand-in for the Facebook SDK's login manager (com.facebook.login.LoginManager), see
// com.facebook.FacebookSdk. Logging in opens the stand-in's login screen (FacebookActivity), which
// makes the account's access token the current one; the registered callback hears of it (or of the
// cancel). Logging out forgets the current token.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {
    /** The SDK's request code for its login screen. */
    private static final int LOGIN_REQUEST_CODE = 0xface;
    private static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance() {
        return instance;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        activity.startActivityForResult(new Intent(activity, FacebookActivity.class)
                .putStringArrayListExtra("permissions", new ArrayList<>(permissions)), LOGIN_REQUEST_CODE);
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        ((CallbackManager.Registry) callbackManager).register(LOGIN_REQUEST_CODE, (resultCode, data) -> {
            if (resultCode != Activity.RESULT_OK) {
                callback.onCancel();
                return;
            }
            callback.onSuccess(new LoginResult(AccessToken.getCurrentAccessToken()));
        });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
