/*
 * Callback reporting success, a tag, an integer status and result text together.
 */
package com.ixnebex.snakeandladderapp.listener;

public interface ResponseCallback {

    void onResult(boolean success, String tag, int status, String result);
}
