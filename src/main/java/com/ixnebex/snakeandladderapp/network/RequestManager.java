package com.ixnebex.snakeandladderapp.network;

import android.content.Context;

import c.a.b.d_2;
import c.a.b.k;
import c.a.b.l;
import c.a.b.m;
import c.a.b.r;
import c.a.b.t.i_2;
import c.a.b.t.j_2;

import com.ixnebex.snakeandladderapp.listener.NetworkCallback;

import java.util.Map;

public class RequestManager {

    /**
     * Set once by getInstance and never cleared.
     */
    private static RequestManager instance;
    private final l requestQueue;

    /**
     * This constructor is public, so calling it directly builds a separate queue outside the
     * shared instance.
     */
    public RequestManager(Context context){
        // Uses the application context, so the queue keeps no reference to the calling activity.
        requestQueue= j_2.a(context.getApplicationContext());
    }

    /**
     * Synchronized so that concurrent first calls create only one instance. Contexts passed after
     * the first call are ignored.
     */
    public static synchronized RequestManager getInstance(Context context){
        if(instance==null){
            instance=new RequestManager(context);
        }
        return instance;
    }

    public void resetQueue(Context context) {
        requestQueue.c();
        requestQueue.b();
    }

    public void sendRequest(String url, final Map<String, String >params, final NetworkCallback callback, final String tag){
        k<String> request=new i_2(1, url, new m.b_2<String>() {
            @Override
            public void a(String response) {
                callback.onFailure(response, tag);
            }
        }, new m.a_2() {
            @Override
            public void a(r error) {
                callback.onSuccess(error, tag);
            }
        }){
            // Returns the params map exactly as passed in, including null.
            @Override
            protected Map<String, String> j() {
                return params;
            }
        };
        // 20000 is written here rather than read from AppConfig.REQUEST_TIMEOUT_MS, so changing
        // that constant does not affect requests.
        request.a(new d_2(20000, 0, 1f));
        requestQueue.a(request);
    }
}
