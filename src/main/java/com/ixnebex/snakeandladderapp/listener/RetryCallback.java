/*
 * Callback with a single no-argument method and no return value.
 */
package com.ixnebex.snakeandladderapp.listener;

public interface RetryCallback {

    void onRetry();
}
