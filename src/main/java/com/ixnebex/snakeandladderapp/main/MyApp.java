package com.ixnebex.snakeandladderapp.main;

import android.content.Context;

import c.a.b.l;
import c.a.b.t.j_2;

import com.facebook.e0.g_2;
import com.facebook.stetho.Stetho;
import com.ixnebex.snakeandladderapp.config.EffectSoundManager;
import com.ixnebex.snakeandladderapp.network.RequestManager;
import com.ixnebex.snakeandladderapp.socket.SocketReader;
import com.ixnebex.snakeandladderapp.socket.SocketWriter;

/**
 * Application object; activities cast getApplication() to this type to reach the graph and the
 * socket stores.
 */
public class MyApp extends b.p.b_2 {

    // Variables

    private l dependencyGraph;

    private SocketWriter gameDataStore;

    private SocketReader playerDataStore;

    // Getters

    public l getDependencyGraph() {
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
        dependencyGraph = j_2.a(this);
        RequestManager.init(this);
        EffectSoundManager.getInstance(this).init(this);
        g_2.a(this);
    }
}
