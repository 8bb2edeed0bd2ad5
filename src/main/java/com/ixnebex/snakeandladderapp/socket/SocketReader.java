package com.ixnebex.snakeandladderapp.socket;

import com.ixnebex.snakeandladderapp.config.AppConfig;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

/**
 * Owns the one connection to the game server (AppConfig.SOCKET_HOST and SOCKET_PORT). MyApp holds
 * a single instance, and SocketWriter writes through it, so every screen shares the connection.
 * Each message is one writeUTF frame holding a small JSON object.
 */
public class SocketReader extends Thread {

    /**
     * Static, so one flag is shared by every SocketReader; it starts false.
     */
    public static boolean running = false;

    private Socket socket;
    private DataOutputStream outputStream;

    /**
     * Opens the connection once; later calls reuse it until it is closed. Blocks, so callers run
     * it off the main thread.
     */
    public synchronized void connect() throws IOException {
        if (socket == null || socket.isClosed()) {
            socket = new Socket(AppConfig.SOCKET_HOST, AppConfig.SOCKET_PORT);
            outputStream = new DataOutputStream(socket.getOutputStream());
        }
    }

    /**
     * Null until connect has succeeded.
     */
    public Socket getSocket() {
        return socket;
    }

    public synchronized void sendMessage(String message) throws IOException {
        DataOutputStream out = getOutputStream();
        out.writeUTF(message);
        out.flush();
    }

    public synchronized DataOutputStream getOutputStream() throws IOException {
        connect();
        return outputStream;
    }
}
