package com.ixnebex.snakeandladderapp.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.ixnebex.snakeandladderapp.main.MyApp;
import com.ixnebex.snakeandladderapp.stubs.GameServerStub;

import java.net.Socket;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SocketLayerTest {

    @Test
    public void readerAndWriterShareOneConnectionAndSendFramesInOrder() throws Exception {
        GameServerStub server = GameServerStub.start();
        server.clear();
        MyApp app = (MyApp) RuntimeEnvironment.getApplication();
        SocketReader reader = app.getPlayerDataStore();
        SocketWriter writer = app.getGameDataStore();
        assertNull(reader.getSocket());

        writer.connect();
        Socket socket = reader.getSocket();
        reader.sendMessage("{\"type\":\"dice\",\"value\":4}");
        writer.sendText("{\"type\":\"invite\",\"to\":\"ravi01\"}");
        assertSame(socket, reader.getSocket());

        assertEquals(Arrays.asList("{\"type\":\"dice\",\"value\":4}", "{\"type\":\"invite\",\"to\":\"ravi01\"}"),
                server.awaitFrames(2, 5000));
        socket.close();
    }
}
