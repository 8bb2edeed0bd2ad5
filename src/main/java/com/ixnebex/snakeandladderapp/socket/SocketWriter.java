package com.ixnebex.snakeandladderapp.socket;

import com.ixnebex.snakeandladderapp.listener.MessageListener;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Runs as its own thread; sendText takes a plain string. Writes through the SocketReader that owns
 * the connection, so both share one socket.
 */
public class SocketWriter extends Thread {

    private final SocketReader connection;

    public SocketWriter(SocketReader connection) {
        this.connection = connection;
    }

    public void connect() throws IOException {
        connection.connect();
    }

    public DataOutputStream getOutputStream() throws IOException {
        return connection.getOutputStream();
    }

    public void sendMessage(MessageListener messageListener) {
        throw null;
    }

    public void sendText(String message) throws IOException {
        connection.sendMessage(message);
    }
}
