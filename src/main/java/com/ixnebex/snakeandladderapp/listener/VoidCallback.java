/*
 * Callback with a single no-argument method that returns nothing.
 */
package com.ixnebex.snakeandladderapp.listener;

public interface VoidCallback {

    void onFinished();
}
