/*
 * Callback that receives a single text message as its only argument.
 */
package com.ixnebex.snakeandladderapp.listener;

public interface MessageCallback {

    void onMessage(String message);
}
