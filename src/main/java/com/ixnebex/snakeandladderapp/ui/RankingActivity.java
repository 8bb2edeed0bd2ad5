/*
 * Shows a ranking list fetched once per creation and keeps the game music running across
 * purposeful exits. onCreate builds the shared sound, preference and request objects, shows the
 * progress bar and posts the request. The reply goes to handleRankingResponse, which builds the
 * adapter, while a network error opens the timeout dialog. The leaving flag, set by the back icon,
 * a 401 reply or onToggle and cleared in onResume, decides whether onStop pauses the music. Each
 * stop also clears caches, and onDestroy stops the queue and releases the adapter's context.
 */
package com.ixnebex.snakeandladderapp.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;

import com.ixnebex.snakeandladder.R;
import com.ixnebex.snakeandladderapp.adapter.HighlightRankingAdapter;
import com.ixnebex.snakeandladderapp.config.ApiUrls;
import com.ixnebex.snakeandladderapp.config.AppUtils;
import com.ixnebex.snakeandladderapp.config.EffectSoundManager;
import com.ixnebex.snakeandladderapp.config.SoundManager;
import com.ixnebex.snakeandladderapp.dialogs.InternetTimeoutDialog;
import com.ixnebex.snakeandladderapp.dialogs.UnauthorizedTokenDialog;
import com.ixnebex.snakeandladderapp.listener.BooleanCallback;
import com.ixnebex.snakeandladderapp.main.AppPreferences;
import com.ixnebex.snakeandladderapp.model.HighlightRankingItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The rankings. HomeActivity opens it after the network check and closes itself, so the back icon
 * leads to a new HomeActivity. The list comes from RANKING_LIST_URL and shows through
 * HighlightRankingAdapter, the signed-in user's row highlighted; a row opens that player's
 * statistics (AchivementsProfileActivity).
 */
public class RankingActivity extends AppCompatActivity implements View.OnClickListener, BooleanCallback {
    private AppPreferences preferences;
    private SoundManager musicPlayer;
    private EffectSoundManager soundPlayer;
    /**
     * This screen's own queue, stopped in onDestroy.
     */
    private RequestQueue requestQueue;
    private RecyclerView rankingRecyclerView;
    private ProgressBar progressBar;
    /**
     * Null until a 200 reply arrives, hence the check in onDestroy.
     */
    private HighlightRankingAdapter rankingAdapter;
    /**
     * Set when this screen opens another one (the back icon, a row through onToggle) so onStop
     * keeps the game music playing. Reset to false in onResume.
     */
    private boolean leaving;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ranking);
        // Shared sound singletons: music goes through one and button clicks through the other.
        musicPlayer = SoundManager.getInstance(this);
        soundPlayer = EffectSoundManager.getInstance(this);
        preferences = AppPreferences.getInstance(getApplicationContext());
        requestQueue = Volley.newRequestQueue(this);
        bindViews();
        // The bar stays until the reply or the error; both paths hide it.
        progressBar.setVisibility(View.VISIBLE);
        fetchRankingList();
    }

    private void bindViews() {
        ImageView backButton = findViewById(R.id.img_view_ranking_back);
        rankingRecyclerView = findViewById(R.id.rv_ranking);
        progressBar = findViewById(R.id.pb_loading_ranking);
        backButton.setOnClickListener(this);
        // The layout manager is set now; the adapter is attached only once the list arrives.
        rankingRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void onClick(View v) {
        // Only the back icon is registered with this listener.
        if (v.getId() == R.id.img_view_ranking_back) {
            soundPlayer.playSound("buttonClickSound");
            leaving = true;
            startActivity(new Intent(this, HomeActivity.class));
            // The new HomeActivity is started first, then this screen and any with the same
            // affinity below it in the task are closed.
            finishAffinity();
        }
    }

    @Override
    public void onToggle(boolean positive) {
        // Sets or clears the flag at the adapter's or a dialog's report.
        leaving = positive;
    }

    private void fetchRankingList() {
        Request<String> request = new StringRequest(Request.Method.POST, ApiUrls.RANKING_LIST_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                handleRankingResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                // The timeout dialog's OK leads back to HomeActivity from this screen.
                progressBar.setVisibility(View.GONE);
                // The message is stored in the shared errorMessage slot before the dialog shows.
                preferences.setString("errorMessage", "SomeThing went wrong!!");
                new InternetTimeoutDialog().show(getSupportFragmentManager(), InternetTimeoutDialog.class.getSimpleName());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> header = new HashMap<>();
                // The session token and app version authorize the request.
                header.put("authorization_token", preferences.getString("authorizationToken"));
                header.put("app_version", AppUtils.getVersionName(getApplicationContext()));
                return header;
            }
        };
        request.setTag("rankingList");
        // A 20-second timeout with no retries, so one failed attempt goes straight to the timeout
        // dialog.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1));
        requestQueue.add(request);
    }

    /**
     * A 200 reply carries the players in rank order under "message"; a 401 ends the session.
     */
    private void handleRankingResponse(String response) {
        // Hidden before parsing, so it is gone whatever the reply holds.
        progressBar.setVisibility(View.GONE);
        try {
            JSONObject root = new JSONObject(response);
            String status = root.getString("status");
            if (status.equals("200")) {
                JSONArray players = root.getJSONArray("message");
                List<HighlightRankingItem> items = new ArrayList<>();
                // Players are kept in server order; for example, three entries give three rows. A
                // missing field throws, so no adapter is set and only a stack trace is logged.
                for (int i = 0; i < players.length(); i++) {
                    JSONObject player = players.getJSONObject(i);
                    items.add(new HighlightRankingItem(player.getString("user_name"),
                            player.getString("rank"),
                            player.getString("coins"),
                            player.getString("has_profile_pic"),
                            player.getString("profile_pic")));
                }
                rankingAdapter = new HighlightRankingAdapter(this, items);
                rankingRecyclerView.setAdapter(rankingAdapter);
            } else if (status.equals("401")) {
                // The flag is set before the dialog, so a later onStop leaves the music playing;
                // any other status leaves the list empty.
                leaving = true;
                new UnauthorizedTokenDialog().show(getSupportFragmentManager(), UnauthorizedTokenDialog.class.getSimpleName());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // dont allow phone back button
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume starts as staying, so only a marked exit keeps the music going.
        leaving = false;
        if (musicPlayer != null)
            musicPlayer.playMusic("gameMusic");
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (!leaving) {
            if (musicPlayer != null)
                musicPlayer.pauseMusic("gameMusic");
        }
        // Caches are cleared on every stop, including purposeful exits.
        AppUtils.clearCache(getApplicationContext());
        Glide.get(this).clearMemory();
    }

    @Override
    protected void onDestroy() {
        requestQueue.stop();
        // The adapter exists only if a 200 reply arrived before destruction.
        if (rankingAdapter != null)
            rankingAdapter.releaseContext();
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) { // hide navigation and status bars
        super.onWindowFocusChanged(hasFocus);
        // Applied only while the window has focus on API 19 or later; losing focus changes
        // nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(67114758);
        }
    }
}
