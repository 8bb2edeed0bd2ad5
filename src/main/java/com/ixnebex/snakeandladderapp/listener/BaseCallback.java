/*
 * Declares an empty interface with no methods, usable only as a type.
 */
package com.ixnebex.snakeandladderapp.listener;

public interface BaseCallback { }
