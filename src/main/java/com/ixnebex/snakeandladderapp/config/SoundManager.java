/*
 * Plays the background music through one MediaPlayer held by a lazily created singleton.
 * getInstance creates the player and reads preferences, so it must be called before pauseMusic or
 * playMusic. playMusic starts the track and restarts it whenever it finishes, and pauseMusic
 * pauses it once play has been asked for.
 */
package com.ixnebex.snakeandladderapp.config;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.ixnebex.snakeandladder.R;
import com.ixnebex.snakeandladderapp.main.AppPreferences;

public class SoundManager {

    private static SoundManager instance = null;
    private static MediaPlayer musicPlayer;
    private static AppPreferences settings;
    /**
     * neverPlayed guards pauseMusic until the first playMusic, and isMusicPaused gates the restart
     * in the completion listener.
     */
    private boolean neverPlayed = true, isMusicPaused;

    public static SoundManager getInstance(Context context) {
        if (instance == null) {
            instance = new SoundManager();

            new SoundPool.Builder()
                    .setAudioAttributes(
                            new AudioAttributes.Builder()
                                    .setUsage(AudioAttributes.USAGE_GAME)
                                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                                    .build()
                    )
                    .setMaxStreams(10);

            // Built from the application context so the player does not hold an activity.
            // MediaPlayer.create returns null on failure, which pauseMusic checks and the catch in
            // playMusic absorbs.
            musicPlayer = MediaPlayer.create(context.getApplicationContext(), R.raw.game_music);

            settings = AppPreferences.getInstance(context.getApplicationContext());
        }

        return instance;
    }

    public void pauseMusic(String name) {
        // name must be non-null, because switching on a null String throws NullPointerException.
        // Unknown names do nothing.
        switch (name) {
            case "gameMusic":

                try {
                    // neverPlayed starts true and only playMusic clears it, so this pauses nothing
                    // before the first playMusic call.
                    if (musicPlayer != null && !neverPlayed) {
                        if (musicPlayer.isPlaying()) {
                            musicPlayer.pause();
                        }
                    }
                } catch (Exception e) {

                }
                break;
        }
    }

    public void playMusic(String name) {
        // name must be non-null; names other than gameMusic are ignored.
        switch (name) {
            case "gameMusic":
                neverPlayed = false;
                isMusicPaused = false;

                try {
                    // The preference is checked at each call, so when sound is off the flags still
                    // change but nothing starts.
                    if (settings.getBooleanDefaultTrue("isSoundOnGlobal")) {
                        musicPlayer.start();

                        // Restarting from onCompletion loops the track without setLooping. The
                        // listener is set again on each call, replacing the previous one.
                        musicPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mediaPlayer) {
                                if(!isMusicPaused){
                                    mediaPlayer.start();
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
