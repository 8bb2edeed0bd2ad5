/*
 * Shows one scratch card for referral rewards that pays a fixed 10000 coins on each reveal.
 * Tapping the card plays the scratch sound and animation, and 1.5 seconds later the reveal shows
 * the amount and subtracts AppConfig.REFERRALS_PER_SCRATCH_CARD from the stored referral-used
 * count. It then adds the coins to "coinsLeft" and notifies a ReferNEarnActivity host if there is
 * one. With a network connection the new balance is posted to the coin update endpoint in a
 * request header; offline, a toast confirms the claim and the dialog closes.
 */
package com.ixnebex.snakeandladderapp.dialogs;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.ixnebex.snakeandladder.R;
import com.ixnebex.snakeandladderapp.config.ApiUrls;
import com.ixnebex.snakeandladderapp.config.AppConfig;
import com.ixnebex.snakeandladderapp.config.AppUtils;
import com.ixnebex.snakeandladderapp.config.EffectSoundManager;
import com.ixnebex.snakeandladderapp.config.SoundManager;
import com.ixnebex.snakeandladderapp.database.DatabaseHelper;
import com.ixnebex.snakeandladderapp.listener.CompletionCallback;
import com.ixnebex.snakeandladderapp.main.AppPreferences;
import com.ixnebex.snakeandladderapp.main.MyApp;
import com.ixnebex.snakeandladderapp.ui.ReferNEarnActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lifecycle order matters: onCreate caches preferences, the sound managers and the Volley queue
 * that onDestroy stops, and onViewCreated binds views and listeners.
 */
public class ScratchRewardFragment extends DialogFragment implements View.OnClickListener {
    // View references
    private ImageView rewardImage;
    private TextView coinsText;
    private TextView cancelButton;
    private LinearLayout loadingScreen;
    private ImageView loadingSpinner;
    private TextView messageText;
    private TextView claimButton;

    // State
    private boolean dismissed;
    // Dependencies
    private Context context;
    private RequestQueue requestQueue;
    /**
     * Non-null only when the host is a ReferNEarnActivity, which is why onRewardReady checks it
     * before calling.
     */
    private CompletionCallback rewardListener;
    private com.ixnebex.snakeandladderapp.config.SoundManager musicPlayer;
    private com.ixnebex.snakeandladderapp.main.AppPreferences prefs;
    private com.ixnebex.snakeandladderapp.config.EffectSoundManager soundPlayer;

    private void bindViews(View view) {
        rewardImage = (ImageView) view.findViewById(R.id.iv_reward);
        loadingSpinner = (ImageView) view.findViewById(R.id.pb_scratch_reward);
        loadingScreen = (LinearLayout) view.findViewById(R.id.ll_loading_screen_scratch_reward);
        coinsText = (TextView) view.findViewById(R.id.tv_random_value);
        cancelButton = (TextView) view.findViewById(R.id.tv_cancel);
        messageText = (TextView) view.findViewById(R.id.tv_reward_message_scratch);
        claimButton = (TextView) view.findViewById(R.id.tv_claim);

        rewardImage.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        claimButton.setOnClickListener(this);
        // Claim starts disabled; onRewardReady enables it after the reveal.
        claimButton.setEnabled(false);
    }

    /**
     * Returns with no effect on a null body or on a "status" other than the string "200". A JSON
     * parse error is logged and hides the loading views.
     */
    private void handleResponse(String response) {
        if (response == null) return;
        try {
            JSONObject json = new JSONObject(response);
            if (!json.has("status") || !json.getString("status").equals("200")) return;
            String msg = json.getString("message");
            msg.equals("Success");
        } catch (JSONException e) {
            e.printStackTrace();
            hideLoading();
        }
    }

    /**
     * Runs from the delayed reveal after the isAdded check. The referral count and local balance
     * are updated before the callback fires. When offline, claimReward has already dismissed the
     * dialog by the time the callback runs.
     */
    private void onRewardReady() {
        coinsText.setText(10000 + "\nCoins");
        claimButton.setBackgroundResource(R.drawable.ic_scratch_sel);
        claimButton.setEnabled(true);
        updateReferralCount();
        claimReward();
        if (rewardListener != null) rewardListener.onComplete();
    }

    /**
     * A stored balance of 3000 becomes 13000. The balance is written before the network call, so
     * the header that updateEarnedCoins sends carries the new total.
     */
    private void claimReward() {
        int newCoins = prefs.getInt("coinsLeft") + 10000;
        prefs.setInt("coinsLeft", newCoins);
        messageText.setText("Reward Claimed Sucessfully");
        if (AppUtils.isNetworkConnected(context)) {
            updateEarnedCoins();
        } else {
            Toast.makeText(context, "Reward Claimed Sucessfully", Toast.LENGTH_SHORT).show();
            dismiss();
        }
    }

