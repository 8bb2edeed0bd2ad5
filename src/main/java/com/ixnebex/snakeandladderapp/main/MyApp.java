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
 * Application object; activities cast getApplication() to this type to reach the graph and the
 * socket stores.
 */
public class MyApp extends MultiDexApplication {

    // Variables

    private RequestQueue dependencyGraph;

    private SocketWriter gameDataStore;

    private SocketReader playerDataStore;

    // Getters

    public RequestQueue getDependencyGraph() {
        return dependencyGraph;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    public SocketReader getPlayerDataStore() {
        return playerDataStore;
    }

    public SocketWriter getGameDataStore() {
        return gameDataStore;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Enables Stetho debugging.
        Stetho.initializeWithDefaults(this);
        // Assigned before any activity's onCreate runs, so activities reading getDependencyGraph
        // see it set.
        dependencyGraph = Volley.newRequestQueue(this);
        playerDataStore = new SocketReader();
        gameDataStore = new SocketWriter(playerDataStore);
        RequestManager.getInstance(this);
        EffectSoundManager.getInstance(this).loadSounds(this);
        AppEventsLogger.activateApp(this);
    }
}
