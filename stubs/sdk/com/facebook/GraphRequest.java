// Stand-in for the Facebook SDK's Graph API request (com.facebook.GraphRequest), see FacebookSdk.
// It answers the one call the app makes, DELETE /me/permissions/, on the device: the token's user
// no longer has the app's permissions granted. Like the SDK, it calls back on the main thread.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class GraphRequest {
    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    private final AccessToken accessToken;
    private final String graphPath;
    private final HttpMethod httpMethod;
    private final Callback callback;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod,
                        Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.httpMethod = httpMethod;
        this.callback = callback;
    }

    public void executeAsync() {
        if (httpMethod != HttpMethod.DELETE || !graphPath.matches("/?me/permissions/?")) {
            throw new UnsupportedOperationException(httpMethod + " " + graphPath);
        }
        FacebookSdk.store().edit().remove("granted." + accessToken.getUserId()).apply();
        new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(new GraphResponse()));
    }
}
