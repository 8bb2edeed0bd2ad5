/*
 * Shows a full-screen statistics screen with the user's name and profile picture, both read from
 * the shared preference store. onCreate hides the system bars, looks up the views and then loads
 * the picture and the name; the back button finishes the activity. The picture is loaded with
 * Picasso, while onStop and onDestroy clear Glide's memory cache and the app cache.
 */
package com.ixnebex.snakeandladderapp.ui;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.ixnebex.snakeandladder.R;
import com.ixnebex.snakeandladderapp.config.AppConfig;
import com.ixnebex.snakeandladderapp.config.AppUtils;
import com.ixnebex.snakeandladderapp.main.AppPreferences;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class StatisticsOldActivity extends AppCompatActivity implements View.OnClickListener {

    private Context context;
    private AppPreferences gamePrefs;


    private ImageView backButton, profileImage;
    private TextView userNameText;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistics);
        context = this;
        gamePrefs = AppPreferences.getInstance(getApplicationContext());
        enableImmersiveMode();
        applyLegacyFullscreen();
        // Must run before loadProfilePicture and showUserName, which use the views it assigns.
        initViews();
        loadProfilePicture();
        showUserName();
    }

    private void initViews() {
        profileImage = findViewById(R.id.iv_staistics_profile_pic);
        backButton = findViewById(R.id.img_view_statistics_back);
        userNameText = findViewById(R.id.tv_statistics_user_name);
        backButton.setOnClickListener(this);
    }

    /**
     * Picks the image source in order of priority: first a non-empty login picture URL, then, when
     * profileChanged is "t", the stored profilePic name appended to AppConfig.PROFILE_PIC_URL.
     * When both stored values are empty, the placeholder is shown. When only profilePic is set but
     * unchanged, a guest gets the placeholder and any other login type keeps the layout's image.
     */
    private void loadProfilePicture() {
        if (!gamePrefs.getString("loginProfilePicUrl").isEmpty() ||
                !gamePrefs.getString("profilePic").isEmpty()) {
            RequestCreator profileRequest;
            if (!gamePrefs.getString("loginProfilePicUrl").isEmpty()) {
                profileRequest = Picasso.get().load(gamePrefs.getString("loginProfilePicUrl"));
            } else if (gamePrefs.getString("profileChanged").equals("t") &&
                    !gamePrefs.getString("profilePic").isEmpty()) {
                String picUrl = AppConfig.PROFILE_PIC_URL + gamePrefs.getString("profilePic");
                profileRequest = Picasso.get().load(picUrl);
            } else {
                if (gamePrefs.getString("loginType").equals("guest")) {
                    profileImage.setImageResource(R.drawable.ic_place_holder);
                }
                return;
            }
            // The placeholder shows while loading and also on failure, and the image is resized to
            // 300 by 300 pixels before it is set.
            profileRequest.placeholder(R.drawable.ic_place_holder);
            profileRequest.error(R.drawable.ic_place_holder);
            profileRequest.resize(300, 300);
            profileRequest.into(profileImage);
        } else {
            profileImage.setImageResource(R.drawable.ic_place_holder);
        }
    }

    private void showUserName() {
        // Shows whatever name was stored at login, with no fallback for a missing value.
        String name = gamePrefs.getString("loginUserName");
        userNameText.setText(name);
    }

    @Override
    protected void onDestroy() {
        // Clears Glide's memory cache and drops the context reference before the framework tears
        // the activity down.
        Glide.get(this).clearMemory();
        if (context != null) context = null;
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        // Both caches are cleared on each stop, so images are fetched again when the screen
        // returns.
        super.onStop();
        AppUtils.clearCache(getApplicationContext());
        Glide.get(this).clearMemory();
    }

    /**
     * There is no back-key override here, so the system back key also leaves this screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_view_statistics_back:
                finish();
                break;
        }
    }

    /**
     * API 12 to 18 hides the navigation and status bars; on 19 and later these flags overwrite
     * those set by enableImmersiveMode just before in onCreate.
     */
    public void applyLegacyFullscreen() {
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= 19) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    /**
     * On API 19 and later this hides the bars in sticky immersive mode, and its listener puts the
     * same flags back whenever a reported visibility lacks SYSTEM_UI_FLAG_FULLSCREEN, for example
     * after the user swipes the bars into view.
     */
    public void enableImmersiveMode() {
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            final View decor = getWindow().getDecorView();
            decor.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        decor.setSystemUiVisibility(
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
