package com.ixnebex.snakeandladderapp.socket;

import com.ixnebex.snakeandladderapp.listener.MessageListener;

import java.io.DataOutputStream;

/**
 * Runs as its own thread; sendText takes a plain string.
 */
public class SocketWriter extends Thread {

    public DataOutputStream getOutputStream() {
        throw null;
    }

    public void sendMessage(MessageListener str) {
        throw null;
    }

    public void sendText(String message) {
        throw null;
    }
}
