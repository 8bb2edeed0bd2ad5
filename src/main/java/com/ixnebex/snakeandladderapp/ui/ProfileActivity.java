package com.ixnebex.snakeandladderapp.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnebex.snakeandladder.R;
import com.ixnebex.snakeandladderapp.dialogs.MobileOtpDialogFragment;
import com.ixnebex.snakeandladderapp.listener.MessageCallback;
import com.ixnebex.snakeandladderapp.main.BaseActivity;

/**
 * The signed-in player's profile, opened from the home screen: name, coins and the verified mobile
 * number, with the mobile verification (MobileOtpDialogFragment, then VerifyOtpDialogFragment,
 * which reports the number back through onMessage). Back returns to the home screen.
 */
public class ProfileActivity extends BaseActivity implements View.OnClickListener, MessageCallback {
    private TextView userNameText, coinText, mobileNumberText;
    /**
     * Set when this screen leaves on purpose, so onStop keeps the game music playing. Reset on
     * every resume.
     */
    private boolean leaving;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        hideSystemUi();
        userNameText = findViewById(R.id.tv_profile_user_name);
        coinText = findViewById(R.id.tv_profile_coins);
        mobileNumberText = findViewById(R.id.tv_profile_mobile_no);
        ImageView backButton = findViewById(R.id.img_view_profile_back);
        ImageView verifyMobileButton = findViewById(R.id.iv_profile_verify_mobile);
        backButton.setOnClickListener(this);
        verifyMobileButton.setOnClickListener(this);
        userNameText.setText(preferences.getString("loginUserName"));
        mobileNumberText.setText(preferences.getString("mobileNumber"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        leaving = false;
        playGameMusic();
        coinText.setText(String.valueOf(preferences.getInt("coinsLeft")));
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (!leaving && musicManager != null) {
            musicManager.pauseMusic("gameMusic");
        }
    }

    /**
     * Back is ignored, like on the other screens: the back icon leads home.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_view_profile_back:
                playButtonClickSound();
                leaving = true;
                finish();
                break;
            case R.id.iv_profile_verify_mobile:
                playButtonClickSound();
                new MobileOtpDialogFragment().show(getSupportFragmentManager(), "Otp Screen");
                break;
        }
    }

    /**
     * VerifyOtpDialogFragment's report: the number it verified and saved.
     */
    @Override
    public void onMessage(String mobileNumber) {
        mobileNumberText.setText(mobileNumber);
    }
}
