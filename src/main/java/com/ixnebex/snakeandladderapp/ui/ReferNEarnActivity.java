package com.ixnebex.snakeandladderapp.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.ixnebex.snakeandladderapp.dialogs.MobileOtpDialogFragment;
import com.ixnebex.snakeandladderapp.dialogs.ScratchRewardFragment;
import com.ixnebex.snakeandladderapp.listener.CompletionCallback;
import com.ixnebex.snakeandladderapp.listener.MessageCallback;
import com.ixnebex.snakeandladderapp.main.BaseActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Invite and earn, opened from the home screen: the number of friends who joined on the user's
 * invitation (REFERRAL_COUNT_URL, kept in myReferralUsedCount). Every AppConfig.REFERRALS_PER_SCRATCH_CARD of them
 * earn a scratch card (ScratchRewardFragment, which pays and lowers the count, then reports through
 * onComplete so the scratch goes to REFERRAL_SCRATCH_URL). It also verifies the mobile number, as
 * the profile does. Back returns to the home screen.
 */
public class ReferNEarnActivity extends BaseActivity implements View.OnClickListener, MessageCallback,
        CompletionCallback {
    private TextView referralCountText, mobileNumberText;
    private ImageView scratchButton, loadingImage;
    private LinearLayout loadingLayout;
    private RequestQueue requestQueue;
    /**
     * Set when this screen leaves on purpose, so onStop keeps the game music playing.
     */
    private boolean leaving;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refer_n_earn);
        requestQueue = Volley.newRequestQueue(this);
        hideSystemUi();
        referralCountText = findViewById(R.id.tv_referral_count);
        mobileNumberText = findViewById(R.id.tv_refer_mobile_no);
        scratchButton = findViewById(R.id.iv_refer_scratch);
        loadingLayout = findViewById(R.id.ll_loading_screen_refer);
        loadingImage = findViewById(R.id.pb_loading_refer);
        for (int id : new int[] {R.id.img_view_refer_back, R.id.iv_refer_scratch, R.id.iv_refer_verify_mobile}) {
            findViewById(id).setOnClickListener(this);
        }
        mobileNumberText.setText(preferences.getString("mobileNumber"));
        showReferralCount();
        showLoading();
        sendReferralRequest(ApiUrls.REFERRAL_COUNT_URL, "referralCount");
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

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onClick(View v) {
        playButtonClickSound();
        switch (v.getId()) {
            case R.id.img_view_refer_back:
                leaving = true;
                finish();
                break;
            case R.id.iv_refer_scratch:
                new ScratchRewardFragment().show(getSupportFragmentManager(), "Scratch Reward");
                break;
            case R.id.iv_refer_verify_mobile:
                new MobileOtpDialogFragment().show(getSupportFragmentManager(), "Otp Screen");
                break;
        }
    }

    /**
     * The count as kept in myReferralUsedCount; the scratch card shows once it reaches
     * AppConfig.REFERRALS_PER_SCRATCH_CARD, what one card uses up.
     */
    private void showReferralCount() {
        String count = preferences.getString("myReferralUsedCount");
        referralCountText.setText(count.isEmpty() ? "0" : count);
        scratchButton.setVisibility(!count.isEmpty() && Integer.parseInt(count) >= AppConfig.REFERRALS_PER_SCRATCH_CARD
                ? View.VISIBLE : View.GONE);
    }

    /**
     * Both referral endpoints answer with the count the server keeps: REFERRAL_COUNT_URL the
     * current one, REFERRAL_SCRATCH_URL the one left after a scratch.
     */
    private void sendReferralRequest(String url, String tag) {
        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        hideLoading();
                        try {
                            JSONObject json = new JSONObject(response);
                            if (json.getString("status").equals("200")) {
                                preferences.setString("myReferralUsedCount",
                                        json.getJSONObject("message").getString("referral_count"));
                                showReferralCount();
                            } else {
                                Toast.makeText(ReferNEarnActivity.this, json.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            Toast.makeText(ReferNEarnActivity.this, response, Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        hideLoading();
                        Toast.makeText(ReferNEarnActivity.this, AppConfig.ERROR_MESSAGE, Toast.LENGTH_SHORT).show();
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
        request.setTag(tag);
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1f));
        requestQueue.add(request);
    }

    private void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
        Glide.with(getApplicationContext()).load(R.drawable.snake_loading).into(loadingImage);
    }

    private void hideLoading() {
        loadingLayout.setVisibility(View.GONE);
    }

    /**
     * ScratchRewardFragment's report: the card is scratched, paid and the count lowered here; the
     * server is told, and its count shows.
     */
    @Override
    public void onComplete() {
        showReferralCount();
        sendReferralRequest(ApiUrls.REFERRAL_SCRATCH_URL, "referralScratch");
    }

    /**
     * VerifyOtpDialogFragment's report: the number it verified and saved.
     */
    @Override
    public void onMessage(String mobileNumber) {
        mobileNumberText.setText(mobileNumber);
    }
}
