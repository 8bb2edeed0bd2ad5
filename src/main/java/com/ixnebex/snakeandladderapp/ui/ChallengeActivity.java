/*
 * Lets the player step through five paired entry-fee and prize amounts and start a challenge with
 * the pair shown. Start shows a loading overlay and sends a GET connectivity check. A success
 * reply leads to a balance check that either opens ChoosePlayer with both amounts as string extras
 * or shows NotEnoughCoinsDialog; any failure shows the no-internet layout. The text views are the
 * hand-off: updateAmounts writes the selected pair into them, and later steps read the fee back
 * from the text.
 */
package com.ixnebex.snakeandladderapp.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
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
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;

import com.ixnebex.snakeandladder.R;
import com.ixnebex.snakeandladderapp.config.ApiUrls;
import com.ixnebex.snakeandladderapp.config.AppConfig;
import com.ixnebex.snakeandladderapp.config.AppUtils;
import com.ixnebex.snakeandladderapp.config.EffectSoundManager;
import com.ixnebex.snakeandladderapp.config.SoundManager;
import com.ixnebex.snakeandladderapp.dialogs.NotEnoughCoinsDialog;
import com.ixnebex.snakeandladderapp.main.AppPreferences;
import com.ixnebex.snakeandladderapp.main.MyApp;

import org.json.JSONException;
import org.json.JSONObject;

