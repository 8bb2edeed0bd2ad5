/*
 * Shows a full-screen settings screen where one toggle switches the app-wide sound preference and
 * starts or pauses the game music to match, with buttons to close the screen or go back to the
 * home screen. onCreate gets the preference store and the two sound managers, hides the system
 * bars, wires the views and then sets the toggle from the stored flag. The navigatingAway flag
 * links the exit paths to onStop: each button sets it before leaving so onStop keeps the music
 * playing, and onResume clears it again.
 */
package com.ixnebex.snakeandladderapp.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

import com.ixnebex.snakeandladder.R;
import com.ixnebex.snakeandladderapp.config.AppUtils;
import com.ixnebex.snakeandladderapp.config.EffectSoundManager;
import com.ixnebex.snakeandladderapp.config.SoundManager;
import com.ixnebex.snakeandladderapp.main.AppPreferences;

public class SettingsFragment extends AppCompatActivity
        implements View.OnFocusChangeListener, View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    private Context context;
    private AppPreferences gamePrefs;
    private SoundManager musicPlayer;
    private EffectSoundManager soundEffects;

    private ToggleButton soundToggle;
    private ImageView closeSoundButton;
    private ImageView quitMatchButton;
    private ImageView playerBackButton;

    /**
     * True while this screen is being left through one of its own buttons; onStop reads it to
     * decide whether to pause the music, and onResume resets it to false.
     */
    private boolean navigatingAway;


    /**
     * Must run after setContentView, because the views are looked up in the layout set there; the
     * back button and the toggle report to this activity, while close and quit use their own
     * listeners.
     */
    private void initViews() {
        soundToggle = findViewById(R.id.toggleButtonSound);
        closeSoundButton = findViewById(R.id.img_view_close_sound_screen);
        quitMatchButton = findViewById(R.id.img_view_quit_match);
        playerBackButton = findViewById(R.id.img_view_player_back);
        playerBackButton.setOnClickListener(this);
        soundToggle.setOnCheckedChangeListener(this);

        // Closing only finishes this activity and returns to the screen beneath it; the flag is
        // set first so the onStop that follows leaves the music running.
        closeSoundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playButtonSound();
                navigatingAway = true;
                finish();
            }
        });

        quitMatchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playButtonSound();
                openHomeScreen();
            }
        });
    }



    /**
     * FLAG_ACTIVITY_CLEAR_TOP brings an existing HomeActivity in the task to the front and
     * finishes the activities above it, this one included, instead of stacking a second home
     * screen.
     */
    private void openHomeScreen() {
        Intent intent = new Intent(this, HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        navigatingAway = true;
        startActivity(intent);
    }


    /**
     * The effect manager is checked for null before use, so a missing instance only silences the
     * click.
     */
    private void playButtonSound() {
        if (soundEffects != null) soundEffects.playSound("buttonClickSound");
    }

    // The toggle is checked when sound is off
    private void syncSoundToggle() {
        // The check listener is attached in initViews before this runs, so a change of state here
        // also fires onCheckedChanged, which stores the flag again and starts or pauses the music.
        soundToggle.setChecked(!gamePrefs.getBooleanDefaultTrue("isSoundOnGlobal"));
    }

    /**
     * Empty on purpose of the code shown: the system back key does nothing, so the screen is left
     * only through its buttons.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * The stored flag is the inverse of isChecked, and the music is controlled by the same
     * "gameMusic" key that onResume and onStop use.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            gamePrefs.setBoolean("isSoundOnGlobal", false);
            if (musicPlayer != null) musicPlayer.pauseMusic("gameMusic");
        } else {
            gamePrefs.setBoolean("isSoundOnGlobal", true);
            if (musicPlayer != null) musicPlayer.playMusic("gameMusic");
        }

    }

    /**
     * Only the player back button is routed here; the close and quit buttons have their own
     * anonymous listeners.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_view_player_back:
                navigatingAway = true;
                finish();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_fragment);
        context = this;
        gamePrefs = AppPreferences.getInstance(getApplicationContext());
        musicPlayer = SoundManager.getInstance(this);
        soundEffects = EffectSoundManager.getInstance(context);
        enableImmersiveMode();
        applyLegacyFullscreen();
        initViews();
        // Must come after initViews, which assigns soundToggle, and after gamePrefs is set.
        syncSoundToggle();
    }

    @Override
    protected void onDestroy() {
        if (context != null) context = null;
        super.onDestroy();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
    }

    /**
     * Clearing the flag means a later onStop caused by leaving the app pauses the music; immersive
     * mode is applied again because the system bars may have come back while the screen was away.
     */
    @Override
    protected void onResume() {
        super.onResume();
        navigatingAway = false;
        if (musicPlayer != null) musicPlayer.playMusic("gameMusic");
        enableImmersiveMode();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * The music is paused only when the stop did not come from this screen's own buttons; the app
     * cache and Glide's memory cache are cleared in both cases.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (!navigatingAway) {
            if (musicPlayer != null) musicPlayer.pauseMusic("gameMusic");
        }
        AppUtils.clearCache(getApplicationContext());
        Glide.get(this).clearMemory();
    }

    /**
     * On API levels 12 to 18 this hides the navigation and status bars. On 19 and later it sets
     * hide-navigation with sticky immersive mode, and since setSystemUiVisibility overwrites every
     * flag, this replaces the fuller set applied by enableImmersiveMode just before it in
     * onCreate.
     */
    public void applyLegacyFullscreen() {
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= 19) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    /**
     * On API 19 and later this lays the content out behind hidden status and navigation bars in
     * sticky immersive mode. It then installs a listener that puts back the same flags whenever a
     * reported visibility lacks SYSTEM_UI_FLAG_FULLSCREEN. Each call replaces the previous
     * listener.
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
                    // A zero FULLSCREEN bit means the status bar has been shown again, for example
                    // after a swipe from the screen edge.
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
