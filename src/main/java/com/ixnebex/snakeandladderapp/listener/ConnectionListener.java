/*
 * Empty interface with no methods, so implementing it requires nothing.
 */
package com.ixnebex.snakeandladderapp.listener;

public interface ConnectionListener { }