public class ChallengeActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView quitButton, leftArrow, rightArrow, backButton;
    /**
     * The two arrays are paired by index and must keep the same length, because wrapping uses
     * feeAmounts.length for both. Index 2 pairs 2500 with 5000.
     */
    private int[] feeAmounts = {500, 1000, 2500, 5000, 10000};
    private int[] prizeAmounts = {1000, 2000, 5000, 10000, 20000};
    /**
     * Starts at 0, so the screen opens on a 500 fee and a 1000 prize; every change passes through
     * wrapSelectedIndex before the arrays are read.
     */
    private int selectedIndex = 0;
    private AppPreferences sessionManager;
    private RequestQueue requestQueue;
    /**
     * Set before finish() or startActivity so onStop skips pausing the music; onResume clears it.
     */
    private boolean leaving;
    private Context context;
    private ImageView loadingIcon;
    private RelativeLayout noInternetLayout;
    private LinearLayout loadingLayout;
    private TextView prizeMoneyText, startButton, entryFeeText, disconnectReasonText;
    private SoundManager musicPlayer;
    private EffectSoundManager soundPlayer;

    /**
     * Without super the system back key does nothing; the back icon opens PlayOnlineOffline and
     * the quit icon finishes.
     */
    @Override
    public void onBackPressed() {
        // dont allow phone back button
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Arrows move one step and wrap around. Left from index 0 goes to -1, then to 4 (fee
            // 10000, prize 20000); right from 4 goes to 5, then to 0.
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
            case R.id.img_view_quit_match_challenge:
                playButtonSound();
                leaving = true;
                finish();
                break;
            // Starts PlayOnlineOffline without finishing, so this activity stays on the back
            // stack; openPlayOnlineOffline sets leaving.
            case R.id.img_view_player_challenge_back:
                playButtonSound();
                openPlayOnlineOffline();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_challenge);
        context = this;
        sessionManager = AppPreferences.getInstance(getApplicationContext());
        MyApp app = (MyApp) getApplication();
        // Each creation gets its own queue, which onDestroy stops.
        requestQueue = Volley.newRequestQueue(this);
        musicPlayer = SoundManager.getInstance(this);
        soundPlayer = EffectSoundManager.getInstance(context);
        keepScreenOnAndImmersive();
        applyImmersiveMode();
        bindViews();
        // Fills both text views from index 0 before any click can read them.
        updateAmounts();
    }

    @Override
    protected void onDestroy() {
        requestQueue.stop();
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
        // Caches are cleared on every stop, whether or not the screen is being left.
        AppUtils.clearCache(getApplicationContext());
        Glide.get(this).clearMemory();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) { // hide navigation and status bars
        super.onWindowFocusChanged(hasFocus);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(67114758);
        }
    }

    /**
     * API 12 to 18 get the value 8, API 19 and above get hide-navigation with sticky immersive,
     * and anything lower returns untouched. onCreate calls this after keepScreenOnAndImmersive, so
     * these flags replace the 67114758 value.
     */
    public void applyImmersiveMode() {
        int sdk = Build.VERSION.SDK_INT;
        View decorView;
        int flags;
        if (sdk > 11 && sdk < 19) {
            decorView = getWindow().getDecorView();
            flags = 8;
        } else {
            if (Build.VERSION.SDK_INT < 19) {
                return;
            }
            decorView = getWindow().getDecorView();
            flags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        decorView.setSystemUiVisibility(flags);
    }

    /**
     * The keep-screen-on flag applies on every level; the 67114758 value and its restoring
     * listener apply only from API 19.
     */
    public void keepScreenOnAndImmersive() {
        int sdk = Build.VERSION.SDK_INT;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (sdk >= 19) {
            getWindow().getDecorView().setSystemUiVisibility(67114758);
            final View decorView = getWindow().getDecorView();
            // re-apply the immersive flags whenever the system bars come back
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        decorView.setSystemUiVisibility(67114758);
                    }
                }
            });
        }
    }

    private void bindViews() {

        backButton = (ImageView) findViewById(R.id.img_view_player_challenge_back);
        loadingLayout = (LinearLayout) findViewById(R.id.ll_loading_screen_challenge);
        loadingIcon = (ImageView) findViewById(R.id.pb_loading_challenge);
        quitButton = (ImageView) findViewById(R.id.img_view_quit_match_challenge);
        leftArrow = (ImageView) findViewById(R.id.iv_left_arrow);
        rightArrow = (ImageView) findViewById(R.id.iv_right_arrow);
        prizeMoneyText = (TextView) findViewById(R.id.tv_prize_money);
        startButton = (TextView) findViewById(R.id.tv_start_challenge);
        entryFeeText = (TextView) findViewById(R.id.tv_entry_fee_value);
        disconnectReasonText = (TextView) findViewById(R.id.tv_disconnect_reason_challenge);
        noInternetLayout = (RelativeLayout) findViewById(R.id.ll_no_internet_challenge);

        backButton.setOnClickListener(this);
        quitButton.setOnClickListener(this);
        rightArrow.setOnClickListener(this);
        leftArrow.setOnClickListener(this);
        startButton.setOnClickListener(this);
    }

    /**
     * Writing both views from one index is what keeps the displayed fee and prize paired.
     */
    private void updateAmounts() {
        prizeMoneyText.setText(String.valueOf(prizeAmounts[selectedIndex]));
        entryFeeText.setText(String.valueOf(feeAmounts[selectedIndex]));
    }

    private void requestChallenge() {
        // The GET to CHECK_NETWORK_URL is only a reachability check and carries no challenge data;
        // it has a 20-second timeout and no retries.
        Request<String> networkCheck = new StringRequest(Request.Method.GET, ApiUrls.CHECK_NETWORK_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                handleNetworkResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a transport error the overlay is hidden and the no-internet layout shown,
                // without changing disconnectReasonText.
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
        // The substring test screens the body before JSON parsing. Success then needs status "200"
        // and message exactly "sussess": a body of {"status":"200","message":"sussess"} proceeds,
        // while status "500" with the same message shows AppConfig.ERROR_MESSAGE.
        if (response != null && response.contains("sussess")) {
            try {
                hideLoading();
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.getString("status").equals("200") && jsonObject.getString("message").equals("sussess")) {
                    // INVISIBLE rather than GONE, so the hidden layout still takes up its space.
                    if (noInternetLayout.getVisibility() == View.VISIBLE)
                        noInternetLayout.setVisibility(View.INVISIBLE);
                    checkBalanceAndProceed();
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

    private void checkBalanceAndProceed() {
        // The balance is the stored int coinsLeft, and the fee is parsed back from the on-screen
        // text, so that text must stay a plain integer. An equal balance passes: 800 coins against
        // a 1000 fee shows the dialog, and 1000 coins opens ChoosePlayer.
        String coinsLeftStr = String.valueOf(sessionManager.getInt("coinsLeft"));
        int entryFee = Integer.parseInt(entryFeeText.getText().toString());
        if (Integer.valueOf(coinsLeftStr) >= entryFee) {
            openChoosePlayer();
        } else {
            showNotEnoughCoinsDialog();
        }
    }

    private void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
        loadingIcon.setVisibility(View.VISIBLE);
        // Glide loads the snake_loading drawable into the icon each time the overlay is shown.
        Glide.with(getApplicationContext()).load(R.drawable.snake_loading)
                .into(loadingIcon);
        loadingIcon.animate();
    }

    private void hideLoading() {
        loadingLayout.setVisibility(View.GONE);
        loadingIcon.setVisibility(View.GONE);
    }

    private void openPlayOnlineOffline() {
        Intent playMenuIntent = new Intent(this, PlayOnlineOffline.class);
        leaving = true;
        startActivity(playMenuIntent);
    }

    private void openChoosePlayer() {
        // The extras are the on-screen strings under the keys prizeMoney and entryfee; this
        // activity is not finished.
        Intent choosePlayerIntent = new Intent(context, ChoosePlayer.class);
        choosePlayerIntent.putExtra("prizeMoney", prizeMoneyText.getText().toString());
        choosePlayerIntent.putExtra("entryfee", entryFeeText.getText().toString());   // passing values to next screen
        leaving = true;
        startActivity(choosePlayerIntent);
    }

    private void showNotEnoughCoinsDialog() {
        new NotEnoughCoinsDialog()
                .show(getSupportFragmentManager(), "Not Enough Coins Dialog");
    }

    /**
     * Corrects only a single step past either end, which is all one arrow click can produce.
     */
    private void wrapSelectedIndex() {
        if (selectedIndex < 0)
            selectedIndex = feeAmounts.length - 1;
        else if (selectedIndex > (feeAmounts.length - 1))
            selectedIndex = 0;
    }

    private void playButtonSound() {
        if (musicPlayer != null){
            soundPlayer.playSound("buttonClickSound");
        }
    }

}