    /**
     * An empty stored string skips the update. Otherwise a stored "5" with
     * REFERRALS_PER_SCRATCH_CARD of 3 would be saved as "2". Integer.valueOf throws
     * NumberFormatException on a non-numeric string.
     */
    private void updateReferralCount() {
        String usedCountStr = prefs.getString("myReferralUsedCount");
        if (!usedCountStr.isEmpty()) {
            int updated = Integer.valueOf(usedCountStr) - AppConfig.REFERRALS_PER_SCRATCH_CARD;
            prefs.setString("myReferralUsedCount", String.valueOf(updated));
        }
    }

    private void hideLoading() {
        loadingScreen.setVisibility(View.GONE);
        loadingSpinner.setVisibility(View.GONE);
    }

    /**
     * Plays the black card animation for every card; the reveal follows on a fixed delay.
     */
    private void startScratchAnimation() {
        Glide.with(context)
                .load(R.drawable.ic_black_card_anim)
                .into(rewardImage);
        rewardImage.animate();
        delayedReveal();
    }

    /**
     * Posts an empty form body. The auth token, app version and new balance travel as headers,
     * which Volley builds when it sends the request, so they read preferences at send time. Errors
     * are ignored, and any successful response hides the loading views before it is parsed.
     */
    private void updateEarnedCoins() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, ApiUrls.UPDATE_COINS_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideLoading();
                try {
                    handleResponse(response);
                } catch (Exception e) {
                    Toast.makeText(context.getApplicationContext(), response, Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) { }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("authorization_token", prefs.getString("authorizationToken"));
                headers.put("app_version", AppUtils.getVersionName(context.getApplicationContext()));
                headers.put("master_coin", String.valueOf(prefs.getInt("coinsLeft")));
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                return new HashMap<String, String>();
            }
        };
        stringRequest.setTag("rankingList");
        // Sets a 20 second timeout with zero retries, so a failed post is not repeated.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1.0F));
        requestQueue.add(stringRequest);
    }

    private void playButtonClickSound() {
        // Effect sounds are gated on the music manager existing, but they play through
        // soundPlayer.
        if (musicPlayer != null) soundPlayer.playSound("buttonClickSound");
    }

    private void playScratchSound() {
        if (musicPlayer != null) soundPlayer.playSound("scratchCardSound");
    }

    private void delayedReveal() {
        // Built on the calling thread's Looper, this runs on the main thread 1500 ms after the
        // tap. It stops the scratch sound before the isAdded check.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                soundPlayer.stopSound("scratchCardSound");
                // Closed before the reveal: nothing is paid and the card stays unscratched.
                if (!isAdded()) return;
                rewardImage.clearAnimation();
                Glide.with(context)
                        .load(R.drawable.ic_redcard_reward)
                        .into(rewardImage);
                rewardImage.setVisibility(View.INVISIBLE);
                coinsText.setVisibility(View.VISIBLE);
                onRewardReady();
            }
        }, 1500);
    }

    @Override public void onDestroy() { requestQueue.stop(); super.onDestroy(); }
    @Override public void onResume() { super.onResume(); dismissed = false; if (musicPlayer != null) musicPlayer.playMusic("gameMusic"); }
    @Override public void onStart() { super.onStart(); }
    /**
     * Leaving the screen pauses the music unless Cancel set dismissed, then clears the app cache
     * and Glide's memory cache.
     */
    @Override public void onStop() { super.onStop(); if (!dismissed && musicPlayer != null) musicPlayer.pauseMusic("gameMusic"); AppUtils.clearCache(getActivity().getApplicationContext()); Glide.get(getActivity()).clearMemory(); }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // White at alpha 100 of 255 gives the dialog window a translucent wash behind the layout.
        ColorDrawable colorDrawable = new ColorDrawable(getResources().getColor(android.R.color.white));
        colorDrawable.setAlpha(100);
        requireDialog().getWindow().setBackgroundDrawable(colorDrawable);
        return inflater.inflate(R.layout.scratch_reward_dialog_fragment, container);
    }

    @Override public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ReferNEarnActivity) rewardListener = (CompletionCallback) context;
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) { super.onViewCreated(view, savedInstanceState); bindViews(view); }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        MyApp application = (MyApp) getActivity().getApplication();
        requestQueue = Volley.newRequestQueue(context);
        new DatabaseHelper(getActivity().getApplicationContext());
        prefs = AppPreferences.getInstance(context);
        musicPlayer = SoundManager.getInstance(getActivity());
        soundPlayer = EffectSoundManager.getInstance(context);
        // setStyle has to run before the dialog is created, so it belongs in onCreate.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_reward:
                rewardImage.setOnClickListener(null); // one card, one scratch
                playScratchSound();
                startScratchAnimation();
                break;
            case R.id.tv_cancel:
                playButtonClickSound();
                // Setting dismissed before dismiss() keeps onStop from pausing the game music.
                dismissed = true;
                dismiss();
                break;
        }
    }
}
