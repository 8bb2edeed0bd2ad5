/*
 * Guest sign-up screen. The player picks a country in a dialog that reports back through onPair.
 * The save button shows a loading overlay and sends a guest-registration request through
 * RequestManager under the tag "apiCallForGuestLogin". onResponse and onErrorResponse use that tag
 * to route the reply. A successful reply stores the token and guest identity, sets the coin
 * balance and login flags, and opens HomeActivity.
 */
package com.ixnebex.snakeandladderapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.VolleyError;

import com.bumptech.glide.Glide;
import com.ixnebex.snakeandladder.R;
import com.ixnebex.snakeandladderapp.config.AppUtils;
import com.ixnebex.snakeandladderapp.config.ApiUrls;
import com.ixnebex.snakeandladderapp.config.EffectSoundManager;
import com.ixnebex.snakeandladderapp.config.SoundManager;
import com.ixnebex.snakeandladderapp.dialogs.InternetTimeoutDialog;
import com.ixnebex.snakeandladderapp.dialogs.SelectCountryDialogFragment;
import com.ixnebex.snakeandladderapp.listener.BooleanCallback;
import com.ixnebex.snakeandladderapp.listener.NetworkCallback;
import com.ixnebex.snakeandladderapp.listener.StringPairCallback;
import com.ixnebex.snakeandladderapp.main.AppPreferences;
import com.ixnebex.snakeandladderapp.network.RequestManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectCountry extends AppCompatActivity implements View.OnClickListener, StringPairCallback, NetworkCallback, BooleanCallback {
    private ImageView loadingImage, backButton;
    private LinearLayout countryLayout;
    private LinearLayout loadingLayout;
    private ImageView saveButton;
    private AppPreferences preferences;
    private boolean isExiting;
    private SoundManager musicPlayer;
    private EffectSoundManager soundPlayer;
    private TextView selectedCountryView;
    /**
     * Set only by onPair and null before it; the save click guards on the displayed text, not on
     * this field.
     */
    private String selectedCountry;

    /**
     * Success needs both status "200" and the exact message text compared here. In that case it
     * writes the login preferences and leaves without hiding the overlay, because the activity
     * finishes. On any other status "message" must be a JSON object; a plain string makes
     * getJSONObject throw, and the catch only hides the overlay. A user_name other than "failed"
     * shows no toast.
     */
    private void handleLoginResponse(String response) {
        if (response != null) {
            try {
                JSONObject jsonLogin = new JSONObject(response);

                if (jsonLogin.getString("status").equals("200")) {
                    if (jsonLogin.getString("message").equals("sussess")) {
                        String guestDeviceId = preferences.getString("guestIdTemp");

                        String token = jsonLogin.getString("authorization_token");
                        preferences.setString("authorizationToken", token);
                        preferences.setString("guestAuthorizationToken", token);
                        preferences.setString("guestIdTemp", "");
                        preferences.setString("guestId", guestDeviceId);
                        preferences.setString("loginUserName", guestDeviceId);
                        // Sets the balance to 10000, replacing any stored value.
                        preferences.setInt("coinsLeft", 10000);
                        preferences.setBoolean("isLogin", true);
                        preferences.setString("loginType", "guest");
                        preferences.setString("country", selectedCountry);

                        openHomeActivity();
                    } else {
                        hideLoading();
                        Toast.makeText(getApplicationContext(), jsonLogin.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    hideLoading();
                    if (jsonLogin.has("message")) {
                        JSONObject messageObj = jsonLogin.getJSONObject("message");
                        if (messageObj.getString("user_name").equals("failed")) {
                            Toast.makeText(getApplicationContext(), "User Id Already Exists", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), response, Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                hideLoading();
            }
        } else {
            hideLoading();
        }
    }

    /**
     * The temporary guest id is sent as both user_name and email_id; the tag string must match the
     * one checked in onResponse and onErrorResponse.
     */
    private void requestGuestLogin() {
        Map<String, String> params = new HashMap<>();
        params.put("logged_in_with", "guest");
        params.put("user_name", preferences.getString("guestIdTemp"));
        params.put("email_id", preferences.getString("guestIdTemp"));
        params.put("app_version", AppUtils.getVersionName(getApplicationContext()));
        params.put("country_name", selectedCountry);

        RequestManager.getInstance(this)
                .sendRequest(ApiUrls.NEW_USER_URL, params, this, "apiCallForGuestLogin");
    }

    private void hideLoading() {
        loadingLayout.setVisibility(View.GONE);
        loadingImage.setVisibility(View.GONE);
    }


    private void openHomeActivity() {
        final Intent intent = new Intent(this, HomeActivity.class);
        startActivity(intent);
        // Marked as exiting so onStop keeps the music playing while the home screen takes over.
        isExiting = true;
        finish();
    }

    private void playClickSound() {
        // the click sound is only played while the music player exists
        if (musicPlayer != null) {
            soundPlayer.playSound("buttonClickSound");
        }
    }

    private void showCountryDialog() {
        SelectCountryDialogFragment dialogFragment = new SelectCountryDialogFragment();
        dialogFragment.show(getSupportFragmentManager(), SelectCountryDialogFragment.class.getSimpleName());
    }


    private void showErrorDialog() {
        InternetTimeoutDialog internetTimeoutDialog = new InternetTimeoutDialog();
        internetTimeoutDialog.show(getSupportFragmentManager(), InternetTimeoutDialog.class.getSimpleName());
    }

    private void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
        loadingImage.setVisibility(View.VISIBLE);
        Glide.with(this)
                .load(R.drawable.snake_loading)
                .into(loadingImage);
        loadingImage.animate();
        // Showing the overlay also starts the login request, so this is called only from the save
        // click.
        requestGuestLogin();

    }

    @Override
    public void onErrorResponse(VolleyError error, String requestTag) {
        int requestType = -1;
        // A matching hash alone is not enough; equals confirms the tag, and any other tag leaves
        // requestType at -1 and is ignored.
        switch (requestTag.hashCode()) {
            case 243168610:
                if (requestTag.equals("apiCallForGuestLogin")) {
                    requestType = 0;
                    break;
                }
                break;
        }
        switch (requestType) {
            case 0:
                // After a failure the overlay is removed and the timeout dialog is shown, so the
                // player can press save again.
                hideLoading();
                showErrorDialog();
                break;
        }
    }

    @Override
    public void onPair(String countryName, String countryCode) {
        selectedCountryView.setText(countryName);
        this.selectedCountry = countryName;

    }

    @Override
    public void onToggle(boolean status) {
        // Lets a caller set isExiting directly, which decides whether onStop pauses the music.
        this.isExiting = status;

    }

    @Override
    public void onResponse(String response, String requestTag) {
        int requestType = -1;
        switch (requestTag.hashCode()) {
            case 243168610:
                if (requestTag.equals("apiCallForGuestLogin")) {
                    requestType = 0;
                    break;
                }
                break;
        }
        switch (requestType) {
            case 0:
                handleLoginResponse(response);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_country:
                playClickSound();
                showCountryDialog();
                break;
            case R.id.iv_save_country:
                playClickSound();
                // Save is refused while the country label is empty or still shows the "Select
                // Country" prompt.
                if (TextUtils.isEmpty(selectedCountryView.getText()) ||
                        selectedCountryView.getText().equals("Select Country")) {
                    Toast.makeText(this, "Select Country", Toast.LENGTH_SHORT).show();
                } else {
                    showLoading();
                }
                break;
            case R.id.img_view_select_country_back:
                playClickSound();
                isExiting = true;
                finish();
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_country);
        preferences = AppPreferences.getInstance(getApplicationContext());
        countryLayout = (LinearLayout) findViewById(R.id.ll_country);
        loadingLayout = (LinearLayout) findViewById(R.id.ll_loading_screen_country);
        loadingImage = (ImageView) findViewById(R.id.pb_loading_country);
        musicPlayer = SoundManager.getInstance(this);
        soundPlayer = EffectSoundManager.getInstance(this);
        saveButton = (ImageView) findViewById(R.id.iv_save_country);
        selectedCountryView = (TextView) findViewById(R.id.tv_country_selected);
        backButton = (ImageView) findViewById(R.id.img_view_select_country_back);


        countryLayout.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isExiting = false;
        if (musicPlayer != null) {
            musicPlayer.playMusic("gameMusic");
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Music pauses only when the screen stops without a deliberate exit. Every stop still
        // clears the app cache and Glide's memory cache.
        if (!isExiting) {
            if (musicPlayer != null) {
                musicPlayer.pauseMusic("gameMusic");
            }
        }
        AppUtils.clearCache(getApplicationContext());
        Glide.get(this).clearMemory();
    }

}
