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

import androidx.fragment.app.c_2;

import com.ixnebex.snakeandladder.R;
import com.ixnebex.snakeandladderapp.config.ApiUrls;
import com.ixnebex.snakeandladderapp.config.AppConfig;
import com.ixnebex.snakeandladderapp.config.AppUtils;
import com.ixnebex.snakeandladderapp.config.EffectSoundManager;
import com.ixnebex.snakeandladderapp.config.SoundManager;
import com.ixnebex.snakeandladderapp.database.DatabaseHelper;
import com.ixnebex.snakeandladderapp.main.AppPreferences;
import com.ixnebex.snakeandladderapp.main.MyApp;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ScratchRewardFragment extends c_2 implements View.OnClickListener {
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
    private c.a.b.l requestQueue;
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
        claimButton.setEnabled(false);
    }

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

    private void onRewardReady() {
        coinsText.setText(10000 + "\nCoins");
        claimButton.setBackgroundResource(R.drawable.ic_scratch_sel);
        claimButton.setEnabled(true);
        updateReferralCount();
        claimReward();
    }

    private void claimReward() {
        int newCoins = prefs.getInt("coinsLeft") + 10000;
        prefs.setInt("coinsLeft", newCoins);
        messageText.setText("Reward Claimed Sucessfully");
        if (AppUtils.isNetworkConnected(context)) {
            requestRankingList();
        } else {
            Toast.makeText(context, "Reward Claimed Sucessfully", Toast.LENGTH_SHORT).show();
            o0();
        }
    }

    private void updateReferralCount() {
        String usedCountStr = prefs.getString("myReferralUsedCount");
        if (!usedCountStr.isEmpty()) {
            int updated = Integer.valueOf(usedCountStr) - AppConfig.MAX_PLAYERS;
            prefs.setString("myReferralUsedCount", String.valueOf(updated));
        }
    }

    private void hideLoading() {
        loadingScreen.setVisibility(View.GONE);
        loadingSpinner.setVisibility(View.GONE);
    }

    private void startScratchAnimation() {
        c.b.a.c_2.e(context)
                .a(R.drawable.ic_black_card_anim)
                .a(rewardImage);
        rewardImage.animate();
        delayedReveal();
    }

    private void requestRankingList() {
        c.a.b.t.i_2 stringRequest = new c.a.b.t.i_2(1, ApiUrls.UPDATE_COINS_URL, new c.a.b.m.b_2<String>() {
            @Override
            public void a(String response) {
                hideLoading();
                try {
                    handleResponse(response);
                } catch (Exception e) {
                    Toast.makeText(context.getApplicationContext(), response, Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        }, new c.a.b.m.a_2() {
            @Override
            public void a(c.a.b.r error) { }
        }) {
            @Override
            public Map<String, String> h() {
                Map<String, String> headers = new HashMap<>();
                headers.put("authorization_token", prefs.getString("authorizationToken"));
                headers.put("app_version", AppUtils.getVersionName(context.getApplicationContext()));
                headers.put("master_coin", String.valueOf(prefs.getInt("coinsLeft")));
                return headers;
            }

            @Override
            protected Map<String, String> j() {
                return new HashMap<String, String>();
            }
        };
        stringRequest.b("rankingList");
        stringRequest.a(new c.a.b.d_2(20000, 0, 1.0F));
        requestQueue.a(stringRequest);
    }

    private void playButtonClickSound() {
        if (musicPlayer != null) soundPlayer.playSound("buttonClickSound");
    }

    private void playScratchSound() {
        if (musicPlayer != null) soundPlayer.playSound("scratchCardSound");
    }

    private void delayedReveal() {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                soundPlayer.stopSound("scratchCardSound");
                rewardImage.clearAnimation();
                c.b.a.c_2.e(context)
                        .a(R.drawable.ic_redcard_reward)
                        .a(rewardImage);
                rewardImage.setVisibility(View.INVISIBLE);
                coinsText.setVisibility(View.VISIBLE);
                onRewardReady();
            }
        }, 1500);
    }

    @Override public void R() { requestQueue.c(); super.R(); }
    @Override public void W() { super.W(); dismissed = false; if (musicPlayer != null) musicPlayer.playMusic("gameMusic"); }
    @Override public void X() { super.X(); }
    @Override public void Y() { super.Y(); if (!dismissed && musicPlayer != null) musicPlayer.pauseMusic("gameMusic"); AppUtils.clearCache(f().getApplicationContext()); c.b.a.c_2.b(f()).a(); }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ColorDrawable colorDrawable = new ColorDrawable(z().getColor(android.R.color.white));
        colorDrawable.setAlpha(100);
        p0().getWindow().setBackgroundDrawable(colorDrawable);
        return inflater.inflate(R.layout.scratch_reward_dialog_fragment, container);
    }

    @Override public void a(Context context) { super.a(context); }

    @Override public void a(View view, Bundle savedInstanceState) { super.a(view, savedInstanceState); bindViews(view); }

    @Override public void c(Bundle savedInstanceState) {
        super.c(savedInstanceState);
        context = f();
        MyApp application = (MyApp) f().getApplication();
        requestQueue = c.a.b.t.j_2.a(context);
        new DatabaseHelper(f().getApplicationContext());
        prefs = AppPreferences.getInstance(context);
        musicPlayer = SoundManager.getInstance(f());
        soundPlayer = EffectSoundManager.getInstance(context);
        b(0, android.R.style.Theme_Black_NoTitleBar);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_reward:
                playScratchSound();
                startScratchAnimation();
                break;
            case R.id.tv_cancel:
                playButtonClickSound();
                dismissed = true;
                o0();
                break;
        }
    }
}
