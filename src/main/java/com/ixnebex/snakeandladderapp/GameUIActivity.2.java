package com.ixnebex.snakeandladderapp;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Build;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.p;
import com.ixnebex.snakeandladder.R;
import com.ixnebex.snakeandladderapp.config.AppConfig;
import com.ixnebex.snakeandladderapp.config.AppUtils;
import com.ixnebex.snakeandladderapp.database.DatabaseHelper;
import com.ixnebex.snakeandladderapp.listener.BaseCallback;
import com.ixnebex.snakeandladderapp.listener.VoidCallback;
import com.ixnebex.snakeandladderapp.main.AppPreferences;
import com.ixnebex.snakeandladderapp.model.MatchLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Activity that also serves as its own click listener, sound-load listener, uncaught-exception
 * handler and callback target, so all of those calls land on this one instance.
 */
public class GameUIActivity extends AppCompatActivity implements View.OnClickListener, SoundPool.OnLoadCompleteListener, BaseCallback, Thread.UncaughtExceptionHandler, VoidCallback {

    /**
     * These strings are the stored preference keys. Changing one leaves any value saved under the
     * old key unread.
     */
    private static final String IS_SOUND_ON = "isSoundOn";
    private static final String NUMBER_OF_COINS = "coinsLeft";
    private static final String PARAM_STOP_DICE = "stopDicePlaySound";
    private int player1Bonus = 0;
    private ImageView diceButton;
    private AppPreferences preferences;
    private DatabaseHelper database;
    private ImageView arrowIcon;
    private LinearLayout red9Layout;
    private LinearLayout red32Layout;
    private LinearLayout red44Layout;
    private LinearLayout red97Layout;
    private LinearLayout black3Layout;
    private boolean soundOn;
    private TextView coinsText;
    private TextView scoreText;
    private RelativeLayout boardLayout;
    private RelativeLayout centerLayout;

    private MediaPlayer snakeSound;
    private MediaPlayer ladderSound;
    private MediaPlayer coinSound;
    private MediaPlayer winSound;
    private MediaPlayer loseSound;
    private SoundPool soundPool;
    private int killSoundId;
    private int coinCountOne = 0;
    private int coinValue = 150;

    private ImageView soundIcon;
    private MediaPlayer clickSound;
    private int gameMode = 0;
    private TextView coinGainText;
    private RelativeLayout cornerPanelOne;
    private RelativeLayout cornerPanelFour;
    private RelativeLayout hintLayout;
    private LinearLayout black62Layout;
    private LinearLayout black50Layout;
    private LinearLayout black78Layout;
    private RelativeLayout boardMidRow;
    private RelativeLayout boardTopRow;
    private RelativeLayout edgePanel;
    private ImageView tempDownArrow;
    private float tempArrowX;
    private float tempArrowY;
    private RelativeLayout cornerPanelTwo;
    private RelativeLayout position67Layout;
    private RelativeLayout position66Layout;
    private RelativeLayout position65Layout;
    private ImageView antiPoisonCloud;
    private RelativeLayout boardBottomRow;
    private RelativeLayout blackCardLayout;
    private RelativeLayout cloudPanelOne;
    private RelativeLayout playerPanelOne;
    private RelativeLayout sidePanelOne;
    private RelativeLayout boardRightColumn;
    private RelativeLayout boardLeftColumn;
    private RelativeLayout cloudPanelThree;
    private RelativeLayout cloudPanelFour;
    private RelativeLayout playerPanelTwo;
    private RelativeLayout playerPanelThree;
    private RelativeLayout cornerPanelThree;
    private ImageView killCallout;
    private RelativeLayout boardContainer;
    private RelativeLayout playerPanelFour;
    private RelativeLayout panelMidRow;
    private ImageView boardImage;
    private ImageView cloudIconThree;
    private ImageView cloudIconOne;
    private ImageView backgroundImage;
    private RelativeLayout player1AntiPoisonLayout;
    private RelativeLayout coinOneLayout;
    private int counterOne = 0;
    private int counterTwo = 0;
    private int counterThree = 0;
    private int counterFour = 0;

    /**
     * Read only by rollRandomDelay, which uses indices 1 to 12 of this table.
     */
    private final int[] delayTable = new int[]{1, 1, 1, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 4, 4, 4, 4, 6, 8, 99, 99};
    private MediaPlayer bonusSound;
    private RelativeLayout sidePanelTwo;
    private List<Integer> occupiedCells;
    private List<Integer> snakeHeads;
    private RelativeLayout cloudContainer;

