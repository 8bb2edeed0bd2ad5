// Stand-in for the Facebook SDK's login manager (com.facebook.login.LoginManager), see
// com.facebook.FacebookSdk: logging out forgets the current access token on the device.
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginManager {
    private static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance() {
        return instance;
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
