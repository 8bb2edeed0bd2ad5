/*
 * Callback with one method that receives a single true or false result.
 */
package com.ixnebex.snakeandladderapp.listener;

public interface BooleanCallback {

    void onToggle(boolean positive);
}
