package com.ixnebex.snakeandladderapp.main;

import android.content.Context;

import androidx.multidex.MultiDexApplication;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import com.facebook.appevents.AppEventsLogger;
import com.facebook.stetho.Stetho;
import com.ixnebex.snakeandladderapp.config.EffectSoundManager;
import com.ixnebex.snakeandladderapp.network.RequestManager;
import com.ixnebex.snakeandladderapp.socket.SocketReader;
import com.ixnebex.snakeandladderapp.socket.SocketWriter;

/**
 * Application object; activities cast getApplication() to this type to reach the request queue
 * and the socket's reader and writer.
 */
public class MyApp extends MultiDexApplication {

    // Variables

    private RequestQueue requestQueue;

    private SocketWriter socketWriter;

    private SocketReader socketReader;

    // Getters

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    public SocketReader getSocketReader() {
        return socketReader;
    }

    public SocketWriter getSocketWriter() {
        return socketWriter;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Enables Stetho debugging.
        Stetho.initializeWithDefaults(this);
        // Assigned before any activity's onCreate runs, so activities reading getRequestQueue
        // see it set.
        requestQueue = Volley.newRequestQueue(this);
        socketReader = new SocketReader();
        socketWriter = new SocketWriter(socketReader);
        RequestManager.getInstance(this);
        EffectSoundManager.getInstance(this).loadSounds(this);
        AppEventsLogger.activateApp(this);
    }
}
