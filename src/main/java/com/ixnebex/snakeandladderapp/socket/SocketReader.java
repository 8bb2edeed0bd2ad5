package com.ixnebex.snakeandladderapp.socket;

import java.io.DataOutputStream;
import java.net.Socket;

public class SocketReader extends Thread {

    /**
     * Static, so one flag is shared by every SocketReader; it starts false.
     */
    public static boolean running = false;

    public Socket getSocket() {
        throw null;
    }

    public void sendMessage(String message) {
        throw null;
    }

    public DataOutputStream getOutputStream() {
        throw null;
    }
}
