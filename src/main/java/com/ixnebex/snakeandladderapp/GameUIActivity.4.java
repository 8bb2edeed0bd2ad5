package com.ixnebex.snakeandladderapp;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.graphics.Path;
import android.media.SoundPool;
import android.os.Handler;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.p;
import com.ixnebex.snakeandladder.R;
import com.ixnebex.snakeandladderapp.listener.BaseCallback;
import com.ixnebex.snakeandladderapp.listener.VoidCallback;
import com.ixnebex.snakeandladderapp.dialogs.AntiPoisonDialogFragment;
import com.ixnebex.snakeandladderapp.main.AppPreferences;
import com.ixnebex.snakeandladderapp.model.BoardSlot;
import com.ixnebex.snakeandladderapp.model.PlayerSlot;
import com.ixnebex.snakeandladderapp.model.TileView;
import com.ixnebex.snakeandladderapp.config.AppConfig;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GameUIActivity extends AppCompatActivity implements View.OnClickListener, SoundPool.OnLoadCompleteListener, BaseCallback, Thread.UncaughtExceptionHandler, VoidCallback {

    private SparseArray<PlayerSlot> pieceViews;

    private Map<Integer, BoardSlot> coinsByPlayerTwo;

    private Map<Integer, TileView> bonusTileMap;

    private b.e.a_2<Integer, View> cellViews;

    private AppPreferences preferences;

    private final Handler handler = new Handler();

    private boolean delayTurnSwitch = false;

    private int coinCountOne = 0, coinCountTwo = 0;

    private boolean soundOn;

    private p<String> soundEvents = new p<>();

    /**
     * Children are released before removeAllViews, because after removal getChildCount is 0 and
     * they would be skipped. Views without a background are passed over.
     */
    private void releaseView(View view) {
        if (view.getBackground() != null) view.getBackground().setCallback(null);
        if (view instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) view;
            for (int i = 0; i < vg.getChildCount(); i++) {
                releaseView(vg.getChildAt(i));
            }
            vg.removeAllViews();
        }
    }

    private void showTokenInfo(ImageView img) {
        infoPanel.setVisibility(View.VISIBLE);

        // Ids other than the two player images keep whatever image was shown before.
        switch (img.getId()) {
            case R.id.imageViewPlayer1:
                infoImage.setImageResource(R.drawable.ic_player);
                break;

            case R.id.imageViewPlayer2:
                infoImage.setImageResource(R.drawable.ic_green_piece);
                break;
        }

        infoTitle.setText("Token");
        infoLineOne.setText("- Roll the dice to move this token");
        infoLineTwo.setText("- Take your Token on '100' to win");
        // Cleared so that text left by a previous info panel does not remain.
        infoLineThree.setText("");
    }

    private int coinValue = 150;

    private RelativeLayout overlayLayout, exitLayout;
    private TextView infoTitle, infoLineOne, infoLineTwo, infoLineThree;
    private ImageView infoImage;
    private LinearLayout infoPanel, detailPanel, hintPanel;

    private RelativeLayout coinOneLayout, coinPanel;
    private int coinTallyOne = 0, coinTallyTwo = 0;

    private RelativeLayout bottomPanel, diceLayout, boardLayout2, hintLayout, errorLayout, blackCardLayout;
    private TextView player2CoinsText, infoTextTwo, infoTextThree;
    private ImageView imageOne, imageTwo, imageThree;

    private int player1Position = 0, player2Position = 0;

    private RelativeLayout position27Layout, counterLayoutOne, counterLayoutTwo;
    private int entryValue = 750;

    private RelativeLayout leftPanel, ladderPanel, coinLayoutV, cloudPanelThree, buttonLayoutOne, buttonLayoutTwo;

    private RelativeLayout position54Layout, position56Layout, position58Layout;

    private RelativeLayout antiPoisonLayout, antiPoisonLayoutW, cornerLayout;

    private ImageView pawnHighlight;
    private ImageView pawnImage;
    private boolean isMultiplayer = false;
    private RelativeLayout boardLayout, panelLayout;
    private RelativeLayout cellLayoutX, cellLayoutY, cellLayoutA1, cellLayoutQ, cellLayoutK1;
    private float cellHeight;

    private RelativeLayout position83Layout, position89Layout, position91Layout, position79Layout;

    /**
     * Only the height of toCell's view is used. The piece is sent to the board's left edge, 9 cell
     * heights plus a fifth of one below the board's top. Example: a height of 100 gives cellHeight
     * 20 and an offset of 920.
     */
    private void movePieceAlongPath(final ImageView piece, final int toCell, final int offset) {

        soundEvents.b("pieceMoveSound");

        float heightOne = cellViews.get(toCell).getHeight();
        // This overwrites the shared cellHeight field on every move.
        cellHeight = heightOne / 5.0F;

        float xOffset = 9.0F * heightOne + cellHeight;
        Path path = new Path();
        path.moveTo(piece.getX(), piece.getY());
        path.lineTo(boardLayout.getX(), (boardLayout.getY() + xOffset));

        ObjectAnimator animator = ObjectAnimator.ofFloat(piece, View.X, View.Y, path);
        animator.setDuration(AppConfig.MOVE_DELAY_MS);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.start();
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

                disableRollButton();
            }

            @Override
            public void onAnimationEnd(Animator animator) {

                // The next stage starts only when the animation ends, with a step of 1. A
                // cancelled animation takes no further action.
                setPiecePositionAndMove(piece, toCell, 1, offset);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    /**
     * Only "delayFor5Seconds" has an effect. Any other action is ignored.
     */
    private void onDelayedAction(String action) {

        switch (action) {
            case "delayFor5Seconds":

                stopDicePlay();
                break;
        }
    }

    /**
     * Both keys are written together so they always hold the same value.
     */
    private void setSoundOn(boolean soundOn) {

        this.soundOn = soundOn;
        preferences.setBoolean("isSoundOnGlobal", soundOn);
        preferences.setBoolean("isSoundOn", soundOn);
    }

    private void hideAfterDelay() {

        // Each call posts its own runnable, and earlier ones are not cancelled. Several calls hide
        // the panel several times.
        handler.postDelayed(new Runnable() {
            public void run() {
                hintPanel.setVisibility(View.INVISIBLE);
            }
        }, AppConfig.SYNC_TIMEOUT_MS);
    }

    private void showAntiPoisonInfo() {
        infoPanel.setVisibility(View.VISIBLE);
        detailPanel.setVisibility(View.INVISIBLE);
        infoImage.setImageResource(R.drawable.ic_anti_poison_screen);

        infoTitle.setText("Anti-Poison");
        infoLineOne.setText("- It can save you from Snake bite");
        infoLineTwo.setText("- You can USE it on any snake OR");
        infoLineThree.setText("can save for other snake");
    }

    /**
     * The stored balance grows by coinsWon plus getWinningPrize(). Example: 1000 stored, 150 won
     * and a 300 prize saves 1450. No overflow check is made.
     */
    private void addCoinsLeft(int coinsWon) {

        int coinsLeft = preferences.getInt("coinsLeft");

        coinsLeft = coinsLeft + coinsWon + getWinningPrize();

        preferences.setInt("coinsLeft", coinsLeft);
    }

    private void showAntiPoisonFragment(int cellLeft, int cellRight) {

        AntiPoisonDialogFragment dialogFragment = new AntiPoisonDialogFragment(cellLeft, cellRight);
        // A later findFragmentByTag lookup must use this exact tag.
        dialogFragment.show(getSupportFragmentManager(), "AntiPosionFragment");
    }

    /**
     * Counts a coin for whichever piece landed on slotIndex, unless that player's flag on the slot
     * is set. slotIndex must be a key of coinsByPlayerTwo, since get returns null for a missing
     * key and the flag call then throws.
     */
    private void collectCoinOne(int slotIndex, ImageView playerImage) {

        switch (playerImage.getId()) {
            case R.id.imageViewPlayer1:
                if (!coinsByPlayerTwo.get(slotIndex).isFlagA()) {

                    coinCountOne++;
                    soundEvents.b("playCoinCollectedSound");
                    showFloatingScore(slotIndex);
                    updateCoinLabel();
                }
                break;

            case R.id.imageViewPlayer2:
                // The ternary binds as isMultiplayer ? notB : (delayTurnSwitch && notB). In single
                // player without delayTurnSwitch, player 2 never collects.
                if (isMultiplayer ? !coinsByPlayerTwo.get(slotIndex).isFlagB() : delayTurnSwitch && !coinsByPlayerTwo.get(slotIndex).isFlagB()) {

                    coinCountTwo++;
                    soundEvents.b("playCoinCollectedSound");
                    showFloatingScore(slotIndex);
                    updateSnakeCountText();
                }
                break;
        }
    }

    /**
     * Maps the names passed to soundEvents onto player methods. Unknown names are ignored, and a
     * null name makes the switch throw.
     */
    private void playSoundByName(String soundAction) {
        switch (soundAction) {
            case "diceSoundPlay":

                playDiceSound();
                break;

            case "stopDicePlaySound":

                stopMoveSound();
                break;

            case "stopLadderClimbSound":

                stopLadderSound();
                break;

            case "pieceMoveSound":

                playStepSound();
                break;

            case "stopPieceMoveSound":

                stopPieceMoveSound();
                break;

            case "stopKillPlayerSound":

                stopMoveSoundAlt();
                break;

            case "stopSnakeBiteSound":

                stopSoundStream();
                break;

            case "playWinningScreenSound":

                playWinningSound();
                break;

            case "playLoosingScreenSound":

                playLosingSound();
                break;

            case "playLadderClimbSound":

                playLadderClimbSound();
                break;

            case "playSnakeBiteSound":

                playSnakeBiteSound();
                break;

            case "playDrinkAntiPoisonSound":

                playDrinkAntiPoisonSound();
                break;

            case "playKillPlayerSound":

                playKillPlayerSound();
                break;

            case "playCoinCollectedSound":

                playCoinCollectedSound();
                break;

            case "playAntiPoisonCollectedSound":

                playBonusSound();
                break;

            case "playPouchOfCoinsCollectedSound":

                playPouchOfCoinsSound();
                break;
        }
    }

    private void hideStatusViews() {

        // These views are hidden only in single player without delayTurnSwitch.
        if (!isMultiplayer && !delayTurnSwitch) {
            imageThree.setVisibility(View.INVISIBLE);
            player2CoinsText.setVisibility(View.INVISIBLE);
            infoTextThree.setVisibility(View.INVISIBLE);
            infoTextTwo.setVisibility(View.INVISIBLE);
            imageOne.setVisibility(View.INVISIBLE);
            imageTwo.setVisibility(View.INVISIBLE);
        }
    }

    private void showCoinsInfo() {
        infoPanel.setVisibility(View.VISIBLE);
        detailPanel.setVisibility(View.INVISIBLE);
        infoImage.setImageResource(R.drawable.ic_coin3x_dialog);

        infoTitle.setText("Coins");
        infoLineOne.setText("- Only Winner will get this");
        infoLineTwo.setText("- Used for match fees, shop & Rank");
        infoLineThree.setText("- Value : " + coinValue);
    }

    /**
     * The base amount is raised by the fee for the current mode. Multiplayer adds MAX_COINS,
     * delayTurnSwitch adds the stored "entryFee", and any other mode adds MIN_COINS.
     */
    private String getEntryAmount(int baseAmount) {

        int entryAmount;

        if (isMultiplayer) {
            entryAmount = baseAmount + AppConfig.MAX_COINS;
        } else if (delayTurnSwitch) {
            // Integer.valueOf throws NumberFormatException if "entryFee" is not a whole number.
            // Example: base 100 with "50" returns "150".
            entryAmount = baseAmount + Integer.valueOf(preferences.getString("entryFee"));
        } else {
            entryAmount = baseAmount + AppConfig.MIN_COINS;
        }

        return String.valueOf(entryAmount);
    }

    /**
     * Same rule as collectCoinOne, but reads flags from bonusTileMap and raises the coinTally
     * counters.
     */
    private void collectCoinTwo(int slotIndex, ImageView playerImage) {

        switch (playerImage.getId()) {
            case R.id.imageViewPlayer1:
                if (!bonusTileMap.get(slotIndex).isFlagA()) {

                    coinTallyOne++;
                    soundEvents.b("playCoinCollectedSound");
                    showFloatingScore(slotIndex);
                    updatePlayer1AntiPoisonText();
                }
                break;

            case R.id.imageViewPlayer2:
                if (isMultiplayer ? !bonusTileMap.get(slotIndex).isFlagB() : delayTurnSwitch && !bonusTileMap.get(slotIndex).isFlagB()) {

                    coinTallyTwo++;
                    soundEvents.b("playCoinCollectedSound");
                    showFloatingScore(slotIndex);
                    updateTurnCountText();
                }
                break;
        }
    }


    /**
     * Adds entryValue (750 unless changed) to the landing player's total when that player's flag
     * on the slot is unset. Example: 0 becomes 750, then 1500 on a second unflagged pouch.
     */
    private void collectPouch(ImageView playerImage, int slotIndex) {

        switch (playerImage.getId()) {
            case R.id.imageViewPlayer1:
                if (!pieceViews.get(slotIndex).isFlagA()) {

                    player1Position += entryValue;
                    soundEvents.b("playPouchOfCoinsCollectedSound");
                    showFloatingScore(slotIndex);
                    updatePlayer1CoinsText();
                }
                break;

            case R.id.imageViewPlayer2:
                if (isMultiplayer ? !pieceViews.get(slotIndex).isFlagB() : delayTurnSwitch && !pieceViews.get(slotIndex).isFlagB()) {

                    player2Position += entryValue;
                    soundEvents.b("playPouchOfCoinsCollectedSound");
                    updatePlayer2CoinsText();
                    showFloatingScore(slotIndex);
                }
                break;
        }
    }

    /**
     * A null response shows the error layout and goes to onEmptyResponse. A non-null response
     * without the text "sussess" anywhere in it changes nothing and does not start the turn timer.
     */
    private void handleServerResponse(String response) {

        if (response != null) {
            // This raw substring test runs before any parsing, so the literal must match the
            // response text exactly. Every path past it ends in startTurnTimer.
            if (response.contains("sussess")) {
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    if (jsonObject.getString("status").equals("200")) {
                        if (jsonObject.getString("message").equals("sussess")) {
                            if (errorLayout.getVisibility() == View.VISIBLE) {
                                errorLayout.setVisibility(View.INVISIBLE);
                            }

                            // Only a status of "200" with the message "sussess" hides the error
                            // layout and re-enables rolling.
                            showPulseHighlight();
                            enableRollButton();

                        } else {
                            errorLayout.setVisibility(View.VISIBLE);
                        }
                        startTurnTimer();
                    } else {
                        errorLayout.setVisibility(View.VISIBLE);
                        //If response is not okay
                        startTurnTimer();
                    }
                } catch (JSONException jsonException) {
                    errorLayout.setVisibility(View.VISIBLE);
                    startTurnTimer();
                }
            }
        } else {
            errorLayout.setVisibility(View.VISIBLE);
            onEmptyResponse();
        }


    }
}