    private p<String> soundEvents = new p<>();

    /**
     * Posted so the board's width and height are read after layout. Read any earlier, both are 0,
     * and every cloud would get zero size at the origin.
     */
    private void createCloudViews() {
        cloudContainer.post(new Runnable() {
            @Override
            public void run() {
                // One board cell sets the unit size. Each cloud is 1.5 cells wide and 1 cell tall,
                // and all four views share this params object.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(boardLayout.getWidth() + boardLayout.getWidth() / 2, boardLayout.getHeight());
                coinGainText = new TextView(getApplicationContext());
                coinGainText.setLayoutParams(params);
                coinGainText.setBackgroundResource(R.drawable.ic_cloud_coins_collect);
                // Example with an 80x60 cell: the clouds sit at x = 80*2 + 40 = 200 and y = 60*8 +
                // 30 = 510.
                int cellWidth = boardLayout.getWidth();
                int cellHeight = boardLayout.getHeight();
                int offsetX = cellWidth / 2;
                int cloudX = cellWidth * 2 + offsetX;
                int offsetY = cellHeight / 2;
                int cloudY = cellHeight * 8 + offsetY;
                Typeface typeface = ResourcesCompat.getFont(getApplicationContext(), R.font.rancho_regular);
                coinGainText.setTypeface(typeface);
                coinGainText.setX(cloudX);
                coinGainText.setY(cloudY);
                coinGainText.setText("+50");
                coinGainText.setTextSize(16);
                coinGainText.setTextColor(getResources().getColor(R.color.custom_black));
                // 17 is Gravity.CENTER.
                coinGainText.setGravity(17);
                coinGainText.setPadding(0, 0, 0, 25);
                coinGainText.setVisibility(View.INVISIBLE);
                cloudContainer.addView(coinGainText);
                antiPoisonCloud = new ImageView(getApplicationContext());
                antiPoisonCloud.setLayoutParams(params);
                antiPoisonCloud.setBackgroundResource(R.drawable.ic_anti_poison_cloud);
                antiPoisonCloud.setX(cloudX);
                antiPoisonCloud.setY(cloudY);
                // Starts GONE, unlike the other clouds. After a fadePoisonCloud run it is left
                // INVISIBLE instead.
                antiPoisonCloud.setVisibility(View.GONE);
                cloudContainer.addView(antiPoisonCloud);
                killCallout = new ImageView(getApplicationContext());
                killCallout.setLayoutParams(params);
                killCallout.setBackgroundResource(R.drawable.ic_call_out_kill);
                killCallout.setX(cloudX);
                killCallout.setY(cloudY);
                killCallout.setVisibility(View.INVISIBLE);
                cloudContainer.addView(killCallout);
                // Same 80x60 cell: x = 80*4.25 + 40 = 380 and y = 60*10.5 + 30 = 660.
                float arrowX = cellWidth * 4.25F + offsetX;
                float arrowY = cellHeight * 10.5F + offsetY;
                // The start point is kept in fields as well as applied to the view.
                tempArrowX = arrowX;
                tempArrowY = arrowY;
                tempDownArrow = new ImageView(getApplicationContext());
                tempDownArrow.setLayoutParams(params);
                tempDownArrow.setBackgroundResource(R.drawable.ic_temp_down_arrow);
                tempDownArrow.setX(arrowX);
                tempDownArrow.setY(arrowY);
                tempDownArrow.setVisibility(View.INVISIBLE);
                cloudContainer.addView(tempDownArrow);
            }
        });
    }

    private void clearCloudState() {
    }

    /**
     * Only modes 0 and 1 cost anything here. Any other mode, 4 included, leaves the balance alone.
     */
    private void deductCoinsForMode() {
        if (gameMode == 1) {
            deductHighCost();
        } else if (gameMode == 0) {
            deductLowCost();
        }
    }

    /**
     * Releases the five game-event players only. Click and bonus sounds stay usable;
     * releaseAllMediaPlayers covers those as well.
     */
    private void releaseMediaPlayers() {
        if (snakeSound != null) {
            snakeSound.release();
        }

        if (ladderSound != null) {
            ladderSound.release();
        }

        if (coinSound != null) {
            coinSound.release();
        }

        if (winSound != null) {
            winSound.release();
        }

        if (loseSound != null) {
            loseSound.release();
        }
    }

