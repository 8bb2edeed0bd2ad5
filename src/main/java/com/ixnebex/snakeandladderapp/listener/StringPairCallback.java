/*
 * Callback handing over two strings together, a title and a message.
 */
package com.ixnebex.snakeandladderapp.listener;

public interface StringPairCallback {

    void onPair(String title, String message);
}
