/*
 * Empty interface that SocketWriter.sendMessage takes as its parameter type.
 */
package com.ixnebex.snakeandladderapp.listener;

public interface MessageListener { }
