/*
 * Plays short sound effects through one shared SoundPool held by a lazily created singleton.
 * getInstance must run first, since it builds the pool and reads the preferences that playSound
 * consults. loadSounds then loads the clips, and playSound and stopSound act by name. Sounds play
 * only while the isSoundOnGlobal preference is on, and three effects remember their stream so
 * stopSound can cut them off.
 */
package com.ixnebex.snakeandladderapp.config;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;

import com.ixnebex.snakeandladder.R;
import com.ixnebex.snakeandladderapp.main.AppPreferences;

public class EffectSoundManager {

    /**
     * The pool and settings are static and set only inside the first getInstance call, so later
     * calls ignore their context.
     */
    private static EffectSoundManager instance = null;
    private static SoundPool soundPool;
    private static AppPreferences settings;
    /**
     * Sample IDs returned by load, which stay 0 until loadSounds runs.
     */
    private int buttonClickId;
    private int boardLaunchId;
    private int scratchCardId;
    private int rankingScrollId;
    private int playerShufflingId;
    /** The streams playSound started for the sounds stopSound can stop. */
    private int scratchCardStream, rankingScrollStream, playerShufflingStream;

    public static EffectSoundManager getInstance(Context context) {
        if (instance == null) {
            instance = new EffectSoundManager();

            // Sets game usage with sonification content and at most ten streams at once, so beyond
            // that the pool stops a stream to make room.
            SoundPool.Builder builder= new SoundPool.Builder();
            builder.setAudioAttributes(
                            new AudioAttributes.Builder()
                                    .setUsage(AudioAttributes.USAGE_GAME)
                                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                                    .build()
                    )
                    .setMaxStreams(10);

            settings = AppPreferences.getInstance(context.getApplicationContext());

            soundPool= builder.build();
        }

        return instance;
    }

    /**
     * SoundPool loads asynchronously, so a playSound issued right after this call may be silent
     * until decoding finishes.
     */
    public void loadSounds(Context context){
        soundPool.load(context.getApplicationContext(), R.raw.piece_move_2, 1);
        soundPool.load(context.getApplicationContext(), R.raw.dice_roll, 1);
        soundPool.load(context.getApplicationContext(), R.raw.kill_player, 1);
        soundPool.load(context.getApplicationContext(), R.raw.ladder_climb_3, 1);
        soundPool.load(context.getApplicationContext(), R.raw.snake_bite_funny, 1);
        soundPool.load(context.getApplicationContext(), R.raw.game_won, 1);
        soundPool.load(context.getApplicationContext(), R.raw.loosing_sound, 1);
        soundPool.load(context.getApplicationContext(), R.raw.collect_anti_poison, 1);
        soundPool.load(context.getApplicationContext(), R.raw.collect_coin, 1);
        soundPool.load(context.getApplicationContext(), R.raw.collect_pouch_of_coins, 1);
        soundPool.load(context.getApplicationContext(), R.raw.drink_anti_poison, 1);

        // Only these five IDs are kept, and playSound plays only these.
        buttonClickId=soundPool.load(context.getApplicationContext(), R.raw.button_click, 1);
        boardLaunchId=soundPool.load(context.getApplicationContext(), R.raw.board_launch, 1);

        scratchCardId = soundPool.load(context.getApplicationContext(), R.raw.scratchcard_sound, 1);
        rankingScrollId = soundPool.load(context.getApplicationContext(), R.raw.ranking_scroll_sound, 1);
        playerShufflingId=soundPool.load(context.getApplicationContext(), R.raw.player_shuffling_sound, 1);
    }

    public void playSound(String name) {
        // The preference is read on every call, so turning sound off takes effect at once. Unknown
        // names do nothing and a null name throws NullPointerException.
        if (settings.getBooleanDefaultTrue("isSoundOnGlobal")) {

            switch (name) {
                case "buttonClickSound":
                    soundPool.play(buttonClickId, 1, 1, 1, 0, 1f);
                    break;
                case "boardLaunchSound":
                    soundPool.play(boardLaunchId, 1, 1, 1, 0, 1f);
                    break;
                case "scratchCardSound":
                    // Rate 1.5f plays these three clips half again as fast, and the returned
                    // stream ID overwrites the last one, so stopSound halts only the most recent
                    // play.
                    scratchCardStream = soundPool.play(scratchCardId, 1, 1, 1, 0, 1.5f);
                    break;
                case "rankingScrollSound":
                    rankingScrollStream = soundPool.play(rankingScrollId, 1, 1, 1, 0, 1.5f);
                    break;
                case "playerShufflingSound":
                    playerShufflingStream = soundPool.play(playerShufflingId, 1, 1, 1, 0, 1.5f);
                    break;
            }
        }
    }

    /**
     * Does not consult the sound preference, and for a name never played the saved stream ID is
     * still 0.
     */
    public void stopSound(String name) {
        switch (name) {
            case "scratchCardSound":
                soundPool.stop(scratchCardStream);
                break;
            case "rankingScrollSound":
                soundPool.stop(rankingScrollStream);
                break;
            case "playerShufflingSound":
                soundPool.stop(playerShufflingStream);
                break;
        }
    }
}
