package com.ixnebex.snakeandladderapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixnebex.snakeandladder.R;
import com.ixnebex.snakeandladderapp.main.AppPreferences;

/**
 * The launcher. A signed-in user goes straight to HomeActivity; anyone else gets the sign-in
 * screen, whose guest button hands this device's id to SelectCountry through guestIdTemp, or, when
 * this device's guest has signed up before (guestId and guestAuthorizationToken, which logout
 * keeps), signs that guest in again.
 */
public class Login extends AppCompatActivity implements View.OnClickListener {
    private AppPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = AppPreferences.getInstance(getApplicationContext());
        if (preferences.getBoolean("isLogin")) {
            startActivity(new Intent(this, HomeActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_login);
        ImageView guestButton = findViewById(R.id.iv_guest_login);
        guestButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_guest_login && !preferences.getString("guestId").isEmpty()) {
            preferences.setString("loginUserName", preferences.getString("guestId"));
            preferences.setString("authorizationToken", preferences.getString("guestAuthorizationToken"));
            preferences.setString("loginType", "guest");
            preferences.setBoolean("isLogin", true);
            startActivity(new Intent(this, HomeActivity.class));
            finish();
        } else if (v.getId() == R.id.iv_guest_login) {
            preferences.setString("guestIdTemp",
                    Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
            startActivity(new Intent(this, SelectCountry.class));
        }
    }
}
