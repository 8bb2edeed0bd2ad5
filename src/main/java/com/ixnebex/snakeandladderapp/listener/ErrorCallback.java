/*
 * Callback that receives the exception behind a failure as its argument.
 */
package com.ixnebex.snakeandladderapp.listener;

public interface ErrorCallback {

    void onError(Exception error);
}
