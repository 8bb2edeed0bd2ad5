/*
 * Shows how many red and black cards the player holds and lets them trade cards for rewards at two
 * levels, mini and royal. Tapping a reward view checks the cached count against the AppConfig
 * cost. If there are enough cards, it records the choice in cardType and opens
 * RedCardRewardFragment. The activity then handles two callbacks: onComplete deducts the cards and
 * reports the new totals to the coins endpoint, and onMessage stores the mobile number and posts a
 * claim to the offers endpoint. A successful claim reply is stored in the offers-won table through
 * the content resolver. cardType, the cached redCards and blackCards fields, and AppPreferences
 * are the state these steps share.
 */
package com.ixnebex.snakeandladderapp.ui;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import com.bumptech.glide.Glide;
import com.ixnebex.snakeandladder.R;
import com.ixnebex.snakeandladderapp.config.AppUtils;
import com.ixnebex.snakeandladderapp.config.ApiUrls;
import com.ixnebex.snakeandladderapp.config.AppConfig;
import com.ixnebex.snakeandladderapp.config.EffectSoundManager;
import com.ixnebex.snakeandladderapp.config.SoundManager;
import com.ixnebex.snakeandladderapp.database.DatabaseHelper;
import com.ixnebex.snakeandladderapp.database.ShopDetailsUri;
import com.ixnebex.snakeandladderapp.dialogs.NotEnoughMiniCardsDialog;
import com.ixnebex.snakeandladderapp.dialogs.RedCardRewardFragment;
import com.ixnebex.snakeandladderapp.listener.CompletionCallback;
import com.ixnebex.snakeandladderapp.listener.MessageCallback;
import com.ixnebex.snakeandladderapp.main.AppPreferences;
import com.ixnebex.snakeandladderapp.main.MyApp;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RewardsActivity extends AppCompatActivity implements View.OnClickListener, MessageCallback, CompletionCallback {
    private ImageView backButton, loadingImage;
    private LinearLayout loadingLayout;
    private AppPreferences preferences;
    private RequestQueue requestQueue;
    /**
     * Set true only by the back image just before finish(), so onStop leaves the game music
     * playing; onResume resets it to false.
     */
    private boolean isExiting;
    private Context context;
    private TextView miniBlackCardView, redCardsWonView, royalRedRewardView, royalBlackRewardView;
    /**
     * Cached copies of the "redCards" and "blackCards" preferences, refreshed by updateCardViews;
     * onClick checks these caches and the deduct methods subtract from them, not from a fresh
     * preference read.
     */
    private int redCards, blackCards;
    private SoundManager musicPlayer;
    private EffectSoundManager soundPlayer;

    private void playClickSound() {
        // the click sound is only played while the music player exists
        if (musicPlayer != null) {
            soundPlayer.playSound("buttonClickSound");
        }
    }


    /**
     * Re-reads both counts from preferences and writes them as "count/10" for the mini views and
     * "count/20" for the royal views. For example, redCards = 12 shows "12/10" on the selected
     * background and "12/20" on the unselected one.
     */
    private void updateCardViews() {
        redCards = preferences.getInt("redCards");
        blackCards = preferences.getInt("blackCards");

        redCardsWonView.setText(redCards + "/10");
        royalRedRewardView.setText(redCards + "/20");
        miniBlackCardView.setText(blackCards + "/10");
        royalBlackRewardView.setText(blackCards + "/20");

        // Red cards thresholds
        if (redCards >= 10) {
            // Only the reaching branch touches the enabled state; the other branch changes just
            // the background, and onClick makes its own count check before any reward is started.
            redCardsWonView.setEnabled(true);
            redCardsWonView.setTextColor(getResources().getColor(R.color.white));
            redCardsWonView.setBackgroundResource(R.drawable.ic_scratch_sel);
        } else {
            redCardsWonView.setTextColor(getResources().getColor(R.color.white));
            redCardsWonView.setBackgroundResource(R.drawable.ic_scratch_unsel);
        }

        if (redCards >= 20) {
            royalRedRewardView.setEnabled(true);
            royalRedRewardView.setTextColor(getResources().getColor(R.color.white));
            royalRedRewardView.setBackgroundResource(R.drawable.ic_scratch_sel);
        } else {
            royalRedRewardView.setTextColor(getResources().getColor(R.color.white));
            royalRedRewardView.setBackgroundResource(R.drawable.ic_scratch_unsel);
        }

        // Black cards thresholds
        if (blackCards >= 10) {
            miniBlackCardView.setEnabled(true);
            miniBlackCardView.setTextColor(getResources().getColor(R.color.white));
            miniBlackCardView.setBackgroundResource(R.drawable.ic_scratch_sel);
        } else {
            miniBlackCardView.setTextColor(getResources().getColor(R.color.white));
            miniBlackCardView.setBackgroundResource(R.drawable.ic_scratch_unsel);
        }

        if (blackCards >= 20) {
            royalBlackRewardView.setEnabled(true);
            royalBlackRewardView.setTextColor(getResources().getColor(R.color.white));
            royalBlackRewardView.setBackgroundResource(R.drawable.ic_scratch_sel);
        } else {
            royalBlackRewardView.setTextColor(getResources().getColor(R.color.white));
            royalBlackRewardView.setBackgroundResource(R.drawable.ic_scratch_unsel);
        }
    }

    private void showNotEnoughCardsDialog() {
        // shown when there are not enough cards for the chosen reward
        NotEnoughMiniCardsDialog notEnoughMiniCardsDialog = new NotEnoughMiniCardsDialog();
        notEnoughMiniCardsDialog.show(getSupportFragmentManager(), NotEnoughMiniCardsDialog.class.getSimpleName());
    }


    /**
     * Makes the overlay and its image visible and has Glide load the animated loading drawable
     * into it; hideLoading only reverses the visibility.
     */
    private void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
        loadingImage.setVisibility(View.VISIBLE);
        Glide.with(getApplicationContext())
                .load(R.drawable.snake_loading)
                .into(loadingImage);
        loadingImage.animate();
    }

    private void showCardTypeDialog() {
        RedCardRewardFragment redCardRewardFragment = new RedCardRewardFragment();
        redCardRewardFragment.show(getSupportFragmentManager(), RedCardRewardFragment.class.getSimpleName());
    }

    /**
     * Holds one of "miniBlack", "miniRed", "royalRed" or "royalBlack", set by onClick only when
     * the count is high enough; onMessage and onComplete both branch on it.
     */
    private String cardType;

    @Override
    public void onMessage(String message) {
        // Saved first because requestRewardForCards reads the number back from preferences rather
        // than taking this argument.
        preferences.setString("mobileNumber", message);

        if ("miniBlack".equals(cardType)) {
            // The overlay is shown before the connectivity check, so the offline branch hides it
            // again and shows a toast instead of sending anything. Reward codes are 1 for
            // miniBlack, 2 for miniRed, 3 for royalRed and 4 for royalBlack; any other cardType
            // does nothing.
            showLoading();
            if (AppUtils.isNetworkConnected(getApplicationContext())) {
                requestRewardForCards(1);
            } else {
                hideLoading();
                Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
            }
        } else if ("miniRed".equals(cardType)) {
            showLoading();
            if (AppUtils.isNetworkConnected(getApplicationContext())) {
                requestRewardForCards(2);
            } else {
                hideLoading();
                Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
            }
        } else if ("royalRed".equals(cardType)) {
            showLoading();
            if (AppUtils.isNetworkConnected(getApplicationContext())) {
                requestRewardForCards(3);
            } else {
                hideLoading();
                Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
            }
        } else if ("royalBlack".equals(cardType)) {
            showLoading();
            if (AppUtils.isNetworkConnected(getApplicationContext())) {
                requestRewardForCards(4);
            } else {
                hideLoading();
                Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void sendRewardRequest(String mobileNumber, final String sentOn, final String offerType) {
        // Posts mobile_no, sent_on and offer_type as form fields. Volley calls getHeaders when it
        // sends the request, so the token, app version and coin count are read from preferences at
        // that point.
        Request<String> stringRequest = new StringRequest(Request.Method.POST, ApiUrls.OFFERS_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(final String response) {
                        // Hidden before parsing so the overlay goes away even if parsing throws;
                        // the catch below takes any exception, including a missing JSON key, and
                        // toasts the raw response.
                        hideLoading(); // Ensure the loading spinner is hidden here
                        try {
                            handleClaimResponse(response, offerType);
                        } catch (Exception e) {
                            Toast.makeText(getApplicationContext(), response, Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                            hideLoading(); // Also hide loading if exception occurs
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network failure or timeout only removes the overlay; no message is
                        // shown.
                        hideLoading(); // Ensure the loading spinner is hidden here

                    }
                }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<>();
                params.put("authorization_token", preferences.getString("authorizationToken"));
                params.put("app_version", AppUtils.getVersionName(getApplicationContext()));
                params.put("master_coin", String.valueOf(preferences.getInt("coinsLeft")));
                return params;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("mobile_no", mobileNumber);
                map.put("sent_on", sentOn);
                map.put("offer_type", offerType);
                return map;
            }
        };
        // sendCardUsage uses the same tag for its requests.
        stringRequest.setTag("rankingList");
        int timeout = 20000;  // 20 seconds
        // A 20-second timeout with zero retries means a slow claim fails once after 20 seconds
        // instead of being posted a second time; the backoff multiplier has no effect when there
        // are no retries.
        DefaultRetryPolicy policy = new DefaultRetryPolicy(timeout, 0, 1.0F);
        stringRequest.setRetryPolicy(policy);
        requestQueue.add(stringRequest);
    }


    private void saveClaimedReward(String offerId, String couponCode, String offerText, String validTo, String offerValue) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("offer_id", offerId);
        contentValues.put("coupon_code", couponCode);
        contentValues.put("offer_text", offerText);
        contentValues.put("offer_valid_to", validTo);
        contentValues.put("offer_value", offerValue);
        getContentResolver().insert(Uri.parse("content://" + ShopDetailsUri.AUTHORITY + "/" + DatabaseHelper.TABLE_OFFERS_WON), contentValues);
        hideLoading();
        Toast.makeText(getApplicationContext(), "Rewards Claimed Successfully\n" + offerText + "\nCoupon: " + couponCode, Toast.LENGTH_LONG).show();
        updateCardViews();
    }

    /**
     * The index mapping here differs from requestRewardForCards: miniRed is 0 here but 2 there. An
     * unrecognised cardType leaves i at -1, so nothing is deducted. cardType must be set before
     * this runs, because a switch on a null String throws NullPointerException.
     */
    @Override
    public void onComplete() {
        int i = -1;
        switch (cardType) {
            case "miniBlack":
                i = 1;
                break;
            case "miniRed":
                i = 0;
                break;
            case "royalRed":
                i = 2;
                break;
            case "royalBlack":
                i = 3;
                break;
        }
        switch (i) {
            case 0:
                deductMiniRedCards();
                break;
            case 1:
                deductMiniBlackCards();
                break;
            case 2:
                deductRoyalRedCards();
                break;
            case 3:
                deductRoyalBlackCards();
                break;
        }

        // Cleared after the deduction so the stored choice does not carry over to a later dialog.
        preferences.setString("cardTypeClicked", "");

        // The usage report is sent only while online; when offline it is skipped, and nothing here
        // retries it later. This check uses the context field, which onDestroy sets to null.
        if (AppUtils.isNetworkConnected(context)) {
            sendCardUsage();
        }
    }

    private void ignoreResponse(String response) {
        // the response is not used
    }


    /**
     * Status is compared as the string "200". On success the nested message object supplies the
     * five offer fields. Otherwise it toasts the server's "message" when present, or the whole raw
     * reply when not. A null reply only hides the overlay. A JSONException thrown here reaches the
     * caller's catch.
     */
    private void handleClaimResponse(String response, String claimCardName) throws JSONException {
        if (response != null) {
            JSONObject replyJson = new JSONObject(response);

            if (replyJson.getString("status").equals("200")) {
                // The cast throws ClassCastException if "message" is not a JSON object; the
                // caller's catch(Exception) handles it by toasting the raw response.
                JSONObject message = (JSONObject) replyJson.get("message");
                saveClaimedReward(
                        message.getString("id"),
                        message.getString("coupen_code"),
                        message.getString("offer_text"),
                        message.getString("offer_valid_to"),
                        message.getString("offer_value")
                );
                // the cards were already deducted when the card was scratched (onComplete)
            } else {
                boolean hasMessage = replyJson.has("message");
                hideLoading();
                Toast toast;
                if (hasMessage) {
                    toast = Toast.makeText(getApplicationContext(), replyJson.getString("message"), Toast.LENGTH_SHORT);
                } else {
                    toast = Toast.makeText(getApplicationContext(), response, Toast.LENGTH_SHORT);
                }
                toast.show();

            }
        } else {
            hideLoading();
        }
    }

    /**
     * Every accepted code reads the stored mobile number and the current timestamp and differs
     * only in the offer_type text sent. Any code outside 1 to 4 returns before a request is built.
     */
    private void requestRewardForCards(int rewardType) {
        String mobileNumber = "";
        String sentOn = "";
        String offerType = "";

        switch (rewardType) {
            case 1: // mini black
                mobileNumber = preferences.getString("mobileNumber");
                sentOn = AppUtils.currentTimestamp();
                offerType = "mini black";
                break;

            case 2: // mini red
                mobileNumber = preferences.getString("mobileNumber");
                sentOn = AppUtils.currentTimestamp();
                offerType = "mini red";
                break;

            case 3: // royal red
                mobileNumber = preferences.getString("mobileNumber");
                sentOn = AppUtils.currentTimestamp();
                offerType = "royal red";
                break;

            case 4: // royal black
                mobileNumber = preferences.getString("mobileNumber");
                sentOn = AppUtils.currentTimestamp();
                offerType = "royal black";
                break;

            default:
                return;
        }

        sendRewardRequest(mobileNumber, sentOn, offerType);
    }

    /**
     * Each deduct method subtracts the AppConfig cost from the cached count, writes the result
     * back to preferences and redraws. updateCardViews then re-reads the value that was just
     * written.
     */
    private void deductMiniBlackCards() {
        blackCards -= AppConfig.MINI_REWARD_CARDS; // Deduct the cards needed for a mini black card reward
        preferences.setInt("blackCards", blackCards);
        updateCardViews();
    }

    private void deductRoyalBlackCards() {
        blackCards -= AppConfig.ROYAL_REWARD_CARDS; // Deduct the cards needed for a royal black card reward
        preferences.setInt("blackCards", blackCards);
        updateCardViews();
    }

    private void deductMiniRedCards() {
        redCards -= AppConfig.MINI_REWARD_CARDS; // Deduct the cards needed for a mini red card reward
        preferences.setInt("redCards", redCards);
        updateCardViews();
    }

    private void deductRoyalRedCards() {
        redCards -= AppConfig.ROYAL_REWARD_CARDS; // Deduct the cards needed for a royal red card reward
        preferences.setInt("redCards", redCards);
        updateCardViews();
    }


    /**
     * Each reward view plays the click and compares the cached count with the mini or royal cost.
     * Below the cost it shows the not-enough dialog. Otherwise it records the choice in both
     * cardType and the "cardTypeClicked" preference, then opens the reward fragment.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_mini_rewards_black_card:
                playClickSound();
                if (blackCards < AppConfig.MINI_REWARD_CARDS) {
                    showNotEnoughCardsDialog();
                } else {
                    cardType = "miniBlack";
                    preferences.setString("cardTypeClicked", "miniBlack");
                    showCardTypeDialog();
                }
                break;

            case R.id.tv_red_cards_won:
                playClickSound();
                if (redCards < AppConfig.MINI_REWARD_CARDS) {
                    showNotEnoughCardsDialog();
                } else {
                    cardType = "miniRed";
                    preferences.setString("cardTypeClicked", "miniRed");
                    showCardTypeDialog();
                }
                break;

            case R.id.tv_royal_reward_black:
                playClickSound();
                if (blackCards < AppConfig.ROYAL_REWARD_CARDS) {
                    showNotEnoughCardsDialog();
                } else {
                    cardType = "royalBlack";
                    preferences.setString("cardTypeClicked", "royalBlack");
                    showCardTypeDialog();
                }
                break;

            case R.id.tv_royale_rewards:
                playClickSound();
                if (redCards < AppConfig.ROYAL_REWARD_CARDS) {
                    showNotEnoughCardsDialog();
                } else {
                    cardType = "royalRed";
                    preferences.setString("cardTypeClicked", "royalRed");
                    showCardTypeDialog();
                }
                break;

            case R.id.img_view_rewards_back:
                playClickSound();
                // Marks a deliberate exit so onStop does not pause the shared game music.
                isExiting = true;
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Preferences and the sound managers are obtained before bindViews, because bindViews
        // calls updateCardViews, which reads preferences and needs every view already found.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rewards2);
        context = this;
        this.preferences = AppPreferences.getInstance(getApplicationContext());
        DatabaseHelper databaseHelper = new DatabaseHelper(getApplicationContext());
        MyApp application = (MyApp) getApplication();
        // Each activity gets its own Volley queue; onDestroy stops it.
        this.requestQueue = Volley.newRequestQueue(this);
        this.musicPlayer = SoundManager.getInstance(this);
        this.soundPlayer = EffectSoundManager.getInstance(context);
        hideSystemUi();
        keepImmersiveMode();
        bindViews();
    }

    @Override
    protected void onDestroy() {
        // Stops the queue's dispatcher threads, clears Glide's memory cache and drops the context
        // reference before the activity goes away.
        this.requestQueue.stop();
        Glide.get(this).clearMemory();
        if (this.context != null) {
            this.context = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.isExiting = false;
        if (this.musicPlayer != null) {
            this.musicPlayer.playMusic("gameMusic");
        }
        keepImmersiveMode();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Music is paused when the activity stops for any reason other than the back image. On
        // every stop it also clears the app cache and Glide's memory cache.
        if (!this.isExiting && this.musicPlayer != null) {
            this.musicPlayer.pauseMusic("gameMusic");
        }
        AppUtils.clearCache(getApplicationContext());
        Glide.get(this).clearMemory();
    }

    private void hideLoading() {
        loadingLayout.setVisibility(View.GONE);
        loadingImage.setVisibility(View.GONE);
    }

    private void bindViews() {
        miniBlackCardView = (TextView) findViewById(R.id.tv_mini_rewards_black_card);
        loadingImage = (ImageView) findViewById(R.id.pb_loading_rewards);
        loadingLayout = (LinearLayout) findViewById(R.id.ll_loading_screen_rewards);
        backButton = (ImageView) findViewById(R.id.img_view_rewards_back);
        redCardsWonView = (TextView) findViewById(R.id.tv_red_cards_won);
        royalRedRewardView = (TextView) findViewById(R.id.tv_royale_rewards);
        royalBlackRewardView = (TextView) findViewById(R.id.tv_royal_reward_black);

        miniBlackCardView.setOnClickListener(this);
        redCardsWonView.setOnClickListener(this);
        royalRedRewardView.setOnClickListener(this);
        royalBlackRewardView.setOnClickListener(this);
        backButton.setOnClickListener(this);

        updateCardViews();
    }

    /**
     * Reports the remaining totals, read from preferences after the deduction, as red_card_used
     * and black_card_used. Headers, timeout and the single attempt match the claim request. The
     * reply is passed to ignoreResponse, and either outcome hides the overlay.
     */
    private void sendCardUsage() {
        Request<String> stringRequest = new StringRequest(Request.Method.POST, ApiUrls.UPDATE_COINS_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(final String response) {
                        hideLoading();
                        try {
                            ignoreResponse(response);
                        } catch (Exception e) {
                            Toast.makeText(getApplicationContext(), response, Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideLoading();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<>();
                params.put("authorization_token", preferences.getString("authorizationToken"));
                params.put("app_version", AppUtils.getVersionName(getApplicationContext()));
                params.put("master_coin", String.valueOf(preferences.getInt("coinsLeft")));
                return params;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();

                map.put("red_card_used", String.valueOf(preferences.getInt("redCards")));
                map.put("black_card_used", String.valueOf(preferences.getInt("blackCards")));

                return map;
            }
        };
        stringRequest.setTag("rankingList");
        int timeout = 20000;  // 20 seconds
        DefaultRetryPolicy policy = new DefaultRetryPolicy(timeout, 0, 1.0F);
        stringRequest.setRetryPolicy(policy);
        requestQueue.add(stringRequest);
    }

    /**
     * The system back action is swallowed, so the back image is the only way to leave this screen.
     */
    @Override
    public void onBackPressed() {
    }

    // hides the system bars depending on the platform version
    public void hideSystemUi() {
        int apiLevel = Build.VERSION.SDK_INT;
        // API levels 12 to 18 get hidden navigation plus fullscreen, and 19 and above get hidden
        // navigation plus sticky immersive. Level 11 and below are left unchanged.
        if (apiLevel > 11 && apiLevel < 19) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= 19) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    // re-applies immersive mode whenever the system bars come back
    @SuppressLint("WrongConstant")
    public void keepImmersiveMode() {
        int apiLevel = Build.VERSION.SDK_INT;
        // Below API 19 this does nothing. Each call replaces the decor view's single visibility
        // listener, so the call repeated in onResume does not stack listeners.
        if (apiLevel >= 19) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            final View decorView = getWindow().getDecorView();
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                @SuppressLint("WrongConstant")
                public void onSystemUiVisibilityChange(int visibility) {
                    // Whenever the fullscreen bit is cleared from the reported visibility, the full flag
                    // set is applied again, so the bars hide after each reveal.
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        decorView.setSystemUiVisibility(
                                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                    }
                }
            });
        }
    }
}
