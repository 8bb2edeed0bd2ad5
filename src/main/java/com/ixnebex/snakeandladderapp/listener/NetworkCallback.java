/*
 * Volley request callback that takes either an error or the response text, each paired with the
 * request tag.
 */
package com.ixnebex.snakeandladderapp.listener;

import com.android.volley.VolleyError;

public interface NetworkCallback {

    void onErrorResponse(VolleyError error, String tag);
    void onResponse(String response, String tag);
}
