package com.ixnebex.snakeandladderapp;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.ContentValues;
import android.graphics.Path;
import android.media.SoundPool;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.p;

import c.a.b.k;
import c.a.b.l;
import c.a.b.r;
import com.ixnebex.snakeandladder.R;
import com.ixnebex.snakeandladderapp.config.ApiUrls;
import com.ixnebex.snakeandladderapp.config.AppConfig;
import com.ixnebex.snakeandladderapp.database.DatabaseHelper;
import com.ixnebex.snakeandladderapp.listener.BaseCallback;
import com.ixnebex.snakeandladderapp.listener.VoidCallback;
import com.ixnebex.snakeandladderapp.main.AppPreferences;
import com.ixnebex.snakeandladderapp.model.BoardCell;
import com.ixnebex.snakeandladderapp.model.BoardSlot;
import com.ixnebex.snakeandladderapp.model.PlayerSlot;
import com.ixnebex.snakeandladderapp.model.TileView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

/**
 * Game screen: it seeds the snake and ladder rows, runs the per-turn countdowns, moves pieces
 * along animated paths and plays the game sounds.
 */
public class GameUIActivity extends AppCompatActivity
        implements
        View.OnClickListener,
        SoundPool.OnLoadCompleteListener,
        BaseCallback,
        Thread.UncaughtExceptionHandler,
        VoidCallback {

    // ==================== FIELDS ====================

    private int playerPosition = 0;                                    // Current board square of the player's piece
    /**
     * Kept equal to playerPosition after a kill drop.
     */
    private int playerMovePosition = 0;
    private boolean canRoll = true;                                    // Whether dice can be rolled
    private boolean isMultiplayer = false;
    private boolean isOnline = false;

    /**
     * Checked only through isRestrictedCell.
     */
    private final int[] restrictedIds = {65, 95, 17, 82};              // Special cells without bonus tile
    private int killCount = 0;                                         // Number of player kills
    /**
     * Shared by the idle and turn timers, and reset whenever either one is cancelled.
     */
    private int tickCount;                                             // Turn timer tick counter

    private int pieceMoveSoundId, diceRollSoundId, killPlayerSoundId, ladderClimbSoundId, snakeBiteSoundId,
            gameWonSoundId, losingSoundId, collectAntiPoisonSoundId, collectCoinSoundId, collectPouchSoundId,
            drinkAntiPoisonSoundId;
    private SoundPool soundPool;                                       // Game sound effects

    private float boardOffsetY;                                        // Vertical offset added to board row positions

    private DatabaseHelper database;                                   // Ladder/snake data storage
    private AppPreferences preferences;                                // Application preferences (sounds, profile)
    private l apiQueue;
    private CountDownTimer idleTimer;
    private CountDownTimer turnTimer;
    private List<Integer> snakeHeads;
    private b.e.a_2<Integer, View> cellViews;                          // Board cell views mapped by position
    private HashMap<Integer, BoardCell> coinStates;
    private SparseArray<PlayerSlot> pieceViews;
    private Map<Integer, TileView> bonusTileMap;
    private Map<Integer, BoardSlot> coinsByPlayerTwo;

    private final Handler handler = new Handler();
    private p<String> soundEvents = new p<>();

    private ImageView backgroundImage,

            opponentAvatar, diceButton, playerPiece, opponentPiece, playerAvatar, red9Player1Icon, red32Player1Icon,
            red44Player1Icon, red97Player1Icon, red97Player2Icon, red32Player2Icon, red9Player2Icon, red44Player2Icon;


    private RelativeLayout errorLayout, cellLayout, rootLayout, boardContainer, topBarLayout, bottomBarLayout,
            playerOnePanel, playerTwoPanel, diceLayout, loadingLayout, pauseLayout, exitLayout, winLayout,
            loseLayout, resultLayout, settingsLayout, rulesLayout, waitingLayout, reconnectLayout, chatLayout,
            emojiLayout, coinLayout, pouchLayout, antiPoisonLayout, poisonLayout, rewardLayout, bonusLayout,
            shareLayout, rematchLayout, leaveLayout, scoreLayout, tutorialLayout, bannerLayout, overlayLayout,
            headerLayout;


    private ProgressBar idleProgressBar, player2ProgressBar;          // Turn timer progress bars

    private Timer moveTimer, opponentMoveTimer, autoRollTimer, blinkTimer;

    private LinearLayout red97Layout, red9Layout, red32Layout, red44Layout;

    /**
     * Every value is stored as a string. For each ladder the start point is lower than the end
     * point, so landing on it moves the piece up.
     */
    private void seedLadders() {
        ContentValues l1 = new ContentValues();
        l1.put("col_start_point", "7");
        l1.put("col_end_point", "13");
        l1.put("col_start_x", "14");
        l1.put("col_start_y", "8");
        l1.put("col_parallel_start", "14");
        l1.put("col_parallel_end", "7");
        l1.put("col_width", "0");
        l1.put("col_height", "0");
        l1.put("col_image_name", "0");
        database.insertLadder(getApplicationContext(), l1);

        ContentValues l2 = new ContentValues();
        l2.put("col_start_point", "20");
        l2.put("col_end_point", "80");
        l2.put("col_start_x", "80");
        l2.put("col_start_y", "2");
        l2.put("col_parallel_start", "79");
        l2.put("col_parallel_end", "19");
        l2.put("col_width", "0");
        l2.put("col_height", "0");
        l2.put("col_image_name", "0");
        database.insertLadder(getApplicationContext(), l2);

        ContentValues l3 = new ContentValues();
        l3.put("col_start_point", "24");
        l3.put("col_end_point", "36");
        l3.put("col_start_x", "37");
        l3.put("col_start_y", "6");
        l3.put("col_parallel_start", "25");
        l3.put("col_parallel_end", "37");
        l3.put("col_width", "0");
        l3.put("col_height", "0");
        l3.put("col_image_name", "0");
        database.insertLadder(getApplicationContext(), l3);

        ContentValues l4 = new ContentValues();
        l4.put("col_start_point", "33");
        l4.put("col_end_point", "55");
        l4.put("col_start_x", "55");
        l4.put("col_start_y", "4");
        l4.put("col_parallel_start", "53");
        l4.put("col_parallel_end", "35");
        l4.put("col_width", "0");
        l4.put("col_height", "0");
        l4.put("col_image_name", "0");
        database.insertLadder(getApplicationContext(), l4);

        ContentValues l5 = new ContentValues();
        l5.put("col_start_point", "43");
        l5.put("col_end_point", "77");
        l5.put("col_start_x", "78");
        l5.put("col_start_y", "2");
        l5.put("col_parallel_start", "44");
        l5.put("col_parallel_end", "78");
        l5.put("col_width", "0");
        l5.put("col_height", "0");
        l5.put("col_image_name", "0");
        database.insertLadder(getApplicationContext(), l5);

        ContentValues l6 = new ContentValues();
        l6.put("col_start_point", "72");
        l6.put("col_end_point", "87");
        l6.put("col_start_x", "87");
        l6.put("col_start_y", "1");
        l6.put("col_parallel_start", "74");
        l6.put("col_parallel_end", "89");
        l6.put("col_width", "0");
        l6.put("col_height", "0");
        l6.put("col_image_name", "0");
        database.insertLadder(getApplicationContext(), l6);
    }

    // ==================== TIMER METHODS ====================

    private void startPlayerTwoTimer() {
        // Cancels any running idle or turn timer first, so only one timer advances the shared
        // tickCount and its progress bar.
        resetTimers();
        player2ProgressBar.setProgress(0);
        turnTimer = new CountDownTimer(AppConfig.TURN_TIMER_DURATION_MS, AppConfig.TURN_TIMER_INTERVAL_MS) {
            @Override
            public void onFinish() {
                // When player two's time runs out, the turn goes back to player one and
                // handleRollPlayer2 is called with 0.
                canRoll = true;
                tickCount = 0;
                // Cleared before the resets so resetTimers will not try to cancel this finished
                // timer.
                turnTimer = null;
                resetTurnState();
                showPlayer1Turn();
                handleRollPlayer2(0);
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // tickCount is shared with the idle timer, so it only counts this turn because
                // resetTimers zeroed it before this timer started.
                tickCount++;
                int duration = (int) AppConfig.TURN_TIMER_DURATION_MS;
                int interval = (int) AppConfig.TURN_TIMER_INTERVAL_MS;
                // Multiply before dividing so integer division keeps precision; e.g. a 10000 ms
                // duration with 1000 ms ticks gives 10 steps, so tick 4 shows 4 * 100 / 10 = 40.
                player2ProgressBar.setProgress(tickCount * 100 / (duration / interval));
            }
        }.start();
    }

    /**
     * Linear scan over the four fixed ids. Any other value, including 0, gives false.
     */
    private boolean isRestrictedCell(int position) {
        for (int id : restrictedIds) {
            if (position == id)
                return true;
        }
        return false;
    }

    /**
     * Must run after the red icon and layout views are bound. These four positions are the only
     * ones hideTileAt can handle.
     */
    private void initSlotViews() {
        bonusTileMap = new HashMap<>();
        bonusTileMap.put(9, new TileView(false, false, 9, red9Player1Icon, red9Player2Icon,
                red9Layout));
        bonusTileMap.put(32, new TileView(false, false, 32, red32Player1Icon, red32Player2Icon,
                red32Layout));
        bonusTileMap.put(44, new TileView(false, false, 44, red44Player1Icon, red44Player2Icon,
                red44Layout));
        bonusTileMap.put(97, new TileView(false, false, 97, red97Player1Icon, red97Player2Icon,
                red97Layout));
    }

    /**
     * tickCount is zeroed only if a timer existed. Both progress bars and the turn state are
     * always reset.
     */
    private void resetTimers() {
        if (idleTimer != null) {
            idleTimer.cancel();
            tickCount = 0;
        }
        if (turnTimer != null) {
            turnTimer.cancel();
            tickCount = 0;
        }
        idleProgressBar.setProgress(0);
        player2ProgressBar.setProgress(0);
        resetTurnState();
    }

    private boolean isLadderStart(int position) {
        // Queries the database on every call. An empty list gives false.
        List<Integer> ladderStarts = database.getLadderStartPoints(getApplicationContext());
        for (int point : ladderStarts) {
            if (position == point)
                return true;
        }
        return false;
    }

    /**
     * For each snake the start point is higher than the end point, so landing on it moves the
     * piece down.
     */
    private void seedSnakes() {
        ContentValues s1 = new ContentValues();
        s1.put("col_start_point", "42");
        s1.put("col_end_point", "2");
        s1.put("col_start_x", "42");
        s1.put("col_start_y", "5");
        s1.put("col_parallel_start", "43");
        s1.put("col_parallel_end", "3");
        s1.put("col_width", "0");
        s1.put("col_height", "0");
        s1.put("col_image_name", "0");
        database.insertSnake(getApplicationContext(), s1);

        ContentValues s2 = new ContentValues();
        s2.put("col_start_point", "56");
        s2.put("col_end_point", "25");
        s2.put("col_start_x", "56");
        s2.put("col_start_y", "4");
        s2.put("col_parallel_start", "55");
        s2.put("col_parallel_end", "26");
        s2.put("col_width", "0");
        s2.put("col_height", "0");
        s2.put("col_image_name", "0");
        database.insertSnake(getApplicationContext(), s2);

        ContentValues s3 = new ContentValues();
        s3.put("col_start_point", "76");
        s3.put("col_end_point", "53");
        s3.put("col_start_x", "76");
        s3.put("col_start_y", "2");
        s3.put("col_parallel_start", "73");
        s3.put("col_parallel_end", "56");
        s3.put("col_width", "0");
        s3.put("col_height", "0");
        s3.put("col_image_name", "0");
        database.insertSnake(getApplicationContext(), s3);

        ContentValues s4 = new ContentValues();
        s4.put("col_start_point", "91");
        s4.put("col_end_point", "10");
        s4.put("col_start_x", "91");
        s4.put("col_start_y", "0");
        s4.put("col_parallel_start", "92");
        s4.put("col_parallel_end", "9");
        s4.put("col_width", "0");
        s4.put("col_height", "0");
        s4.put("col_image_name", "0");
        database.insertSnake(getApplicationContext(), s4);

        ContentValues s5 = new ContentValues();
        s5.put("col_start_point", "98");
        s5.put("col_end_point", "58");
        s5.put("col_start_x", "98");
        s5.put("col_start_y", "0");
        s5.put("col_parallel_start", "97");
        s5.put("col_parallel_end", "57");
        s5.put("col_width", "0");
        s5.put("col_height", "0");
        s5.put("col_image_name", "0");
        database.insertSnake(getApplicationContext(), s5);
    }

    private void stopDiceRollSound() {
        // Only the dice sound checks the isSoundOn preference. The other stop methods only need a
        // non-null pool.
        if (preferences.getBooleanDefaultTrue("isSoundOn")) {
            if (soundPool != null) {
                soundPool.stop(diceRollSoundId);
            }
        }
    }

    private boolean isInTrackList(int position) {
        // snakeHeads must not be null. An empty list gives false.
        if (snakeHeads.isEmpty()) {
            return false;
        }
        for (int snakeHead : snakeHeads) {
            if (position == snakeHead)
                return true;
        }
        return false;
    }

    private void loadSounds() {
        pieceMoveSoundId = soundPool.load(getApplicationContext(), R.raw.piece_move_2, 1);
        diceRollSoundId = soundPool.load(getApplicationContext(), R.raw.dice_roll, 1);
        killPlayerSoundId = soundPool.load(getApplicationContext(), R.raw.kill_player, 1);
        ladderClimbSoundId = soundPool.load(getApplicationContext(), R.raw.ladder_climb_3, 1);
        snakeBiteSoundId = soundPool.load(getApplicationContext(), R.raw.snake_bite_funny, 1);
        gameWonSoundId = soundPool.load(getApplicationContext(), R.raw.game_won, 1);
        losingSoundId = soundPool.load(getApplicationContext(), R.raw.loosing_sound, 1);
        collectAntiPoisonSoundId = soundPool.load(getApplicationContext(), R.raw.collect_anti_poison, 1);

        collectCoinSoundId = soundPool.load(getApplicationContext(), R.raw.collect_coin, 1);
        collectPouchSoundId = soundPool.load(getApplicationContext(), R.raw.collect_pouch_of_coins, 1);
        drinkAntiPoisonSoundId = soundPool.load(getApplicationContext(), R.raw.drink_anti_poison,
                1);
        soundPool.load(getApplicationContext(), R.raw.board_launch,
                1);

        if (soundPool != null) {
            soundPool.setOnLoadCompleteListener(this);
        }
    }

    private void cancelBlinkTimer() {
        // Any exception from cancelling is printed and swallowed, so teardown code after this call
        // still runs.
        try {
            if (blinkTimer != null) {
                blinkTimer.cancel();
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    private boolean isSnakeStart(int position) {
        // Queries the database on every call. Only an exact match with a stored start point
        // counts.
        List<Integer> snakeStarts = database.getSnakeStartPoints(getApplicationContext());
        for (int point : snakeStarts) {
            if (position == point)
                return true;
        }
        return false;
    }

    private void animateDice() {
        // Skipped while the activity is finishing, so no image is loaded into a view that is being
        // torn down.
        if(!isFinishing()) {
            c.b.a.c_2.e(getApplicationContext()).a(Integer.valueOf(R.drawable.dice_angles)).a(diceButton);
            diceButton.animate();
        }
    }

    private void cancelAutoRollTimer() {
        try {
            if (autoRollTimer != null) {
                autoRollTimer.cancel();
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * Square 23 gives row 7 and square 80 gives row 2. Any value outside 1 to 80, including 0 or a
     * negative, gives row 0.
     */
    private int rowForSquare(int sq) {
        // Determine grid row index (0-based from top) for a 1-80 square
        if (sq >= 1 && sq <= 10)
            return 9;
        if (sq >= 11 && sq <= 20)
            return 8;
        if (sq >= 21 && sq <= 30)
            return 7;
        if (sq >= 31 && sq <= 40)
            return 6;
        if (sq >= 41 && sq <= 50)
            return 5;
        if (sq >= 51 && sq <= 60)
            return 4;
        if (sq >= 61 && sq <= 70)
            return 3;
        if (sq >= 71 && sq <= 80)
            return 2;
        return 0;
    }

    private void loadProfilePic() {
        // Priority order: the login picture URL first, then an uploaded picture, but only when
        // profileChanged is "t". Otherwise the current image is kept, except that guests get the
        // placeholder.
        if (!preferences.getString("loginProfilePicUrl").isEmpty() || !preferences.getString("profilePic").isEmpty()) {
            RequestCreator builder;
            if (!preferences.getString("loginProfilePicUrl").isEmpty()) {
                builder = Picasso.get().load(preferences.getString("loginProfilePicUrl"));
            } else {
                if (preferences.getString("profileChanged").equals("t")
                        && !preferences.getString("profilePic").isEmpty()) {
                    String url = AppConfig.PROFILE_PIC_URL + preferences.getString("profilePic");
                    builder = Picasso.get().load(url);
                } else {
                    if (preferences.getString("loginType").equals("guest")) {
                        playerAvatar.setImageResource(R.drawable.ic_place_holder);
                    }
                    return;
                }
            }
            builder.b(R.drawable.ic_place_holder);
            builder.a(R.drawable.ic_place_holder);
            builder.a(300, 300);
            builder.into(playerAvatar);
        } else {
            playerAvatar.setImageResource(R.drawable.ic_place_holder);
        }
    }

    private void stopKillPlayerSound() {
        if (soundPool != null) {
            soundPool.stop(killPlayerSoundId);
        }
    }

    private void hidePieceAt(int position) {
        // A position with no entry is ignored here. The other hide methods have no such check, so
        // their position must be a key in the map.
        BoardSlot boardSlot = coinsByPlayerTwo.get(position);
        if (boardSlot != null) {

            // Both flags hide the slot in every mode. With only the first flag, an online game
            // leaves it visible and a single-device game against the computer hides it.
            if (boardSlot.isFlagA() && boardSlot.isFlagB()) {
                boardSlot.getContainer().setVisibility(View.INVISIBLE);
            }
            if (boardSlot.isFlagA() && isOnline) {

            } else if (boardSlot.isFlagA() && !isMultiplayer) {
                boardSlot.getContainer().setVisibility(View.INVISIBLE);
            }
        }
    }

    private void updateOpponentIcon() {
        // Multiplayer is checked first, so it wins if isOnline is also true.
        if (isMultiplayer) {
            opponentAvatar.setImageResource(R.drawable.ic_multiplayer);
        } else if (isOnline) {
            // An empty online picture name falls back to the placeholder, not to the computer
            // icon.
            if (!preferences.getString("onlineProfilePic").isEmpty()) {
                String url = AppConfig.PROFILE_PIC_URL + preferences.getString("onlineProfilePic");
                RequestCreator builder = Picasso.get().load(url);
                builder.b(R.drawable.ic_place_holder);
                builder.a(R.drawable.ic_place_holder);
                builder.a(300, 300);
                builder.into(opponentAvatar);
            } else {
                opponentAvatar.setImageResource(R.drawable.ic_place_holder);
            }
        } else {
            opponentAvatar.setImageResource(R.drawable.ic_comp_mode);
        }
    }

    private void cancelOpponentMoveTimer() {
        try {
            if (opponentMoveTimer != null) {
                opponentMoveTimer.cancel();
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    private void hideSlot(int position) {
        BoardCell coin = coinStates.get(position);
        if (coin.isFlagA() && coin.isFlagB()) {
            coin.getContainer().setVisibility(View.INVISIBLE);
        } else if (coin.isFlagA() && isOnline) {

        } else if (coin.isFlagA() && !isMultiplayer) {
            coin.getContainer().setVisibility(View.INVISIBLE);
        }
    }

    private void fetchRemoteData() {
        k<String> remoteRequest = new c.a.b.t.i_2(0, ApiUrls.CHECK_NETWORK_URL,
                new c.a.b.m.b_2<String>() {
            @Override
            public void a(String response) {
                handleResponse(response);
            }
        }, new c.a.b.m.a_2() {
            @Override
            public void a(r error) {
                // A failed network check turns sound off in the saved preferences, so the change
                // outlasts this screen.
                preferences.setBoolean("isSoundOn", false);
                errorLayout.setVisibility(View.VISIBLE);
                showConnectionError();
            }
        });
        remoteRequest.a(new c.a.b.d_2(20000, 0, 1.0f));
        apiQueue.a(remoteRequest);
    }

    private void stopLadderClimbSound() {
        if (soundPool != null) {
            soundPool.stop(ladderClimbSoundId);
        }
    }

    private void hideTileHolder(int position) {
        PlayerSlot ph = pieceViews.get(position);

        if (ph.isFlagA() && ph.isFlagB()) {
            ph.getContainer().setVisibility(View.INVISIBLE);
        } else if (ph.isFlagA() && isOnline) {

        } else if (ph.isFlagA() && !isMultiplayer) {
            ph.getContainer().setVisibility(View.INVISIBLE);
        }
    }

    private void fetchRemoteDataAlt() {
        k<String> remoteRequest = new c.a.b.t.i_2(0, ApiUrls.CHECK_NETWORK_URL,
                new c.a.b.m.b_2<String>() {
            @Override
            public void a(String response) {
                // Same URL as fetchRemoteData. Only the success and failure handlers differ.
                handleServerResponse(response);
            }
        }, new c.a.b.m.a_2() {
            @Override
            public void a(r error) {
                // Unlike fetchRemoteData, a failed check still starts the turn timer, so play can
                // go on without the server.
                preferences.setBoolean("isSoundOn", false);
                errorLayout.setVisibility(View.VISIBLE);
                startTurnTimer();
            }
        });
        remoteRequest.a(new c.a.b.d_2(20000, 0, 1.0f));
        apiQueue.a(remoteRequest);
    }

    private void cancelMoveTimer() {
        try {
            if (moveTimer != null) {
                moveTimer.cancel();
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    private void hideTileAt(int position) {
        // Only positions 9, 32, 44 and 97 are keys, as set in initSlotViews.
        TileView tileView = bonusTileMap.get(position);
        if (tileView.isFlagA() && tileView.isFlagB()) {
            tileView.getContainer().setVisibility(View.INVISIBLE);
        } else if (tileView.isFlagA() && isOnline) {

        } else if (tileView.isFlagA() && !isMultiplayer) {
            tileView.getContainer().setVisibility(View.INVISIBLE);
        }
    }

    private void playKillAnimation() {
        // Counted before the animation, so the count includes a kill whose drop is still running.
        killCount++;
        disableRollButton();

        // Play kill sound
        soundEvents.b("playKillPlayerSound");

        // Move the piece twenty squares back
        Path droppingPath = new Path();
        // The piece drops exactly twenty squares, e.g. from 57 to 37, which is row 6. dropTarget
        // must be a key in cellViews.
        int dropTarget = playerPosition - 20;
        int dropRow = rowForSquare(dropTarget);
        // The cell layout height is used as one row's height, so y = row * height plus the board's
        // vertical offset.
        float dropY = cellLayout.getHeight() * dropRow + boardOffsetY;

        droppingPath.moveTo(playerPiece.getX(), playerPiece.getY());
        droppingPath.lineTo(cellViews.get(dropTarget).getX(), dropY);

        ObjectAnimator drop = ObjectAnimator.ofFloat(playerPiece, View.X, View.Y, droppingPath);
        drop.setDuration(AppConfig.ROLL_DELAY_MS);
        drop.setInterpolator(new AccelerateDecelerateInterpolator());
        drop.start();
        // The animator has only just started here, so this records the square the piece is
        // leaving.
        placeMarker(playerPiece.getX(), playerPiece.getY());
        clearCloudState();
        drop.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // no-op
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                soundEvents.b("stopKillPlayerSound");
                // Positions change only when the drop finishes, so game state never runs ahead of
                // where the piece is drawn.
                playerPosition = dropTarget;
                playerMovePosition = dropTarget;
                // The roll button was disabled at the start of the kill, and stays off until
                // player one's turn resumes here.
                resumePlayer1Turn();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // no-op
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                // no-op
            }
        });
    }

    private void stopPieceMoveSound() {
        if (soundPool != null) {
            soundPool.stop(pieceMoveSoundId);
        }
    }

    private void resetBoardAnimation() {
        // Online games wait for the network check before the turn starts. Offline games enable
        // rolling and start the timer at once.
        if (isOnline) {
            fetchRemoteDataAlt();
        } else {
            // Multiplayer shows player one's turn. A game against the computer shows the pulse
            // highlight.
            if (isMultiplayer) {
                showPlayerOneTurn();
            } else {
                showPulseHighlight();
            }
            enableRollButton();
            startTurnTimer();
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AlphaAnimation blink = new AlphaAnimation(1f, 0f);
                blink.setDuration(AppConfig.SMALL_DELAY_MS);
                blink.setInterpolator(new LinearInterpolator());
                blink.setRepeatCount(Animation.INFINITE);
                blink.setRepeatMode(Animation.REVERSE);
                blink.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                        enableRollButton();
                    }
                });
            }
        }, AppConfig.RETRY_DELAY_MS);
    }

}