    /**
     * Mode 0 charges AppConfig.MAX_COINS. If the balance would go below zero, it is left unchanged
     * and nothing reports the refusal.
     */
    private void deductLowCost() {
        int remaining = preferences.getInt(NUMBER_OF_COINS) - AppConfig.MAX_COINS;
        if (remaining >= 0) {
            preferences.setInt(NUMBER_OF_COINS, remaining);
        }
    }

    private void releaseAllMediaPlayers() {

        if (snakeSound != null) {
            snakeSound.release();
        }

        if (ladderSound != null) {
            ladderSound.release();
        }

        if (coinSound != null) {
            coinSound.release();
        }

        if (winSound != null) {
            winSound.release();
        }

        if (loseSound != null) {
            loseSound.release();
        }

        if (clickSound != null) {
            clickSound.release();
        }


        if (bonusSound != null) {
            bonusSound.release();
        }
    }

    /**
     * Mode 1 charges AppConfig.MIN_COINS, with the same rule: a charge that would make the balance
     * negative is skipped silently.
     */
    private void deductHighCost() {
        int remaining = preferences.getInt(NUMBER_OF_COINS) - AppConfig.MIN_COINS;
        if (remaining >= 0) {
            preferences.setInt(NUMBER_OF_COINS, remaining);
        }
    }

    private void releaseSoundPool() {
        if (soundPool != null) {
            soundPool.release();
            soundPool.setOnLoadCompleteListener(null);
            // Nulling the field makes a second call do nothing.
            soundPool = null;
        }
    }

    /**
     * Does nothing once the activity is finishing. Otherwise PARAM_STOP_DICE is passed to
     * soundEvents before rollDice runs.
     */
    private void stopDicePlay() {
        if (!isFinishing()) {
            soundEvents.b(PARAM_STOP_DICE);
            rollDice();
        }
    }

    private void resetCounters() {
        counterOne = 0;
        counterTwo = 0;
        counterThree = 0;
        counterFour = 0;
    }

    /**
     * getMatchDetails must not return null, because size() is called on its result without a
     * check. An empty list sends nothing.
     */
    private void loadSavedRecords() {

        List<MatchLog> records = database.getMatchDetails(getApplicationContext());
        if ((records.size()) > 0) {
            for (MatchLog log : records) {
                // Connectivity is checked again for each record. If the connection drops partway
                // through, the remaining records are skipped, and none are removed from the
                // database here.
                if (AppUtils.isNetworkConnected(getApplicationContext()))
                    sendMatchLogs(log);
            }
        }
    }

    private void disableRollButton() {
        if (diceButton != null) {
            diceButton.setEnabled(false);
        }
    }

    /**
     * Unlike disableRollButton, this has no null check, so diceButton must already be bound.
     */
    private void enableRollButton() {
        diceButton.setEnabled(true);
    }

