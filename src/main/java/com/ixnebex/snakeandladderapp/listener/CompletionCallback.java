/*
 * Callback with one no-argument method signalling that some work is done.
 */
package com.ixnebex.snakeandladderapp.listener;

public interface CompletionCallback {

    void onComplete();
}
