// Stand-in for the game's socket server, which is not rebuilt: a plain TCP listener on a free port
// of 127.0.0.1 that accepts the app's connections and reads and keeps, in order, the writeUTF
// frames it is sent. It sends nothing back, as the app has no code that reads from the server.
package com.ixnebex.snakeandladderapp.stubs;

import com.ixnebex.snakeandladderapp.config.AppConfig;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

public class GameServerStub {

    private static GameServerStub instance;

    private final ServerSocket serverSocket;
    private final List<String> frames = new ArrayList<>();

    private GameServerStub() throws IOException {
        serverSocket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread acceptor = new Thread(this::acceptConnections, "game-server-stub");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /** Starts the server once per class loader and points the app's socket settings at it. */
    public static synchronized GameServerStub start() throws IOException {
        if (instance == null) {
            instance = new GameServerStub();
        }
        AppConfig.SOCKET_HOST = "127.0.0.1";
        AppConfig.SOCKET_PORT = instance.serverSocket.getLocalPort();
        return instance;
    }

    /** The frames received so far, in the order they arrived. */
    public synchronized List<String> frames() {
        return new ArrayList<>(frames);
    }

    /** Waits until at least count frames have arrived, or the timeout passes; returns them. */
    public synchronized List<String> awaitFrames(int count, long timeoutMillis) throws InterruptedException {
        long deadline = System.currentTimeMillis() + timeoutMillis;
        while (frames.size() < count && System.currentTimeMillis() < deadline) {
            wait(Math.max(1, deadline - System.currentTimeMillis()));
        }
        return frames();
    }

    public synchronized void clear() {
        frames.clear();
    }

    private void acceptConnections() {
        while (!serverSocket.isClosed()) {
            try {
                Socket client = serverSocket.accept();
                Thread reader = new Thread(() -> readFrames(client), "game-server-stub-client");
                reader.setDaemon(true);
                reader.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void readFrames(Socket client) {
        try (DataInputStream in = new DataInputStream(client.getInputStream())) {
            while (true) {
                String frame = in.readUTF();
                synchronized (this) {
                    frames.add(frame);
                    notifyAll();
                }
            }
        } catch (IOException endOfConnection) {
            // the app closed the connection
        }
    }
}
