// Stand-in for Google Sign-In's account (see GoogleSignIn): the account typed into the stand-in's
// account screen. It has no picture.
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

public class GoogleSignInAccount {
    private final String id;
    private final String email;
    private final String displayName;

    GoogleSignInAccount(String id, String email, String displayName) {
        this.id = id;
        this.email = email;
        this.displayName = displayName;
    }

    public String getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getGivenName() {
        return displayName.split(" ", 2)[0];
    }

    public String getFamilyName() {
        String[] names = displayName.split(" ", 2);
        return names.length > 1 ? names[1] : null;
    }

    public Uri getPhotoUrl() {
        return null;
    }
}
