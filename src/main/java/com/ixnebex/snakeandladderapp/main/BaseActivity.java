/*
 * Shared parent for screens that use the socket reader, preferences, database and sound. onCreate
 * fills the protected fields from the MyApp application object and from singletons, so subclasses
 * must call super.onCreate before using them. onResume and onWindowFocusChanged put the window
 * into full-screen sticky immersive mode, and a listener re-applies it when the system bars come
 * back. onStop clears the app cache through AppUtils and Glide's memory cache; onDestroy clears
 * Glide's memory too and resets two preference keys to 0.
 */
package com.ixnebex.snakeandladderapp.main;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.ixnebex.snakeandladderapp.config.AppUtils;
import com.ixnebex.snakeandladderapp.config.EffectSoundManager;
import com.ixnebex.snakeandladderapp.config.SoundManager;
import com.ixnebex.snakeandladderapp.database.DatabaseHelper;
import com.ixnebex.snakeandladderapp.dialogs.InternetTimeoutDialog;
import com.ixnebex.snakeandladderapp.listener.ConnectionListener;
import com.ixnebex.snakeandladderapp.listener.MessageListener;
import com.ixnebex.snakeandladderapp.socket.SocketReader;

public abstract class BaseActivity extends AppCompatActivity implements MessageListener, ConnectionListener {

    /**
     * Comes from the application object, so every activity gets the same reader that MyApp created
     * once in its onCreate.
     */
    protected SocketReader socketReader;
    protected AppPreferences preferences;
    protected MyApp app;
    protected DatabaseHelper databaseHelper;
    protected SoundManager musicManager;
    protected EffectSoundManager soundManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The cast works only when the manifest names MyApp as the application class; otherwise it
        // throws ClassCastException.
        app = ((MyApp) getApplication());
        socketReader = app.getSocketReader();
        // Init Preferences
        preferences = AppPreferences.getInstance(getApplicationContext());

        // A new helper for each activity, built on the application context.
        databaseHelper = new DatabaseHelper(getApplicationContext());
        musicManager = SoundManager.getInstance(this);
        soundManager = EffectSoundManager.getInstance(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both keys go back to 0 whenever any subclass is destroyed, so values set while this
        // screen was open do not carry over to the next one.
        preferences.setInt("isConnectionRequestVisible",0);
        preferences.setInt("stopCountDownTimer",0);
        Glide.get(this).clearMemory();
    }

    @Override
    protected void onResume() {
        super.onResume();
        enableImmersiveMode();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Runs on every stop, even when the user only switches away, so Glide reloads images into
        // memory on return.
        AppUtils.clearCache(getApplicationContext());
        Glide.get(this).clearMemory();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Re-applies the same flags as enableImmersiveMode each time the window regains focus;
        // losing focus changes nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && hasFocus){
            // Enable sticky immersive mode.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | 0x04000000);
        }
    }

    public synchronized void hideSystemUi() {
        // Above Honeycomb and below KitKat it hides the navigation and status bars; from KitKat on
        // it sets sticky immersive and hides the navigation bar; at Honeycomb or below it does
        // nothing.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView()
                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION); // hide nav bar
        }
    }

    public synchronized void enableImmersiveMode() {
        int currentapiVersion = Build.VERSION.SDK_INT;
        // Keep-screen-on is added on every API level, before the version check.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (currentapiVersion >= Build.VERSION_CODES.KITKAT) {
            // Enable sticky immersive mode.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | 0x04000000);
            final View decorView = getWindow().getDecorView();
            // Re-apply immersive mode whenever the system bars come back.
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    // A cleared FULLSCREEN bit in the new visibility means the bars were shown, so
                    // the full flag set is applied again; while the bit is still set nothing
                    // happens.
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                | 0x04000000);
                    }
                }
            });
        }
    }

    /**
     * Does nothing if called before onCreate has set soundManager; the same holds for musicManager
     * in playGameMusic.
     */
    protected synchronized void playButtonClickSound(){
        if(soundManager != null) {
            soundManager.playSound("buttonClickSound");
        }
    }

    public void showConnectionRequestDialog(){
        // A new dialog is created on each call and registered under the dialog class's simple name
        // as its fragment tag.
        InternetTimeoutDialog timeoutDialog = new InternetTimeoutDialog();
        timeoutDialog.show(getSupportFragmentManager(), InternetTimeoutDialog.class.getSimpleName());
    }

    protected synchronized void playGameMusic(){
        if(musicManager != null) {
            musicManager.playMusic("gameMusic");
        }
    }
}
