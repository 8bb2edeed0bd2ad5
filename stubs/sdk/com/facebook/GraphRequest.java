// Stand-in for the Facebook SDK's Graph API request (com.facebook.GraphRequest), see FacebookSdk.
// It answers the app's two calls on the device, from the account the stand-in's login screen kept:
// GET /me (the asked fields among id, name, first_name, last_name, and email when granted) and
// DELETE /me/permissions/ (the token's user no longer has the app's permissions granted). Like the
// SDK, it calls back on the main thread.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final String graphPath;
    private final HttpMethod httpMethod;
    private final Callback callback;
    private GraphJSONObjectCallback meCallback;
    private Bundle parameters;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod,
                        Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters == null ? new Bundle() : parameters;
        this.httpMethod = httpMethod;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        GraphRequest request = new GraphRequest(accessToken, "me", null, HttpMethod.GET, null);
        request.meCallback = callback;
        return request;
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        String user = accessToken.getUserId();
        Runnable reply;
        if (httpMethod == HttpMethod.GET && graphPath.matches("/?me")) {
            JSONObject me = new JSONObject();
            try {
                JSONObject account = new JSONObject(FacebookSdk.store().getString("user." + user, "{}"));
                String name = account.optString("name");
                account.put("first_name", name.split(" ", 2)[0]);
                account.put("last_name", name.contains(" ") ? name.split(" ", 2)[1] : "");
                List<String> granted = Arrays.asList(FacebookSdk.store().getString("granted." + user, "").split(","));
                for (String field : parameters.getString("fields", "id,name").split(",")) {
                    if (account.has(field) && (!field.equals("email") || granted.contains("email"))) {
                        me.put(field, account.get(field));
                    }
                }
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            reply = () -> meCallback.onCompleted(me, new GraphResponse());
        } else if (httpMethod == HttpMethod.DELETE && graphPath.matches("/?me/permissions/?")) {
            FacebookSdk.store().edit().remove("granted." + user).apply();
            reply = () -> callback.onCompleted(new GraphResponse());
        } else {
            throw new UnsupportedOperationException(httpMethod + " " + graphPath);
        }
        new Handler(Looper.getMainLooper()).post(reply);
    }
}