    /**
     * All eight markers are hidden first. An unmatched mode therefore leaves every marker hidden
     * and both lists unchanged.
     */
    private void setupLayoutsForMode() {
        red9Layout.setVisibility(View.INVISIBLE);
        red32Layout.setVisibility(View.INVISIBLE);
        red44Layout.setVisibility(View.INVISIBLE);
        red97Layout.setVisibility(View.INVISIBLE);
        black3Layout.setVisibility(View.INVISIBLE);
        black62Layout.setVisibility(View.INVISIBLE);
        black50Layout.setVisibility(View.INVISIBLE);
        black78Layout.setVisibility(View.INVISIBLE);

        // Mode 0 uses snakes at 44 and 97 and no occupied cells.
        if (gameMode == 0) {
            // Clearing before replacing also empties the old list for any code still holding a
            // reference to it.
            if (snakeHeads != null) {
                snakeHeads.clear();
            }
            if (occupiedCells != null) {
                occupiedCells.clear();
            }

            snakeHeads = new ArrayList<>();
            snakeHeads.add(44);
            snakeHeads.add(97);
            occupiedCells = new ArrayList<>();
            // Each red layout matches a snakeHeads entry and each black layout an occupiedCells
            // entry. Keep the lists and the visibilities in step when editing a case.
            red44Layout.setVisibility(View.VISIBLE);
            red97Layout.setVisibility(View.VISIBLE);
            red9Layout.setVisibility(View.INVISIBLE);
            red32Layout.setVisibility(View.INVISIBLE);
            black3Layout.setVisibility(View.INVISIBLE);
            black62Layout.setVisibility(View.INVISIBLE);
            black50Layout.setVisibility(View.INVISIBLE);
            black78Layout.setVisibility(View.INVISIBLE);

        } else if (gameMode == 1) {
            if (snakeHeads != null) {
                snakeHeads.clear();
            }
            if (occupiedCells != null) {
                occupiedCells.clear();
            }

            snakeHeads = new ArrayList<>();
            snakeHeads.add(44);
            snakeHeads.add(97);
            snakeHeads.add(32);
            occupiedCells = new ArrayList<>();
            occupiedCells.add(50);
            occupiedCells.add(78);

            red32Layout.setVisibility(View.VISIBLE);
            red44Layout.setVisibility(View.VISIBLE);
            red97Layout.setVisibility(View.VISIBLE);
            red9Layout.setVisibility(View.INVISIBLE);
            black3Layout.setVisibility(View.INVISIBLE);
            black62Layout.setVisibility(View.INVISIBLE);
            black50Layout.setVisibility(View.VISIBLE);
            black78Layout.setVisibility(View.VISIBLE);
        } else if (gameMode == 4) {
            // entryFee must not be null, because a switch on a null String throws
            // NullPointerException.
            String entryFee = preferences.getString("entryFee");
            // the lists are emptied even when the entry fee is not one of the known values
            if (snakeHeads != null) snakeHeads.clear();
            if (occupiedCells != null) occupiedCells.clear();
            switch (entryFee) {
                case "500":
                    snakeHeads = new ArrayList<>();
                    snakeHeads.add(44);
                    snakeHeads.add(97);
                    occupiedCells = new ArrayList<>();
                    occupiedCells.add(50);
                    occupiedCells.add(78);

                    red44Layout.setVisibility(View.VISIBLE);
                    red97Layout.setVisibility(View.VISIBLE);
                    red9Layout.setVisibility(View.INVISIBLE);
                    red32Layout.setVisibility(View.INVISIBLE);
                    black3Layout.setVisibility(View.INVISIBLE);

                    black50Layout.setVisibility(View.VISIBLE);
                    black78Layout.setVisibility(View.VISIBLE);
                    black62Layout.setVisibility(View.INVISIBLE);

                    break;
                case "1000":
                    snakeHeads = new ArrayList<>();
                    snakeHeads.add(44);
                    snakeHeads.add(97);
                    snakeHeads.add(9);
                    occupiedCells = new ArrayList<>();
                    occupiedCells.add(50);
                    occupiedCells.add(78);

                    red44Layout.setVisibility(View.VISIBLE);
                    red97Layout.setVisibility(View.VISIBLE);
                    red9Layout.setVisibility(View.VISIBLE);
                    red32Layout.setVisibility(View.INVISIBLE);
                    black3Layout.setVisibility(View.INVISIBLE);

                    black50Layout.setVisibility(View.VISIBLE);
                    black78Layout.setVisibility(View.VISIBLE);
                    black62Layout.setVisibility(View.INVISIBLE);

                    break;
                case "2500":
                    snakeHeads = new ArrayList<>();
                    snakeHeads.add(44);
                    snakeHeads.add(97);
                    snakeHeads.add(9);
                    snakeHeads.add(32);
                    occupiedCells = new ArrayList<>();
                    occupiedCells.add(50);
                    occupiedCells.add(78);

                    red44Layout.setVisibility(View.VISIBLE);
                    red97Layout.setVisibility(View.VISIBLE);
                    red9Layout.setVisibility(View.VISIBLE);
                    red32Layout.setVisibility(View.VISIBLE);
                    black3Layout.setVisibility(View.INVISIBLE);

                    black50Layout.setVisibility(View.VISIBLE);
                    black78Layout.setVisibility(View.VISIBLE);
                    black62Layout.setVisibility(View.INVISIBLE);

                    break;
                case "5000":
                    snakeHeads = new ArrayList<>();
                    snakeHeads.add(44);
                    snakeHeads.add(97);
                    snakeHeads.add(9);
                    snakeHeads.add(32);
                    occupiedCells = new ArrayList<>();
                    occupiedCells.add(50);
                    occupiedCells.add(78);
                    occupiedCells.add(62);

                    red44Layout.setVisibility(View.VISIBLE);
                    red97Layout.setVisibility(View.VISIBLE);
                    red9Layout.setVisibility(View.VISIBLE);
                    red32Layout.setVisibility(View.VISIBLE);
                    black3Layout.setVisibility(View.INVISIBLE);

                    black50Layout.setVisibility(View.VISIBLE);
                    black78Layout.setVisibility(View.VISIBLE);
                    black62Layout.setVisibility(View.VISIBLE);

                    break;
                case "10000":
                    snakeHeads = new ArrayList<>();
                    snakeHeads.add(44);
                    snakeHeads.add(97);
                    snakeHeads.add(9);
                    snakeHeads.add(32);
                    occupiedCells = new ArrayList<>();
                    occupiedCells.add(50);
                    occupiedCells.add(78);
                    occupiedCells.add(62);
                    occupiedCells.add(3);

                    red44Layout.setVisibility(View.VISIBLE);
                    red97Layout.setVisibility(View.VISIBLE);
                    red9Layout.setVisibility(View.VISIBLE);
                    red32Layout.setVisibility(View.VISIBLE);
                    black3Layout.setVisibility(View.VISIBLE);

                    black50Layout.setVisibility(View.VISIBLE);
                    black78Layout.setVisibility(View.VISIBLE);
                    black62Layout.setVisibility(View.VISIBLE);

                    break;
            }
        } else if (gameMode == 4) {
            String entryFee = preferences.getString("entryFee");
            if (snakeHeads != null) snakeHeads.clear();
            if (occupiedCells != null) occupiedCells.clear();
            switch (entryFee) {
                case "500":
                    snakeHeads = new ArrayList<>();
                    snakeHeads.add(44);
                    snakeHeads.add(97);
                    occupiedCells = new ArrayList<>();
                    occupiedCells.add(50);
                    occupiedCells.add(78);

                    red44Layout.setVisibility(View.VISIBLE);
                    red97Layout.setVisibility(View.VISIBLE);
                    red9Layout.setVisibility(View.INVISIBLE);
                    red32Layout.setVisibility(View.INVISIBLE);
                    black3Layout.setVisibility(View.INVISIBLE);

                    black50Layout.setVisibility(View.VISIBLE);
                    black78Layout.setVisibility(View.VISIBLE);
                    black62Layout.setVisibility(View.INVISIBLE);

                    break;
                case "1000":
                    snakeHeads = new ArrayList<>();
                    snakeHeads.add(44);
                    snakeHeads.add(97);
                    snakeHeads.add(9);
                    occupiedCells = new ArrayList<>();
                    occupiedCells.add(50);
                    occupiedCells.add(78);

                    red44Layout.setVisibility(View.VISIBLE);
                    red97Layout.setVisibility(View.VISIBLE);
                    red9Layout.setVisibility(View.VISIBLE);
                    red32Layout.setVisibility(View.INVISIBLE);
                    black3Layout.setVisibility(View.INVISIBLE);

                    black50Layout.setVisibility(View.VISIBLE);
                    black78Layout.setVisibility(View.VISIBLE);
                    black62Layout.setVisibility(View.INVISIBLE);

                    break;
                case "2500":
                    snakeHeads = new ArrayList<>();
                    snakeHeads.add(44);
                    snakeHeads.add(97);
                    snakeHeads.add(9);
                    snakeHeads.add(32);
                    occupiedCells = new ArrayList<>();
                    occupiedCells.add(50);
                    occupiedCells.add(78);

                    red44Layout.setVisibility(View.VISIBLE);
                    red97Layout.setVisibility(View.VISIBLE);
                    red9Layout.setVisibility(View.VISIBLE);
                    red32Layout.setVisibility(View.VISIBLE);
                    black3Layout.setVisibility(View.INVISIBLE);

                    black50Layout.setVisibility(View.VISIBLE);
                    black78Layout.setVisibility(View.VISIBLE);
                    black62Layout.setVisibility(View.INVISIBLE);

                    break;
                case "5000":
                    snakeHeads = new ArrayList<>();
                    snakeHeads.add(44);
                    snakeHeads.add(97);
                    snakeHeads.add(9);
                    snakeHeads.add(32);
                    occupiedCells = new ArrayList<>();
                    occupiedCells.add(50);
                    occupiedCells.add(78);
                    occupiedCells.add(62);

                    red44Layout.setVisibility(View.VISIBLE);
                    red97Layout.setVisibility(View.VISIBLE);
                    red9Layout.setVisibility(View.VISIBLE);
                    red32Layout.setVisibility(View.VISIBLE);
                    black3Layout.setVisibility(View.INVISIBLE);

                    black50Layout.setVisibility(View.VISIBLE);
                    black78Layout.setVisibility(View.VISIBLE);
                    black62Layout.setVisibility(View.VISIBLE);

                    break;
                case "10000":
                    snakeHeads = new ArrayList<>();
                    snakeHeads.add(44);
                    snakeHeads.add(97);
                    snakeHeads.add(9);
                    snakeHeads.add(32);
                    occupiedCells = new ArrayList<>();
                    occupiedCells.add(50);
                    occupiedCells.add(78);
                    occupiedCells.add(62);
                    occupiedCells.add(3);

                    red44Layout.setVisibility(View.VISIBLE);
                    red97Layout.setVisibility(View.VISIBLE);
                    red9Layout.setVisibility(View.VISIBLE);
                    red32Layout.setVisibility(View.VISIBLE);
                    black3Layout.setVisibility(View.VISIBLE);

                    black50Layout.setVisibility(View.VISIBLE);
                    black78Layout.setVisibility(View.VISIBLE);
                    black62Layout.setVisibility(View.VISIBLE);

                    break;
            }
        }
    }

