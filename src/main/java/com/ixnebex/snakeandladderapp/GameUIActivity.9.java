package com.ixnebex.snakeandladderapp;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.p;
import androidx.lifecycle.q;

import c.a.b.l;

import com.ixnebex.snakeandladder.R;
import com.ixnebex.snakeandladderapp.database.DatabaseHelper;
import com.ixnebex.snakeandladderapp.listener.BaseCallback;
import com.ixnebex.snakeandladderapp.listener.VoidCallback;
import com.ixnebex.snakeandladderapp.main.AppPreferences;
import com.ixnebex.snakeandladderapp.main.MyApp;
import com.ixnebex.snakeandladderapp.ui.PlayOnlineOffline;
import com.ixnebex.snakeandladderapp.config.EffectSoundManager;
import com.ixnebex.snakeandladderapp.utils.EventKeys;
import com.ixnebex.snakeandladderapp.utils.GameConfig;
import java.util.concurrent.TimeUnit;

// This file holds one section of the GameUIActivity class: the startup and teardown
// callbacks, the click handling for the board and its panels, and the helpers for
// sound, immersive mode and the first-run setup. Members used here but declared in
// other sections of the class are listed below, one signature to a line:
//   private void refreshPlayer1Status()
//   private void refreshPlayer2Status()
//   private boolean isSoundOn()
//   private void hidePlayerPanels()
//   private void cancelPendingAnimations()
//   private void prepareTurn()
//   private void dismissInfoPanels()
//   private void createCloudViews()
//   private void clearCloudState()
//   private void releaseMediaPlayers()
//   private void releaseAllMediaPlayers()
//   private void releaseSoundPool()
//   private void resetCounters()
//   private void disableRollButton()
//   private void loadSavedRecords()
//   private void setupLayoutsForMode()
//   private void toggleSound()
//   private void updateScoreLabel()
//   private void hideSystemUi()
//   private int randomBit()
//   private void updatePlayer2AntiPoisonText()
//   private e.a.k.a_2<String> createStepListener()
//   private e.a.k.a_2<String> createCoinListener()
//   private e.a.k.a_2<String> createRecordCallback()
//   private void positionMarker(int position)
//   private boolean isSnakeStart(int position)
//   private void animateSnakeBite(int position, ImageView pawn)
//   private void showTokenInfo(ImageView token)
//   private void releaseView(View view)
//   private void setSoundOn(boolean on)
//   private void animateDice()
//   private void resetTimers()
//   private void showPauseDialog()
//   private void resetBoardAnimation()
//   private void blinkPlayer1()
//   private void startTurnTimer()
//   private void startTurnTimer2()
//   private void hideStatusViews()
//   private void showCoinsInfo()
//   private void bindViews()
//   private void showValueScreen()
//   private void showAntiPoisonInfo()
//   private void seedLadders()
//   private void seedSnakes()
//   private void updateOpponentIcon()
//   private void loadProfilePic()
//   private void subscribeGameSound()
//   private void setupPlayerNames(boolean multiplayer)
//   private void cancelRollTimer()
//   private void cancelTimerOne()
//   private void cancelTimerTwo()
//   private void cancelMoveTimer()
//   private void cancelMainTimer()
//   private void cancelPauseTimer()
//   private void cancelSnakeTimer()
//   private void cancelLadderTimer()
public class GameUIActivity extends AppCompatActivity
        implements View.OnClickListener, SoundPool.OnLoadCompleteListener, BaseCallback,
        Thread.UncaughtExceptionHandler, VoidCallback {

    private LinearLayout coin93Layout;
    private AppPreferences preferences;
    private RelativeLayout overlayLayout;
    private LinearLayout coin82Layout;
    private DatabaseHelper database;
    private ImageView backgroundImage;
    private LinearLayout coin52Layout;
    private RelativeLayout boardLayout;
    private LinearLayout coin38Layout;
    private RelativeLayout player2Layout;
    private LinearLayout coin74Layout;
    private RelativeLayout statusLayout;
    private RelativeLayout cornerPanel;
    private RelativeLayout counterLayout;
    private RelativeLayout panelMidRow;
    private RelativeLayout playerPanelTwo;
    private RelativeLayout coinPouchLayout;
    private ImageView soundIcon;
    private RelativeLayout boardOverlay;
    private RelativeLayout boardTopRow;
    private LinearLayout red9Layout;
    private RelativeLayout boardRightColumn;
    private LinearLayout red32Layout;
    private RelativeLayout boardBottomRow;
    private RelativeLayout cloudPanelThree;
    private LinearLayout red44Layout;
    private RelativeLayout cloudPanelFour;
    private LinearLayout red97Layout;
    private long matchStartTime;
    private RelativeLayout footerLayout;
    private RelativeLayout playerPanelFour;
    private RelativeLayout player1AntiPoisonLayout;
    private long matchDuration;
    private l apiQueue;
    private RelativeLayout position3Layout;
    private RelativeLayout position27Layout;
    private RelativeLayout position28Layout;
    private boolean firstRollPending;
    private RelativeLayout position32Layout;
    private boolean soundOn;
    private RelativeLayout position34Layout;
    private LinearLayout black3Layout;
    private EffectSoundManager gameSettings;
    private RelativeLayout position36Layout;
    private LinearLayout black50Layout;
    private LinearLayout black62Layout;
    private RelativeLayout position37Layout;
    private LinearLayout black78Layout;
    private e.a.b_2<String> stepObservable;
    private RelativeLayout position50Layout;
    private RelativeLayout position65Layout;
    private RelativeLayout position66Layout;
    private RelativeLayout position67Layout;
    private e.a.b_2<String> soundObservable;
    private e.a.b_2<String> delayedObservable;
    private RelativeLayout position73Layout;
    private RelativeLayout position79Layout;
    private RelativeLayout position62Layout;
    private ImageView defaultAvatar;
    private RelativeLayout position78Layout;
    private long lastDelayTime;
    private RelativeLayout position83Layout;
    private RelativeLayout position85Layout;
    private RelativeLayout position88Layout;
    private RelativeLayout position92Layout;
    private RelativeLayout blackCardLayout;
    private RelativeLayout spareLayout;
    private RelativeLayout headerLayout;
    private LinearLayout infoPanel;
    private RelativeLayout scoreLayout;
    private LinearLayout coin5Layout;
    private LinearLayout infoRedCardLayout;
    private LinearLayout coin48Layout;
    private LinearLayout infoBlackCardLayout;
    private RelativeLayout diceLayout;
    private LinearLayout coin60Layout;
    private LinearLayout detailPanel;
    private RelativeLayout turnLayout;
    private LinearLayout coin65Layout;
    private ImageView boardImage;
    private RelativeLayout timerLayout;
    private LinearLayout coin71Layout;
    private ImageView player2Pawn;
    private RelativeLayout player1Layout;
    private LinearLayout coin95Layout;
    private ImageView pawnShadow;
    private LinearLayout coin84Layout;
    private ImageView pawnHighlight;
    private LinearLayout coin26Layout;
    private RelativeLayout errorLayout;
    private LinearLayout coin17Layout;
    private LinearLayout playerInfoLayout;
    private RelativeLayout infoLayout;
    private TextView player2NameLabel;
    private LinearLayout coin11Layout;
    /**
     * counterOne and counterThree are the squares checked for snake starts. counterTwo and
     * counterFour are passed as the bite destination.
     */
    private int counterOne = 0;
    private int counterTwo = 0;
    private int counterThree = 0;
    private int counterFour = 0;
    private float killOffsetX1 = 0.0F;
    private float killOffsetX2 = 0.0F;
    /**
     * When this is false, the opening turn belongs to the timer started by startTurnTimer2 rather
     * than the roll button.
     */
    private boolean canRoll = true;
    private boolean isMultiPlayer = false;
    private boolean delayTurnSwitch = false;
    private int player1Bonus = 0;
    private int player2Bonus = 0;
    private int gameMode = 0;
    private int antiPoisonUsed = 0;
    private int player2AntiPoison = 0;
    private e.a.g.a_2 adDisposable = new e.a.g.a_2();
    private p<String> soundEvents = new p<>();
    private p<String> gameEvents = new p<>();


    private void applyFirstRunDefaults() {
        if (!preferences.getBooleanDefaultTrue("isFirstTimeInstalled")) {
            return;
        }
        // The flag is cleared before seeding, so if seeding fails this block is not retried on a
        // later launch.
        preferences.setBoolean("isFirstTimeInstalled", false);
        preferences.setBoolean("isSoundOnGlobal", true);
        seedLadders();
        seedSnakes();
    }


    /**
     * Creates an observer that plays the board launch sound.
     */
    private e.a.k.a_2<String> createBoardLaunchCallback() {
        return new e.a.k.a_2<String>() {
            @Override
            public void b(String onoff) {
                // The sound plays only if the sound manager is available. The emitted value is
                // ignored, and errors and completion do nothing.
                if (gameSettings != null) {
                    gameSettings.playSound("boardLaunchSound");
                }
            }

            @Override
            public void a(Throwable e) {
            }

            @Override
            public void b() {
            }
        };
    }


    public void onSnakeBiteTapped(int extra, int icon) {
        ImageView target;
        int destination;
        switch (extra) {
            case R.id.imageViewPlayer1:
                // Player 1 is checked on counterOne but bitten toward counterTwo. Player 2 uses
                // counterThree and counterFour in the same way. Any other id, or a square that is
                // not a snake start, does nothing.
                if (!isSnakeStart(counterOne)) {
                    return;
                }
                destination = counterTwo;
                target = boardImage;
                break;
            case R.id.imageViewPlayer2:
                if (!isSnakeStart(counterThree)) {
                    return;
                }
                destination = counterFour;
                target = player2Pawn;
                break;
            default:
                return;
        }
        animateSnakeBite(destination, target);
    }


    public void onAntiPoisonTapped(int extra, int icon) {
        switch (extra) {
            case R.id.imageViewPlayer1:
                // Only player 1's branch sets firstRollPending and refreshes the score label.
                // Player 2's branch updates its own anti-poison text instead.
                firstRollPending = true;
                // The bonus is clamped at zero, but the use count below still goes up. For
                // example, with player1Bonus at 0 a tap leaves it at 0 and raises antiPoisonUsed
                // from 2 to 3.
                player1Bonus = player1Bonus > 0 ? player1Bonus - 1 : 0;
                antiPoisonUsed++;
                soundEvents.b("playDrinkAntiPoisonSound");
                positionMarker(counterOne);
                updateScoreLabel();
                refreshPlayer1Status();
                break;
            case R.id.imageViewPlayer2:
                player2Bonus = player2Bonus > 0 ? player2Bonus - 1 : 0;
                player2AntiPoison++;
                positionMarker(counterThree);
                soundEvents.b("playDrinkAntiPoisonSound");
                refreshPlayer2Status();
                updatePlayer2AntiPoisonText();
                break;
            default:
                break;
        }
    }


    /**
     * This function <code>onFinished</code> stores a match record with the match duration
     * and zeroed statistics in the DB.
     */
    @Override
    public void onFinished() {
        ContentValues values = new ContentValues();
        // toSeconds truncates, so a matchDuration of 90500 ms is stored as "90". Every value is
        // written as a string, and all counters except type and duration are stored as "0".
        values.put("col_match_duration", String.valueOf(TimeUnit.MILLISECONDS.toSeconds(matchDuration)));
        values.put("col_turns_played", "0");
        values.put("col_coins_won", "0");
        values.put("col_antipoision_used", "0");
        values.put("col_snake_bites", "0");
        values.put("col_ladder_climbed", "0");
        values.put("col_you_killed_opponent", "0");
        values.put("col_opponent_killed_you", "0");
        values.put("col_black_cards", "0");
        values.put("col_red_cards", "0");
        values.put("col_match_type", String.valueOf(gameMode));
        values.put("col_match_status", "0");
        values.put("col_match_score", "0");
        // The opponent name is whatever player2NameLabel shows when this runs.
        values.put("col_opponent_name", player2NameLabel.getText().toString());
        database.insertMatchDetails(getApplicationContext(), values);
    }

    @Override
    public void onBackPressed() {
        // disable back button
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Tapping the player image restores immersive mode and closes any open info panels and
            // cloud state.
            case R.id.imageViewPlayer:
                applyImmersiveMode();
                dismissInfoPanels();
                clearCloudState();
                break;
            case R.id.imageViewPlayer1:
                showTokenInfo(boardImage);
                break;
            case R.id.imageViewPlayer2:
                showTokenInfo(player2Pawn);
                break;
            case R.id.image_view_quit_game:
                showPauseDialog();
                break;
            case R.id.image_view_sound_on_off:
                // The icon is set to match the state after the toggle, not before it.
                if (!isSoundOn()) {
                    soundIcon.setImageResource(R.drawable.ic_sound_on);
                    setSoundOn(true);
                } else {
                    soundIcon.setImageResource(R.drawable.ic_sound_off);
                    setSoundOn(false);
                }
                break;
            // Timers are reset and the turn is prepared before the panels close and the dice
            // animates.
            case R.id.img_view_dice_play:
                applyImmersiveMode();
                resetTimers();
                prepareTurn();
                infoPanel.setVisibility(View.INVISIBLE);
                detailPanel.setVisibility(View.INVISIBLE);
                // The preference is written only when sound is on. A muted session never writes
                // false here.
                if (soundOn) {
                    preferences.setBoolean("isSoundOn", soundOn);
                }
                soundEvents.b("diceSoundPlay");
                disableRollButton();
                hidePlayerPanels();
                animateDice();
                // This must stay ahead of the post below, because the gameEvents observer in
                // onCreate builds its delayed stream from lastDelayTime.
                lastDelayTime = GameConfig.SPLASH_DELAY_MS;
                gameEvents.b("delayFor5Seconds");
                break;
            case R.id.img_view_quit_match_game:
                // With CLEAR_TOP and NEW_TASK set, the mode screen is started and this activity is
                // finished, so it does not stay behind it.
                Intent intent = new Intent(GameUIActivity.this, PlayOnlineOffline.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                GameUIActivity.this.finish();
                break;
            // Either cancel button hides both card panels, so at most one card panel is left open
            // after a cancel.
            case R.id.tv_cancel_black_card:
                infoBlackCardLayout.setVisibility(View.INVISIBLE);
                infoRedCardLayout.setVisibility(View.INVISIBLE);
                break;
            case R.id.tv_cancel_red_card:
                infoRedCardLayout.setVisibility(View.INVISIBLE);
                infoBlackCardLayout.setVisibility(View.INVISIBLE);
                break;
            case R.id.tv_cancel_info_pouch:
            case R.id.tv_cancel_info:
                infoPanel.setVisibility(View.INVISIBLE);
                detailPanel.setVisibility(View.INVISIBLE);
                break;
            // Tapping a red card square opens the info panel only while that square's card layout
            // is visible. Hidden cards ignore taps.
            case R.id.rl_red_card_position9:
                if (red9Layout.getVisibility() != View.VISIBLE) {
                    break;
                }
                infoRedCardLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.rl_red_card_position32:
                if (red32Layout.getVisibility() != View.VISIBLE) {
                    break;
                }
                infoRedCardLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.rl_red_card_position44:
                if (red44Layout.getVisibility() != View.VISIBLE) {
                    break;
                }
                infoRedCardLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.rl_red_card_position97:
                if (red97Layout.getVisibility() != View.VISIBLE) {
                    break;
                }
                infoRedCardLayout.setVisibility(View.VISIBLE);
                break;
            // Taps on the player panels are deliberately consumed with no effect.
            case R.id.ll_player1:
            case R.id.ll_player2:
                break;
            // A coin square reacts only while its layout is visible. Squares 17, 82, 95 and 65
            // open the value screen, and the other coin squares open the coins info.
            case R.id.rl_coin_position5:
                if (coin5Layout.getVisibility() == View.VISIBLE) {
                    showCoinsInfo();
                    break;
                }
                break;
            case R.id.rl_coin_position17:
                if (coin17Layout.getVisibility() == View.VISIBLE) {
                    showValueScreen();
                    break;
                }
                break;
            case R.id.rl_coin_position26:
                if (coin26Layout.getVisibility() == View.VISIBLE) {
                    showCoinsInfo();
                    break;
                }
                break;
            case R.id.rl_coin_position11:
                if (coin11Layout.getVisibility() == View.VISIBLE) {
                    showCoinsInfo();
                    break;
                }
                break;
            case R.id.rl_coin_position_84:
                if (coin84Layout.getVisibility() == View.VISIBLE) {
                    showCoinsInfo();
                    break;
                }
                break;
            case R.id.rl_coin_position_95:
                if (coin95Layout.getVisibility() == View.VISIBLE) {
                    showValueScreen();
                    break;
                }
                break;
            case R.id.rl_coin_position_82:
                if (coin82Layout.getVisibility() == View.VISIBLE) {
                    showValueScreen();
                    break;
                }
                break;
            case R.id.rl_coin_position65:
                if (coin65Layout.getVisibility() == View.VISIBLE) {
                    showValueScreen();
                    break;
                }
                break;
            case R.id.rl_coin_position71:
                if (coin71Layout.getVisibility() == View.VISIBLE) {
                    showCoinsInfo();
                    break;
                }
                break;
            case R.id.rl_coin_position60:
                if (coin60Layout.getVisibility() == View.VISIBLE) {
                    showCoinsInfo();
                    break;
                }
                break;
            case R.id.rl_coin_position48:
                if (coin48Layout.getVisibility() == View.VISIBLE) {
                    showCoinsInfo();
                    break;
                }
                break;
            // Squares 52, 74 and 38 show the anti-poison info instead of coin info.
            case R.id.rl_coin_position52:
                if (coin52Layout.getVisibility() == View.VISIBLE) {
                    showAntiPoisonInfo();
                    break;
                }
                break;
            case R.id.rl_coin_position74:
                if (coin74Layout.getVisibility() == View.VISIBLE) {
                    showAntiPoisonInfo();
                    break;
                }
                break;
            case R.id.rl_coin_position38:
                if (coin38Layout.getVisibility() == View.VISIBLE) {
                    showAntiPoisonInfo();
                    break;
                }
                break;
            case R.id.rl_coin_position_93:
                if (coin93Layout.getVisibility() == View.VISIBLE) {
                    showCoinsInfo();
                    break;
                }
                break;
            // Black card squares follow the same rule as red ones: the info opens only while the
            // card layout is visible.
            case R.id.rl_black_card_position3:
                if (black3Layout.getVisibility() == View.VISIBLE) {
                    infoBlackCardLayout.setVisibility(View.VISIBLE);
                    break;
                }
                break;
            case R.id.rl_black_card_position50:
                if (black50Layout.getVisibility() == View.VISIBLE) {
                    infoBlackCardLayout.setVisibility(View.VISIBLE);
                    break;
                }
                break;
            case R.id.rl_black_card_position62:
                if (black62Layout.getVisibility() == View.VISIBLE) {
                    infoBlackCardLayout.setVisibility(View.VISIBLE);
                    break;
                }
                break;
            case R.id.rl_black_card_position78:
                if (black78Layout.getVisibility() == View.VISIBLE) {
                    infoBlackCardLayout.setVisibility(View.VISIBLE);
                    break;
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {

        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // These are static fields, so on API 29 the shorter tick and move delays stay in effect
        // for the rest of the process. Nothing here restores them.
        if (Build.VERSION.SDK_INT == 29) {
            GameConfig.TICK_DELAY_MS = 167L;
            GameConfig.MOVE_DELAY_MS = 200L;
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        applyImmersiveMode();
        setContentView(R.layout.activity_game_ui);
        c.c.c.c_2.a(this);
        hideSystemUi();
        // Views are bound before any field such as boardImage or player2Pawn is read below.
        bindViews();
        gameSettings = EffectSoundManager.getInstance(this);
        // preferences must be assigned before the isMultiPlayer and isChallenge reads below.
        preferences = AppPreferences.getInstance(getApplicationContext());
        database = new DatabaseHelper(getApplicationContext());
        MyApp application = (MyApp) getApplication();
        apiQueue = c.a.b.t.j_2.a(this);
        AudioManager manager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        isMultiPlayer = preferences.getBooleanDefaultTrue("isMultiPlayer");
        // The "isChallenge" preference is what turns on the random choice of who starts, further
        // down.
        delayTurnSwitch = preferences.getBoolean("isChallenge");
        createCloudViews();
        setupPlayerNames(isMultiPlayer);
        // The step stream must be subscribed before the sound and layout setup that follows. The
        // listener is also handed to adDisposable, like every listener created in this class.
        stepObservable = e.a.b_2.a(EventKeys.steps);
        e.a.k.a_2<String> stepListener = createStepListener();
        stepObservable
                .b(e.a.m.b_2.b())
                .a(e.a.m.b_2.b())
                .c(stepListener);
        adDisposable.c((e.a.g.b_2) stepListener);
        subscribeGameSound();
        loadProfilePic();
        updateOpponentIcon();
        setupLayoutsForMode();
        hideStatusViews();
        toggleSound();
        loadSavedRecords();
        // These offsets are read once in onCreate. The getY results are discarded.
        killOffsetX1 = boardImage.getX();
        boardImage.getY();
        killOffsetX2 = player2Pawn.getX();
        player2Pawn.getY();
        matchStartTime = System.currentTimeMillis();
        // Outside challenge mode the turn timer always starts the normal way. In challenge mode,
        // randomBit decides who starts. A non-zero bit sets canRoll to false, starts the second
        // timer and blinks player 1.
        if (!delayTurnSwitch) {
            startTurnTimer();
            resetBoardAnimation();
        } else if (randomBit() != 0) {
            canRoll = false;
            startTurnTimer2();
            blinkPlayer1();
        } else {
            canRoll = true;
            startTurnTimer();
            resetBoardAnimation();
        }
        // Each posted sound key builds a new soundObservable and a new record callback. The field
        // keeps only the latest observable, while every callback is passed to adDisposable.
        soundEvents.a(this, new q<String>() {
            @Override
            public void a(String onchange) {
                soundObservable = e.a.b_2.a(onchange);
                e.a.k.a_2<String> recordCallback = createRecordCallback();
                soundObservable.a(e.a.m.b_2.b())
                        .b(e.a.m.b_2.b())
                        .c(recordCallback);
                adDisposable.c((e.a.g.b_2) recordCallback);
            }
        });
        // gameEvents posts are turned into delayed emissions. The coin listener is subscribed per
        // post rather than once.
        gameEvents.a(this, new q<String>() {
            @Override
            public void a(String onchange) {
                // The delay is read from lastDelayTime each time an event arrives, not once at
                // setup, so whoever posts to gameEvents must set lastDelayTime first.
                delayedObservable = e.a.b_2.a(onchange).a(lastDelayTime, TimeUnit.MILLISECONDS);
                e.a.k.a_2<String> coinListener = createCoinListener();
                delayedObservable.a(e.a.f.b.a_2.a())
                        .b(e.a.m.b_2.b())
                        .c(coinListener);
                adDisposable.c((e.a.g.b_2) coinListener);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // apiQueue.c() runs first, before the animations, players and timers are released.
        apiQueue.c();
        cancelPendingAnimations();
        hidePlayerPanels();
        releaseMediaPlayers();
        releaseAllMediaPlayers();
        releaseSoundPool();
        c.b.a.c_2.b(this).a();
        // Every timer is cancelled before super.onDestroy so none of them fire into a destroyed
        // activity.
        cancelRollTimer();
        cancelTimerOne();
        cancelTimerTwo();
        cancelMoveTimer();
        cancelMainTimer();
        cancelPauseTimer();
        cancelSnakeTimer();
        cancelLadderTimer();
        releaseMediaPlayers();
        resetTimers();
        resetCounters();
        super.onDestroy();
        Runtime.getRuntime().gc();
        // The root view R.id.rl is released only after super.onDestroy has run.
        releaseView((View) findViewById(R.id.rl));
        System.gc();
    }

    @Override
    public void onLoadComplete(SoundPool soundPool, int i, int i2) {

    }

    @Override
    protected void onPause() {


        super.onPause();
    }

    @Override
    protected void onResume() {

        super.onResume();
        applyImmersiveMode();
        soundOn = isSoundOn();
        // The "isSoundOn" preference is written as true only while this activity is resumed with
        // sound on. onStop sets it back to false.
        if (soundOn) {
            preferences.setBoolean("isSoundOn", true);
        }
    }

    @Override
    protected void onStart() {

        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // soundOn is cleared here, and onResume recomputes it from isSoundOn().
        if (soundOn) {
            preferences.setBoolean("isSoundOn", false);
            soundOn = false;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean z) {
        super.onWindowFocusChanged(z);
        // The value is reapplied only when the window gains focus. Losing focus leaves it as it
        // is.
        if (Build.VERSION.SDK_INT >= 19 && z) {
            getWindow().getDecorView().setSystemUiVisibility(67114758);
        }
    }

    /**
     * This runs from onCreate, onResume and two click paths. Each call sets a new visibility
     * listener on the decor view, replacing the previous one.
     */
    public void applyImmersiveMode() {
        int apiVersion = Build.VERSION.SDK_INT;
        // The window flag is added on every API level. The visibility handling below needs API 19
        // or later.
        getWindow().addFlags(128);
        if (apiVersion >= 19) {
            getWindow().getDecorView().setSystemUiVisibility(67114758);
            final View decorView = getWindow().getDecorView();
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    // Whenever the reported visibility has bit 4 clear, the same visibility value
                    // is set again, so the state keeps coming back after the system changes it.
                    if ((visibility & 4) == 0) {
                        decorView.setSystemUiVisibility(67114758);
                    }
                }
            });
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
    }


}
