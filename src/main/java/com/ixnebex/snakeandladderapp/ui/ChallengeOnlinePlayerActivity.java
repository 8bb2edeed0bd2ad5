/*
 * Lets the player step through five paired entry-fee and prize amounts, then start an online match
 * after a GET connectivity check. On success it connects the socket and sends a randomMatch
 * request with the fee on a background thread, and at once opens HomeActivity with both amounts,
 * without waiting for that thread. The request queue and the SocketReader come from MyApp rather
 * than being created here, and onDestroy stops neither.
 */
package com.ixnebex.snakeandladderapp.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;

import com.ixnebex.snakeandladder.R;
import com.ixnebex.snakeandladderapp.config.ApiUrls;
import com.ixnebex.snakeandladderapp.config.AppConfig;
import com.ixnebex.snakeandladderapp.config.AppUtils;
import com.ixnebex.snakeandladderapp.config.EffectSoundManager;
import com.ixnebex.snakeandladderapp.config.SoundManager;
import com.ixnebex.snakeandladderapp.main.AppPreferences;
import com.ixnebex.snakeandladderapp.main.MyApp;
import com.ixnebex.snakeandladderapp.socket.SocketReader;

import org.json.JSONException;
import org.json.JSONObject;

public class ChallengeOnlinePlayerActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView prizeMoneyText, entryFeeText, disconnectReasonText;
    /**
     * Set by the back icon and openHomeActivity but not by the quit icon, so only those two exits
     * skip the music pause in onStop.
     */
    private boolean leaving;
    private RequestQueue requestQueue;
    private ImageView loadingIcon;
    private LinearLayout loadingLayout;
    private RelativeLayout noInternetLayout;
    private SoundManager musicPlayer;
    private EffectSoundManager soundPlayer;
    /**
     * Paired by index with prizeAmounts and must stay the same length. Wrapping uses
     * feeAmounts.length for both.
     */
    private int[] feeAmounts = {500, 1000, 2500, 5000, 10000};
    private int[] prizeAmounts = {1000, 2000, 5000, 10000, 20000};
    /**
     * Starts at 0, showing a 500 fee and a 1000 prize; arrows wrap it through wrapSelectedIndex.
     */
    private int selectedIndex = 0;
    private AppPreferences sessionManager;
    private Context context;
    /**
     * Obtained from MyApp in onCreate; startMatchThread connects it and writes to it from a
     * background thread.
     */
    private SocketReader socketReader;

    @Override
    public void onBackPressed() {
        // dont allow phone back button
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_view_player_challenge_back:
                playButtonSound();
                leaving = true;
                finish();
                break;
            case R.id.iv_left_arrow:
                playButtonSound();
                selectedIndex--;
                wrapSelectedIndex();
                updateAmounts();
                break;
            case R.id.iv_right_arrow:
                playButtonSound();
                selectedIndex++;
                wrapSelectedIndex();
                updateAmounts();
                break;
            case R.id.tv_start_challenge:
                playButtonSound();
                showLoading();
                requestChallenge();
                break;
            // Finishes without setting leaving, so the onStop that follows pauses the music.
            case R.id.img_view_quit_match_challenge:
                playButtonSound();
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_challenge_online_player);
        context = this;
        sessionManager = AppPreferences.getInstance(getApplicationContext());
        MyApp app = (MyApp) getApplication();
        // Taken from MyApp instead of created per screen, which is why onDestroy here does not
        // stop it.
        requestQueue = app.getRequestQueue();
        musicPlayer = SoundManager.getInstance(this);
        soundPlayer = EffectSoundManager.getInstance(context);
        socketReader = app.getSocketReader();
        socketReader.getSocket();
        // No keep-screen-on or immersive setup runs in onCreate; onWindowFocusChanged is the only
        // place this class sets system UI flags.
        bindViews();
        updateAmounts();
    }

    @Override
    protected void onDestroy() {
        Glide.get(this).clearMemory();
        if (context != null){
            context = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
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
        AppUtils.clearCache(getApplicationContext());
        Glide.get(this).clearMemory();
    }

    private void bindViews() {
        loadingLayout = (LinearLayout) findViewById(R.id.ll_loading_screen_challenge);
        loadingIcon = (ImageView) findViewById(R.id.pb_loading_challenge);
        prizeMoneyText = (TextView) findViewById(R.id.tv_prize_money);
        entryFeeText = (TextView) findViewById(R.id.tv_entry_fee_value);
        disconnectReasonText = (TextView) findViewById(R.id.tv_disconnect_reason_challenge);
        noInternetLayout = (RelativeLayout) findViewById(R.id.ll_no_internet_challenge);

        findViewById(R.id.img_view_player_challenge_back).setOnClickListener(this);
        findViewById(R.id.img_view_quit_match_challenge).setOnClickListener(this);
        findViewById(R.id.iv_right_arrow).setOnClickListener(this);
        findViewById(R.id.iv_left_arrow).setOnClickListener(this);
        findViewById(R.id.tv_start_challenge).setOnClickListener(this);
    }

    private void updateAmounts() {
        prizeMoneyText.setText(String.valueOf(prizeAmounts[selectedIndex]));
        entryFeeText.setText(String.valueOf(feeAmounts[selectedIndex]));
    }

    /**
     * The same reachability GET as a plain challenge: 20-second timeout and no retries.
     */
    private void requestChallenge() {
        Request<String> networkCheck = new StringRequest(Request.Method.GET, ApiUrls.CHECK_NETWORK_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                handleNetworkResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideLoading();
                noInternetLayout.setVisibility(View.VISIBLE);
            }
        });
        networkCheck.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                0,
                1
        ));
        requestQueue.add(networkCheck);
    }

    private void handleNetworkResponse(String response) {
        // The body must contain "sussess", then parse with status "200" and message "sussess";
        // every other outcome hides loading and shows AppConfig.ERROR_MESSAGE in the no-internet
        // layout.
        if (response != null && response.contains("sussess")) {
            try {
                hideLoading();
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.getString("status").equals("200") && jsonObject.getString("message").equals("sussess")) {
                    if (noInternetLayout.getVisibility() == View.VISIBLE)
                        noInternetLayout.setVisibility(View.INVISIBLE);
                    onChallengeAccepted();
                } else {
                    noInternetLayout.setVisibility(View.VISIBLE);
                    disconnectReasonText.setText(AppConfig.ERROR_MESSAGE);
                }
            } catch (JSONException e) {
                hideLoading();
                noInternetLayout.setVisibility(View.VISIBLE);
                disconnectReasonText.setText(AppConfig.ERROR_MESSAGE);
            }
        } else {
            hideLoading();
            noInternetLayout.setVisibility(View.VISIBLE);
            disconnectReasonText.setText(AppConfig.ERROR_MESSAGE);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) { // hide navigation and status bars
        super.onWindowFocusChanged(hasFocus);
        // Applies 67114758 on each focus gain from API 19 (KITKAT); focus loss changes nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (hasFocus) {
                getWindow().getDecorView().setSystemUiVisibility(67114758);
            }
        }
    }

    private void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
        loadingIcon.setVisibility(View.VISIBLE);
        Glide.with(getApplicationContext()).load(R.drawable.snake_loading)
                .into(loadingIcon);
        loadingIcon.animate();
    }

    private void hideLoading() {
        loadingLayout.setVisibility(View.GONE);
        loadingIcon.setVisibility(View.GONE);
    }

    private void playButtonSound() {
        if (musicPlayer != null){
            soundPlayer.playSound("buttonClickSound");
        }
    }

    private void wrapSelectedIndex() {
        if (selectedIndex < 0)
            selectedIndex = feeAmounts.length - 1;
        else if (selectedIndex > (feeAmounts.length - 1))
            selectedIndex = 0;
    }

    /**
     * Runs connect and send on a new thread, because Android throws NetworkOnMainThreadException
     * for network I/O on the main thread. The message is JSON such as
     * {"type":"randomMatch","entryFee":"2500"}, with the fee taken as the on-screen string. Any
     * exception is printed and ends the thread without notifying the screen.
     */
    private void startMatchThread() {
        Runnable run = new Runnable() {
            @Override
            public void run() {
                try {
                    socketReader.connect();
                    socketReader.sendMessage(new JSONObject().put("type", "randomMatch")
                            .put("entryFee", entryFeeText.getText().toString()).toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }
        };
        Thread t = new Thread(run);
        t.start();
    }

    private void openHomeActivity() {
        // Passes the on-screen strings under prizeMoney and entryfee; this activity is not
        // finished.
        Intent openHomeActivity = new Intent(context, HomeActivity.class);
        openHomeActivity.putExtra("prizeMoney", prizeMoneyText.getText().toString());
        openHomeActivity.putExtra("entryfee", entryFeeText.getText().toString());   // passing values to next screen
        leaving = true;
        startActivity(openHomeActivity);
    }

    /**
     * The socket thread is started before HomeActivity opens, but nothing waits for the connect or
     * the send to finish.
     */
    private void onChallengeAccepted() {
        startMatchThread();
        openHomeActivity();
    }

}