    /**
     * This method, fadePoisonCloud and fadeKillCallout all need the posted block in
     * createCloudViews to have run, since these views are null until then.
     */
    private void fadeCoinGainText() {
        // Alpha goes only from 0.9 to 1, so in practice the text just shows for 1.5 seconds and
        // then hides.
        Animation fadeAnimation = new AlphaAnimation(0.9f, 1);
        fadeAnimation.setDuration(1500);
        fadeAnimation.setStartOffset(0);
        coinGainText.startAnimation(fadeAnimation);
        // Attaching the listener after startAnimation still catches onAnimationStart, because the
        // animation begins on the next frame drawn on this thread.
        fadeAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                coinGainText.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                coinGainText.setVisibility(View.INVISIBLE);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * This does not flip the setting. It copies the value of isSoundOn into the field, the icon
     * and the stored preference.
     */
    private void toggleSound() {
        soundOn = isSoundOn();

        if (soundOn) {
            soundIcon.setImageResource(R.drawable.ic_sound_on);
            preferences.setBoolean(IS_SOUND_ON, true);
        } else {
            soundIcon.setImageResource(R.drawable.ic_sound_off);
            preferences.setBoolean(IS_SOUND_ON, false);
        }
    }

    private void fadePoisonCloud() {
        Animation fadeAnimation = new AlphaAnimation(0.9f, 1);
        fadeAnimation.setDuration(1500);
        fadeAnimation.setStartOffset(0);
        antiPoisonCloud.startAnimation(fadeAnimation);
        fadeAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                antiPoisonCloud.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                antiPoisonCloud.setVisibility(View.INVISIBLE);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    private void updateScoreLabel() {
        scoreText.setText(String.valueOf(player1Bonus));
    }

    private void fadeKillCallout() {
        Animation fadeAnimation = new AlphaAnimation(0.9f, 1);
        fadeAnimation.setDuration(1500);
        fadeAnimation.setStartOffset(0);
        killCallout.startAnimation(fadeAnimation);
        fadeAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                killCallout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                killCallout.setVisibility(View.INVISIBLE);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    private void showPlayerOneTurn() {
        arrowIcon.setImageResource(R.drawable.ic_arrow_player1);
        showPulseHighlight();
    }

    private void hideSystemUi() {
        // API levels 12 to 18 get a raw flag value. From 19 on, immersive sticky mode hides the
        // navigation bar, since that flag exists only from 19. Level 11 and below get no change.
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) {
            getWindow().getDecorView().setSystemUiVisibility(8);
        } else if (Build.VERSION.SDK_INT >= 19) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        }
    }

    /**
     * Shows the in-memory coinCountOne, not the balance stored under NUMBER_OF_COINS.
     */
    private void updateCoinLabel() {
        coinsText.setText(String.valueOf(coinCountOne));
    }

    private long rollRandomDelay() {
        // range is 1 to 12, which reads delayTable[1] to delayTable[12]. For example, nextInt
        // returning 0 gives index 1 and 1000 ms, while 5 gives index 6 and 2000 ms. Two of the
        // twelve outcomes give 1000 ms and the other ten give 2000 ms.
        int range = new Random().nextInt(12) + 1;
        int delay = 1000 * delayTable[range];
        return delay;
    }

}
