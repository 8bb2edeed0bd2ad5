package com.ixnebex.snakeandladderapp.listener;

import c.a.b.r;

/**
 * Both methods receive the tag given to RequestManager.sendRequest, so one callback can tell
 * requests apart.
 */
public interface NetworkCallback {

    void onSuccess(r error, String tag);
    void onFailure(String response, String tag);
}
