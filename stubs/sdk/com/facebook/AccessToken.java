// Stand-in for the Facebook SDK's access token (com.facebook.AccessToken), see FacebookSdk: the
// current token is kept in the stand-in's preferences, as the SDK keeps it on the device.
package com.facebook;

public final class AccessToken {
    private final String token;
    private final String userId;
    private final long expires;

    AccessToken(String token, String userId, long expires) {
        this.token = token;
        this.userId = userId;
        this.expires = expires;
    }

    public static AccessToken getCurrentAccessToken() {
        String token = FacebookSdk.store().getString("token", null);
        return token == null ? null : new AccessToken(token,
                FacebookSdk.store().getString("userId", null), FacebookSdk.store().getLong("expires", 0));
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        if (accessToken == null) {
            FacebookSdk.store().edit().remove("token").remove("userId").remove("expires").apply();
        } else {
            FacebookSdk.store().edit().putString("token", accessToken.token)
                    .putString("userId", accessToken.userId).putLong("expires", accessToken.expires).apply();
        }
    }

    public boolean isExpired() {
        return System.currentTimeMillis() >= expires;
    }

    public String getUserId() {
        return userId;
    }
}
