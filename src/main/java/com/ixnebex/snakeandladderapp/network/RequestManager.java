/*
 * Sends form-encoded POST requests through one shared Volley queue and reports each outcome to a
 * NetworkCallback together with the caller's tag. getInstance lazily creates the queue on the
 * application context, and sendRequest wraps the parameters in a StringRequest and enqueues it.
 */
package com.ixnebex.snakeandladderapp.network;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import com.ixnebex.snakeandladderapp.listener.NetworkCallback;

import java.util.Map;

public class RequestManager {

    private static RequestManager instance;
    private final RequestQueue requestQueue;

    /**
     * The constructor is public, so code that calls it directly gets a separate queue rather than
     * the shared one.
     */
    public RequestManager(Context context){
        requestQueue= Volley.newRequestQueue(context.getApplicationContext());
    }

    public static synchronized RequestManager getInstance(Context context){
        if(instance==null){
            instance=new RequestManager(context);
        }
        return instance;
    }

    public void resetQueue(Context context) {
        requestQueue.stop();
        requestQueue.start();
    }

    public void sendRequest(String url, final Map<String, String >params, final NetworkCallback callback, final String tag){
        Request<String> request=new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                callback.onResponse(response, tag);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onErrorResponse(error, tag);
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        // Sets a 20000 ms timeout, zero retries and a backoff multiplier of 1, so each request is
        // sent once and reports a timeout error after 20 s without a reply.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1f));
        requestQueue.add(request);
    }
}
