package com.ixnebex.snakeandladderapp;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.graphics.Path;
import android.media.SoundPool;
import android.os.Handler;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.p;

import c.b.a.c_2;
import com.ixnebex.snakeandladderapp.listener.BaseCallback;
import com.ixnebex.snakeandladderapp.listener.VoidCallback;
import com.ixnebex.snakeandladderapp.dialogs.PauseDialog;
import com.ixnebex.snakeandladderapp.config.AppConfig;
import java.util.Timer;
import java.util.concurrent.TimeUnit;

/**
 * Activity that moves boardImage and player2Pawn around a 100-square board. Turn state lives in
 * fields that are changed from animation callbacks and delayed Handler posts.
 */
public class GameUIActivity extends AppCompatActivity
        implements View.OnClickListener,
        SoundPool.OnLoadCompleteListener,
        BaseCallback,
        Thread.UncaughtExceptionHandler,
        VoidCallback {

    private LinearLayout leftLayout;
    private com.ixnebex.snakeandladderapp.main.AppPreferences preferences;
    private RelativeLayout cornerLayout;
    private ImageView diceImage;
    private RelativeLayout boardLayout;
    private RelativeLayout boardOverlay;
    private RelativeLayout errorLayout;
    private TextView coinGainText;
    private RelativeLayout player2Layout;
    private ImageView diceButton;
    private ImageView antiPoisonCloud;
    private RelativeLayout statusLayout;
    private RelativeLayout infoLayout;
    private long gameStartTime;
    private RelativeLayout statusLayoutTwo;
    private Timer timerOne;
    private Timer timerTwo;
    private RelativeLayout gameContainer;
    private float cellHeight;
    private RelativeLayout footerLayout;
    private Timer mainTimer;
    private e.a.b_2<String> soundSubject;
    private RelativeLayout blackCardLayout;
    private Timer pauseTimer;
    private RelativeLayout boardContainer;
    private ImageView arrowIcon;
    private RelativeLayout overlayLayout;
    private ImageView defaultAvatar;
    private SoundPool soundPool;
    private int diceSoundId;
    private RelativeLayout antiPoisonLayout;
    private ImageView pawnHighlight;
    private int killSoundId;
    private int soundStreamId;
    private int bonusSoundId;
    private RelativeLayout panelLayout;
    private RelativeLayout cloudPanelThree;
    private RelativeLayout cloudPanelFour;
    private RelativeLayout boardBottomRow;
    private ImageView boardImage;
    private RelativeLayout player1Marker;
    private RelativeLayout position42Layout;
    private int diceValue;
    private ImageView player2Pawn;
    private RelativeLayout rollingDice;
    private ImageView pawnShadow;
    private RelativeLayout headerLayout;
    private ImageView cloudIconThree;
    private RelativeLayout scoreLayout;
    private ImageView backgroundImage;
    private RelativeLayout dicePanel;
    private RelativeLayout menuLayout;
    private b.e.a_2<Integer, View> cellViews;
    /**
     * counterOne is boardImage's current square and counterTwo is the square it walks toward.
     * counterThree and counterFour do the same for player2Pawn. Squares run from 0, off the board,
     * to 100.
     */
    private int counterOne = 0;
    private int counterTwo = 0;
    private int counterThree = 0;
    private int counterFour = 0;
    private float killOffsetX1 = 0.0F, killOffsetX2 = 0.0F;
    private boolean isMultiplayer = false;
    private boolean delayTurnSwitch = false;
    private int player1Position = 0;
    /**
     * A positive bonus makes a snake head offer anti-poison instead of a bite.
     */
    private int player1Bonus = 0, player2Bonus = 0;
    private int coinTallyOne = 0, coinTallyTwo = 0;
    private int coinCountOne = 0;
    /**
     * These are the rewards shown by showFloatingScore, with 150 and 750 as their starting values.
     */
    private int coinValue = 150, entryValue = 750;
    private int killsByPlayer1 = 0, killCount = 0;

    /**
     * A Handler built without a Looper binds to the thread that creates the activity, which is the
     * main thread. That is why the Runnables posted here may touch views.
     */
    private final Handler handler = new Handler();
    private e.a.g.a_2 adDisposable = new e.a.g.a_2();
    private p<String> soundEvents = new p<>();
    private p<String> gameEvents = new p<>();

    private void stepPlayer1(int distance) {
        disableRollButton();
        prepareStep();

        // While counterOne is below counterTwo, boardImage is still walking. Each call animates
        // one square, from cellViews.get(counterOne) to counterOne + 1.
        if (counterOne < counterTwo) {
            // Squares 10, 20 … 90 end a row, so the next step changes row and uses
            // animatePieceDown instead of animatePieceBetween.
            if (counterOne % 10 == 0) {
                animatePieceDown(boardImage, cellViews.get(counterOne), cellViews.get(counterOne + 1), distance);
            } else {
                animatePieceBetween(boardImage, cellViews.get(counterOne), cellViews.get(counterOne + 1), distance);
            }
        } else if (counterOne == 100) {
            gameStartTime = System.currentTimeMillis();
            addCoinsLeft(player1Position);
            updateCoinTotals(coinTallyOne, coinCountOne);
            endMatchWin(preferences.getString("player1Name"));
            disableRollButton();
        } else {
            if (isLadderStart(counterOne)) {
                animateLadderClimb(counterTwo, boardImage);
            } else if (isSnakeStart(counterOne)) {
                // On a snake head, a positive player1Bonus offers the anti-poison choice instead
                // of the bite.
                if (player1Bonus > 0) {
                    showAntiPoisonFragment(boardImage.getId(), distance);
                } else {
                    animateSnakeBite(counterTwo, boardImage);
                }
            } else {
                // In this else-if chain a square collects only the first tile kind that matches.
                // Reordering the tests changes the reward for a square that belongs to more than
                // one set.
                if (isLadderCell(counterOne)) {
                    collectCoin(boardImage, counterOne);
                    revealPlayerTwoPiece(counterOne, boardImage);
                } else if (isRestrictedCell(counterOne)) {
                    collectPouch(boardImage, counterOne);
                    revealSnakeTile(counterOne, boardImage);
                } else if (isSpecialTile(counterOne)) {
                    collectAntiPoison(counterOne, boardImage);
                } else if (isInTrackList(counterOne)) {
                    collectCoinTwo(counterOne, boardImage);
                    revealBonusTile(counterOne, boardImage);
                } else if (isOccupied(counterOne)) {
                    collectCoinOne(counterOne, boardImage);
                    revealPlayerOnePiece(counterOne, boardImage);
                }
                // This runs for every plain landing, including squares with no tile.
                endPlayer1Move();
            }
        }
    }

    private void animateKillPlayer1() {
        disableRollButton();
        killCount++;
        soundEvents.b("playKillPlayerSound");
        Path path = new Path();
        // Container height minus piece height puts the piece flush with the container's bottom
        // edge.
        int fallDistance = boardContainer.getHeight() - boardImage.getHeight();
        path.moveTo(boardImage.getX(), boardImage.getY());
        // The end X is killOffsetX1 plus a quarter of a cell width. Integer division applies, so a
        // 75 px cell adds 18.
        path.lineTo(killOffsetX1 + boardLayout.getWidth() / 4, fallDistance);

        ObjectAnimator animator = ObjectAnimator.ofFloat(boardImage, View.X, View.Y, path);
        animator.setDuration(AppConfig.CARD_DELAY_MS);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.start();
        // These are read straight after start(), before any frame is drawn, so they are the
        // piece's starting coordinates.
        placeMarker(boardImage.getX(), boardImage.getY());
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                soundEvents.b("stopKillPlayerSound");
                // Both counters return to 0, off the board, before the turn is passed on, so the
                // next walk starts from square 0.
                counterOne = 0;
                counterTwo = 0;
                handleRollPlayer2(diceValue);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        clearCloudState();
    }

    private void stopSoundStream() {
        if (soundPool != null) {
            // SoundPool.stop has no effect on a stream that is no longer playing.
            soundPool.stop(soundStreamId);
        }
    }

    private void blinkPlayer1() {
        prepareStep();
        startTurnTimer2();
        clearHighlight();

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Animation blink = new AlphaAnimation(1.0f, 0.0f);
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
                        clearHighlight();
                    }
                });
            }
        }, AppConfig.RETRY_DELAY_MS);
    }

    private void stepPlayer2(int distance) {
        prepareStep();
        clearCloudState();

        if (counterThree < counterFour) {
            if (counterThree % 10 == 0) {
                animatePieceDown(player2Pawn, cellViews.get(counterThree), cellViews.get(counterThree + 1), distance);
            } else {
                animatePieceBetween(player2Pawn, cellViews.get(counterThree), cellViews.get(counterThree + 1), distance);
            }
        } else if (counterThree == 100) {
            gameStartTime = System.currentTimeMillis();
            endMatchLoss(preferences.getString("player1Name"));
            disableRollButton();
        } else {
            if (isLadderStart(counterThree)) {
                animateLadderClimb(counterFour, player2Pawn);
            } else if (isSnakeStart(counterThree)) {
                // In multiplayer the fragment is shown. Otherwise showAntiPoisonPrompt is used,
                // whichever way delayTurnSwitch is set.
                if (isMultiplayer) {
                    if (player2Bonus > 0) showAntiPoisonFragment(player2Pawn.getId(), distance);
                    else animateSnakeBite(counterFour, player2Pawn);
                } else {
                    if (delayTurnSwitch) {
                        if (player2Bonus > 0) showAntiPoisonPrompt(player2Pawn.getId(), distance);
                        else animateSnakeBite(counterFour, player2Pawn);
                    } else {
                        if (player2Bonus > 0) showAntiPoisonPrompt(player2Pawn.getId(), distance);
                        else animateSnakeBite(counterFour, player2Pawn);
                    }
                }
            } else {
                if (isLadderCell(counterThree)) {
                    collectCoin(player2Pawn, counterThree);
                    revealPlayerTwoPiece(counterThree, player2Pawn);
                } else if (isRestrictedCell(counterThree)) {
                    collectPouch(player2Pawn, counterThree);
                    revealSnakeTile(counterThree, player2Pawn);
                } else if (isSpecialTile(counterThree)) {
                    collectAntiPoison(counterThree, player2Pawn);
                } else if (isInTrackList(counterThree)) {
                    collectCoinTwo(counterThree, player2Pawn);
                    revealBonusTile(counterThree, player2Pawn);
                } else if (isOccupied(counterThree)) {
                    collectCoinOne(counterThree, player2Pawn);
                    revealPlayerOnePiece(counterThree, player2Pawn);
                }
                endPlayer2Move();
            }
        }
    }

    private void animateKillPlayer2() {
        killsByPlayer1++;
        soundEvents.b("playKillPlayerSound");

        // Knocks the piece back two rows
        Path path = new Path();
        // Twenty squares is two rows of ten, so a piece on 57 goes to 37. This needs counterThree
        // to be 20 or more, because a lower value gives a negative targetIndex.
        int targetIndex = counterThree - 20;
        int row = rowForSquare(targetIndex);
        float targetY = boardLayout.getHeight() * row + cellHeight;
        path.moveTo(player2Pawn.getX(), player2Pawn.getY());
        path.lineTo(cellViews.get(targetIndex).getX(), targetY);

        ObjectAnimator animator = ObjectAnimator.ofFloat(player2Pawn, View.X, View.Y, path);
        animator.setDuration(AppConfig.ROLL_DELAY_MS);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.start();

        placeMarker(player2Pawn.getX(), player2Pawn.getY());
        clearCloudState();

        // Both counters move to the target before the animation ends. That way resumePlayer2Turn,
        // run from onAnimationEnd, checks the square the piece lands on.
        counterThree = targetIndex;
        counterFour = targetIndex;

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                disableRollButton();
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                soundEvents.b("stopKillPlayerSound");
                resumePlayer2Turn();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
    }

    private void cancelTimerOne() {
        try {
            if (timerOne != null) {
                // A cancelled Timer cannot take new tasks, so timerOne has to be replaced before
                // anything is scheduled on it again.
                timerOne.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showPulseHighlight() {
        arrowIcon.setVisibility(View.VISIBLE);
        // The arrow appears at once, but the blink starts only after RETRY_DELAY_MS.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Animation pulse = new AlphaAnimation(1.0f, 0.0f);
                pulse.setDuration(AppConfig.SMALL_DELAY_MS);
                pulse.setInterpolator(new LinearInterpolator());
                // A 1→0 fade repeated forever in REVERSE mode gives a steady blink that lasts
                // until the view's animation is cleared.
                pulse.setRepeatCount(Animation.INFINITE);
                pulse.setRepeatMode(Animation.REVERSE);
                arrowIcon.startAnimation(pulse);
                pulse.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
            }
        }, AppConfig.RETRY_DELAY_MS);
    }

    /**
     * Called after player2Pawn's move settles, from resumePlayer2Turn and animateReturnPlayer1. A
     * 6 goes to resetBoardAnimation and other values to blinkPlayer1.
     */
    private void handleRollPlayer1(int value) {
        clearTurnState();
        if (value == 6) {
            resetBoardAnimation();
        } else {
            blinkPlayer1();
        }
    }

    private void animateReturnPlayer1() {
        killsByPlayer1++;
        disableRollButton();
        soundEvents.b("playKillPlayerSound");

        Path path = new Path();
        int fallDistance = boardContainer.getHeight() - player2Pawn.getHeight();
        // Container width minus one cell width puts the piece one cell in from the container's
        // right edge, before killOffsetX2 is added.
        float offsetX = (float) boardContainer.getWidth() - boardLayout.getWidth();
        path.moveTo(player2Pawn.getX(), player2Pawn.getY());
        path.lineTo(killOffsetX2 + offsetX, fallDistance);

        ObjectAnimator animator = ObjectAnimator.ofFloat(player2Pawn, View.X, View.Y, path);
        animator.setDuration(AppConfig.CARD_DELAY_MS);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.start();
        placeMarker(player2Pawn.getX(), player2Pawn.getY());
        clearCloudState();

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                soundEvents.b("stopKillPlayerSound");
                // player2Pawn's counters go back to 0. handleRollPlayer1 then decides the next
                // turn from the same diceValue.
                counterThree = 0;
                counterFour = 0;
                handleRollPlayer1(diceValue);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
    }

    private void cancelTimerTwo() {
        try {
            if (timerTwo != null) {
                timerTwo.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void cancelMainTimer() {
        if (mainTimer != null) {
            mainTimer.cancel();
        }
    }

    /**
     * Called after boardImage's move settles, from resumePlayer1Turn and animateKillPlayer1. A 6
     * leads to blinkPlayer1 and any other value to resetBoardAnimation. handleRollPlayer1 maps the
     * two the other way round.
     */
    private void handleRollPlayer2(int value) {
        if (value == 6) {
            // With delayTurnSwitch set, the same two steps wait SHORT_DELAY_MS instead of running
            // at once.
            if (delayTurnSwitch) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        clearTurnState();
                        blinkPlayer1();
                    }
                }, AppConfig.SHORT_DELAY_MS);
            } else {
                clearTurnState();
                blinkPlayer1();
            }
        } else {
            clearTurnState();
            resetBoardAnimation();
        }
    }

    private void showPauseDialog() {
        new PauseDialog().show(getSupportFragmentManager(), "Pause Dialog Fragment");
    }

    private void cancelPauseTimer() {
        if (pauseTimer != null) {
            pauseTimer.cancel();
        }
    }

    // Places the floating coin label over the given board square
    private void showFloatingScore(int square) {
        // boardLayout's width and height are used as the size of one cell. This local cellHeight
        // hides the field of the same name, so the field plays no part in this method.
        int cellWidth = boardLayout.getWidth(), cellHeight = boardLayout.getHeight();
        float floatX = 0.0F, floatY = 0.0F;
        // "+1" stays unless a case replaces it. With the starting values, 5, 11, 26, 48, 60, 71,
        // 84 and 93 show "+150", and 17, 65, 82 and 95 show "+750".
        String scoreText = "+1";
        // Squares snake across the grid. 1–10 run left to right on row 8, 11–20 run right to left
        // on row 7, and so on. Square 17 therefore sits in column 20 - 17 = 3 of row 7. Adding
        // half a cell centres the label: with a 75 px cell, column 3 gives 3 * 75 + 37 = 262,
        // using integer division.
        switch (square) {
            case 3: {
                floatX = cellWidth * 2 + cellWidth / 2;
                floatY = cellHeight * 8 + cellHeight / 2;
                break;
            }
            case 5: {
                floatX = cellWidth * 4 + cellWidth / 2;
                floatY = cellHeight * 8 + cellHeight / 2;
                scoreText = "+" + coinValue;
                break;
            }
            case 9: {
                floatX = cellWidth * 8 + cellWidth / 2;
                floatY = cellHeight * 8 + cellHeight / 2;
                break;
            }
            case 11: {
                floatX = cellWidth * 9 + cellWidth / 2;
                floatY = cellHeight * 7 + cellHeight / 2;
                scoreText = "+" + coinValue;
                break;
            }
            case 17: {
                floatX = cellWidth * 3 + cellWidth / 2;
                floatY = cellHeight * 7 + cellHeight / 2;
                scoreText = "+" + entryValue;
                break;
            }
            case 26: {
                floatX = cellWidth * 5 + cellWidth / 2;
                floatY = cellHeight * 6 + cellHeight / 2;
                scoreText = "+" + coinValue;
                break;
            }
            case 32: {
                floatX = cellWidth * 8 + cellWidth / 2;
                floatY = cellHeight * 5 + cellHeight / 2;
                break;
            }
            case 38: {
                floatX = cellWidth * 2 + cellWidth / 2;
                floatY = cellHeight * 5 + cellHeight / 2;
                break;
            }
            case 44: {
                floatX = cellWidth * 3 + cellWidth / 2;
                floatY = cellHeight * 4 + cellHeight / 2;
                break;
            }
            case 48: {
                floatX = cellWidth * 7 + cellWidth / 2;
                floatY = cellHeight * 4 + cellHeight / 2;
                scoreText = "+" + coinValue;
                break;
            }
            case 50: {
                floatX = cellWidth * 9 + cellWidth / 2;
                floatY = cellHeight * 4 + cellHeight / 2;
                break;
            }
            case 52: {
                floatX = cellWidth * 8 + cellWidth / 2;
                floatY = cellHeight * 3 + cellHeight / 2;
                break;
            }
            case 60: {
                floatX = cellWidth * 0 + cellWidth / 2;
                floatY = cellHeight * 3 + cellHeight / 2;
                scoreText = "+" + coinValue;
                break;
            }
            case 62: {
                floatX = cellWidth * 1 + cellWidth / 2;
                floatY = cellHeight * 2 + cellHeight / 2;
                break;
            }
            case 65: {
                floatX = cellWidth * 4 + cellWidth / 2;
                floatY = cellHeight * 2 + cellHeight / 2;
                scoreText = "+" + entryValue;
                break;
            }
            case 71: {
                floatX = cellWidth * 9 + cellWidth / 2;
                floatY = cellHeight * 1 + cellHeight / 2;
                scoreText = "+" + coinValue;
                break;
            }
            case 74: {
                floatX = cellWidth * 6 + cellWidth / 2;
                floatY = cellHeight * 1 + cellHeight / 2;
                break;
            }
            case 78: {
                floatX = cellWidth * 2 + cellWidth / 2;
                floatY = cellHeight * 1 + cellHeight / 2;
                break;
            }
            case 82: {
                floatX = cellWidth * 1 + cellWidth / 2;
                floatY = cellHeight * 0 + cellHeight / 2;
                scoreText = "+" + entryValue;
                break;
            }
            case 84: {
                floatX = cellWidth * 3 + cellWidth / 2;
                floatY = cellHeight * 0 + cellHeight / 2;
                scoreText = "+" + coinValue;
                break;
            }
            // For 93, 95 and 97 only floatX is set, so floatY keeps its initial 0.
            case 93: {
                floatX = cellWidth * 7 + cellWidth / 2;
                scoreText = "+" + coinValue;
                break;
            }
            case 95: {
                floatX = cellWidth * 5 + cellWidth / 2;
                scoreText = "+" + entryValue;
                break;
            }
            case 97: {
                floatX = cellWidth * 3 + cellWidth / 2;
                break;
            }
            // Any square not listed shows "0" at (0, 0).
            default: {
                scoreText = "0";
                break;
            }
        }
        coinGainText.setText(scoreText);
        coinGainText.setX(floatX);
        coinGainText.setY(floatY);
        hideScoreLabel();
    }

    private void playStepSound() {
        // Plays only when the isSoundOn preference is true and soundPool exists.
        if (preferences.getBooleanDefaultTrue("isSoundOn")) {
            if (soundPool != null) {
                // Both channels play at full volume with priority 1 and no loop. The rate of 1.2
                // plays the clip faster and higher-pitched.
                soundPool.play(diceSoundId, 1.0f, 1.0f, 1, 0, 1.2f);
            }
        }
    }

    /**
     * Checks boardImage's current square once its move has settled. Unlike stepPlayer1, only
     * ladder, restricted and special tiles are collected here. For any square that is not a ladder
     * or snake start, the turn then passes through handleRollPlayer2.
     */
    private void resumePlayer1Turn() {
        if (isLadderStart(counterOne)) {
            animateLadderClimb(counterOne, boardImage);
        } else if (isSnakeStart(counterOne)) {
            if (player1Bonus > 0) {
                showAntiPoisonFragment(boardImage.getId(), diceValue);
            } else {
                animateSnakeBite(counterTwo, boardImage);
            }
        } else {
            if (isLadderCell(counterOne)) {
                collectCoin(boardImage, counterOne);
                revealPlayerTwoPiece(counterOne, boardImage);
            } else if (isRestrictedCell(counterOne)) {
                collectPouch(boardImage, counterOne);
                revealSnakeTile(counterOne, boardImage);
            } else if (isSpecialTile(counterOne)) {
                collectAntiPoison(counterOne, boardImage);
            }
            handleRollPlayer2(diceValue);
        }
    }

    /**
     * Moves antiPoisonCloud onto the given square using the same snaking layout as
     * showFloatingScore. Square 76 is column 80 - 76 = 4 on row 1. Any square not listed leaves
     * the cloud at (0, 0).
     */
    private void positionMarker(int square) {
        int cellWidth = boardLayout.getWidth(), cellHeight = boardLayout.getHeight();
        float posX = 0.0F, posY = 0.0F;
        switch (square) {
            case 98: {
                posX = cellWidth * 2 + cellWidth / 2;
                posY = cellHeight * 0 + cellHeight / 2;
                break;
            }
            case 91: {
                posX = cellWidth * 9 + cellWidth / 2;
                posY = cellHeight * 0 + cellHeight / 2;
                break;
            }
            case 76: {
                posX = cellWidth * 4 + cellWidth / 2;
                posY = cellHeight * 1 + cellHeight / 2;
                break;
            }
            case 56: {
                posX = cellWidth * 4 + cellWidth / 2;
                posY = cellHeight * 3 + cellHeight / 2;
                break;
            }
            case 42: {
                posX = cellWidth * 1 + cellWidth / 2;
                posY = cellHeight * 4 + cellHeight / 2;
                break;
            }
        }
        antiPoisonCloud.setX(posX);
        antiPoisonCloud.setY(posY);
        fadePoisonCloud();
    }

    private void playBonusSound() {
        if (preferences.getBooleanDefaultTrue("isSoundOn")) {
            if (soundPool != null) {
                soundPool.play(bonusSoundId, 1.0f, 1.0f, 1, 0, 1.2f);
            }
        }
    }

    /**
     * The mirror of resumePlayer1Turn for player2Pawn. The snake choice depends on isMultiplayer,
     * and a plain landing passes the turn through handleRollPlayer1.
     */
    private void resumePlayer2Turn() {
        if (isLadderStart(counterThree)) {
            animateLadderClimb(counterThree, player2Pawn);
        } else if (isSnakeStart(counterThree)) {
            if (isMultiplayer) {
                if (player2Bonus > 0) {
                    showAntiPoisonFragment(player2Pawn.getId(), diceValue);
                } else {
                    animateSnakeBite(counterFour, player2Pawn);
                }
            } else {
                if (player2Bonus > 0) {
                    showAntiPoisonPrompt(player2Pawn.getId(), diceValue);
                } else {
                    animateSnakeBite(counterFour, player2Pawn);
                }
            }
        } else {
            if (isLadderCell(counterThree)) {
                collectCoin(player2Pawn, counterThree);
                revealPlayerTwoPiece(counterThree, player2Pawn);
            } else if (isRestrictedCell(counterThree)) {
                collectPouch(player2Pawn, counterThree);
                revealSnakeTile(counterThree, player2Pawn);
            } else if (isSpecialTile(counterThree)) {
                collectAntiPoison(counterThree, player2Pawn);
            }
            handleRollPlayer1(diceValue);
        }
    }

    private void showDiceFace(int value) {
        // Values outside 1–6 leave diceButton's image unchanged.
        switch (value) {
            case 1:
                c_2.e(getApplicationContext()).a(Integer.valueOf(com.ixnebex.snakeandladder.R.drawable.ic_dice_score_1)).a(diceButton);
                break;
            case 2:
                c_2.e(getApplicationContext()).a(Integer.valueOf(com.ixnebex.snakeandladder.R.drawable.ic_dice_score_2)).a(diceButton);
                break;
            case 3:
                c_2.e(getApplicationContext()).a(Integer.valueOf(com.ixnebex.snakeandladder.R.drawable.ic_dice_score_3)).a(diceButton);
                break;
            case 4:
                c_2.e(getApplicationContext()).a(Integer.valueOf(com.ixnebex.snakeandladder.R.drawable.ic_dice_score_4)).a(diceButton);
                break;
            case 5:
                c_2.e(getApplicationContext()).a(Integer.valueOf(com.ixnebex.snakeandladder.R.drawable.ic_dice_score_5)).a(diceButton);
                break;
            case 6:
                c_2.e(getApplicationContext()).a(Integer.valueOf(com.ixnebex.snakeandladder.R.drawable.ic_dice_score_6)).a(diceButton);
                break;
        }
    }

    private void subscribeGameSound() {
        soundSubject = e.a.b_2.a("Play Game Board Sound");
        e.a.k.a_2<String> soundObserver = createSoundObserver();
        soundSubject.a(1000L, TimeUnit.MILLISECONDS)
                .b(e.a.m.b_2.b())
                .a(e.a.m.b_2.b())
                .c(soundObserver);
        adDisposable.c((e.a.g.b_2) soundObserver);
    }

}
