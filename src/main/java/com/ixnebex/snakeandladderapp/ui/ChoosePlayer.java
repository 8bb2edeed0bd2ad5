package com.ixnebex.snakeandladderapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ixnebex.snakeandladder.R;
import com.ixnebex.snakeandladderapp.GameUIActivity;
import com.ixnebex.snakeandladderapp.config.ApiUrls;
import com.ixnebex.snakeandladderapp.config.AppUtils;
import com.ixnebex.snakeandladderapp.dialogs.BusyOpponentFragment;
import com.ixnebex.snakeandladderapp.listener.RetryCallback;
import com.ixnebex.snakeandladderapp.main.BaseActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Picks the challenge's opponent, opened by ChallengeActivity with the stake (extras prizeMoney and
 * entryfee). It asks BOT_USER_URL for a bot, with the shuffling sound while it waits, then writes
 * what GameUIActivity reads for a challenge (isChallenge, isMultiPlayer, entryFee, botUserName),
 * takes the entry fee from coinsLeft and starts the match. When no bot can be had,
 * BusyOpponentFragment offers to try again (onRetry) or to play offline.
 */
public class ChoosePlayer extends BaseActivity implements RetryCallback {
    private TextView opponentNameText;
    private RequestQueue requestQueue;
    private String entryFee;
    /**
     * Set when this screen leaves on purpose, so onStop keeps the game music playing.
     */
    private boolean leaving;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_player);
        requestQueue = Volley.newRequestQueue(this);
        hideSystemUi();
        entryFee = getIntent().getStringExtra("entryfee");
        ((TextView) findViewById(R.id.tv_choose_player_prize)).setText("Prize " + getIntent().getStringExtra("prizeMoney"));
        ((TextView) findViewById(R.id.tv_choose_player_name)).setText(preferences.getString("loginUserName"));
        opponentNameText = findViewById(R.id.tv_choose_opponent_name);
        requestBot();
    }

    @Override
    protected void onResume() {
        super.onResume();
        leaving = false;
        playGameMusic();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (!leaving && musicManager != null) {
            musicManager.pauseMusic("gameMusic");
        }
    }

    @Override
    protected void onDestroy() {
        requestQueue.stop();
        super.onDestroy();
    }

    /**
     * BusyOpponentFragment's try again: ask for a bot once more.
     */
    @Override
    public void onRetry() {
        requestBot();
    }

    private void requestBot() {
        soundManager.playSound("playerShufflingSound");
        StringRequest request = new StringRequest(Request.Method.POST, ApiUrls.BOT_USER_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        soundManager.stopSound("playerShufflingSound");
                        try {
                            JSONObject json = new JSONObject(response);
                            if (json.getString("status").equals("200")) {
                                startChallenge(json.getJSONObject("message").getString("user_name"));
                            } else {
                                showBusyOpponent();
                            }
                        } catch (JSONException e) {
                            showBusyOpponent();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        soundManager.stopSound("playerShufflingSound");
                        showBusyOpponent();
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("authorization_token", preferences.getString("authorizationToken"));
                headers.put("app_version", AppUtils.getVersionName(getApplicationContext()));
                return headers;
            }
        };
        request.setTag("botUser");
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1f));
        requestQueue.add(request);
    }

    /**
     * The game's own deduction skips challenges, so the stake is taken here; ChallengeActivity
     * checked that the balance covers it.
     */
    private void startChallenge(String botUserName) {
        opponentNameText.setText(botUserName);
        preferences.setBoolean("isChallenge", true);
        preferences.setBoolean("isMultiPlayer", false);
        preferences.setString("entryFee", entryFee);
        preferences.setString("botUserName", botUserName);
        preferences.setInt("coinsLeft", preferences.getInt("coinsLeft") - Integer.parseInt(entryFee));
        leaving = true;
        startActivity(new Intent(this, GameUIActivity.class));
        finish();
    }

    private void showBusyOpponent() {
        BusyOpponentFragment busyOpponent = new BusyOpponentFragment();
        Bundle args = new Bundle();
        args.putBoolean("isUserNotPresent", true);
        busyOpponent.setArguments(args);
        busyOpponent.show(getSupportFragmentManager(), "Busy Opponent");
    }
}
