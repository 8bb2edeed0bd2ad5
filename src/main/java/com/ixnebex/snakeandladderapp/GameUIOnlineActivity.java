/*
 * Runs one two-player snakes-and-ladders match on a 100-cell board inside a single Android
 * activity. A roll comes from the dice button or from a scheduled automatic roll. It draws a value
 * from 1 to 6, sends it over the socket, and starts a chain of one-cell ObjectAnimator steps whose
 * end callbacks advance the position fields until the target cell is reached. Landing then
 * resolves in a fixed order: cell 100 ends the match, a ladder or snake read from the database
 * moves the piece again, and otherwise a coin, pouch, anti-poison or card is collected. A capture
 * check follows, and endPlayer1Move or endPlayer2Move hands over the turn, keeping it after a 6.
 * Setup steps run on an RxJava io thread, sound requests pass through a LiveData of event names
 * into a SoundPool, turn timers fill progress bars, and challenge turns first call a network-check
 * URL through Volley.
 */
package com.ixnebex.snakeandladderapp;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Path;
import android.graphics.Typeface;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.collection.ArrayMap;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.google.firebase.FirebaseApp;
import com.ixnebex.snakeandladder.R;
import com.ixnebex.snakeandladderapp.callbacks.GameEventListener;
import com.ixnebex.snakeandladderapp.listener.BaseCallback;
import com.ixnebex.snakeandladderapp.listener.VoidCallback;
import com.ixnebex.snakeandladderapp.dialogs.AntiPoisonDialogFragment;
import com.ixnebex.snakeandladderapp.dialogs.OnlineLosingScreenFragment;
import com.ixnebex.snakeandladderapp.dialogs.PauseDialog;
import com.ixnebex.snakeandladderapp.main.AppPreferences;
import com.ixnebex.snakeandladderapp.main.BaseActivity;
import com.ixnebex.snakeandladderapp.main.MyApp;
import com.ixnebex.snakeandladderapp.model.BoardSlot;
import com.ixnebex.snakeandladderapp.model.BoardCell;
import com.ixnebex.snakeandladderapp.model.Ladder;
import com.ixnebex.snakeandladderapp.model.Player;
import com.ixnebex.snakeandladderapp.model.PlayerSlot;
import com.ixnebex.snakeandladderapp.model.TileView;
import com.ixnebex.snakeandladderapp.newUI.NewWinningScreen;
import com.ixnebex.snakeandladderapp.model.Snake;
import com.ixnebex.snakeandladderapp.ui.PlayOnlineOffline;
import com.ixnebex.snakeandladderapp.config.ApiUrls;
import com.ixnebex.snakeandladderapp.config.AppConfig;
import com.ixnebex.snakeandladderapp.config.AppUtils;
import com.ixnebex.snakeandladderapp.config.LoadingSteps;
import com.ixnebex.snakeandladderapp.config.EffectSoundManager;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements its own click, SoundPool load, callback, uncaught-exception and game-event listener
 * interfaces, and keeps all of one match's state in its instance fields.
 */
public class GameUIOnlineActivity extends BaseActivity implements View.OnClickListener,
        SoundPool.OnLoadCompleteListener, BaseCallback, Thread.UncaughtExceptionHandler, VoidCallback,
        GameEventListener {

    private ImageView playerImage;
    private ImageView player1Piece;
    private ImageView player2Piece;
    private ImageView quitGameButton;
    private ImageView player1ProfilePic;
    private ImageView player2ProfilePic;
    private LinearLayout player2Layout;
    private LinearLayout player1Layout;
    private RelativeLayout noInternetLayout;
    private ImageView quitMatchButton;
    /**
     * Containers for board cells 1 to 100, bound in findViewsById. createCellViewMap keys them by
     * number so a position can be turned into a view. boardCell1's width and height stand for the
     * size of every cell in the overlay, ladder, knock-back and floating-text arithmetic, so all
     * cells are taken to share one size.
     */
    private RelativeLayout boardCell1, boardCell2, boardCell3, boardCell4, boardCell5, boardCell6, boardCell7, boardCell8, boardCell9, boardCell10,
            boardCell11, boardCell12, boardCell13, boardCell14, boardCell15, boardCell16, boardCell17, boardCell18, boardCell19, boardCell20,
            boardCell21, boardCell22, boardCell23, boardCell24, boardCell25, boardCell26, boardCell27, boardCell28, boardCell29, boardCell30,
            boardCell31, boardCell32, boardCell33, boardCell34, boardCell35, boardCell36, boardCell37, boardCell38, boardCell39, boardCell40,
            boardCell41, boardCell42, boardCell43, boardCell44, boardCell45, boardCell46, boardCell47, boardCell48, boardCell49, boardCell50,
            boardCell51, boardCell52, boardCell53, boardCell54, boardCell55, boardCell56, boardCell57, boardCell58, boardCell59, boardCell60,
            boardCell61, boardCell62, boardCell63, boardCell64, boardCell65, boardCell66, boardCell67, boardCell68, boardCell69, boardCell70,
            boardCell71, boardCell72, boardCell73, boardCell74, boardCell75, boardCell76, boardCell77, boardCell78, boardCell79, boardCell80,
            boardCell81, boardCell82, boardCell83, boardCell84, boardCell85, boardCell86, boardCell87, boardCell88, boardCell89, boardCell90,
            boardCell91, boardCell92, boardCell93, boardCell94, boardCell95, boardCell96, boardCell97, boardCell98, boardCell99, boardCell100;
    private TextView player2NameText, player1NameText;
    private TextView player2CoinsText, player1CoinsText;
    private TextView blackCardCountPlayer1Text, blackCardCountPlayer2Text;
    private TextView redCardCountPlayer1Text, redCardCountPlayer2Text;
    private TextView antiPoisonCountPlayer2Text, antiPoisonCountPlayer1Text;
    private TextView floatingCoinText;
    private ImageView diceButton;
    private ImageView soundToggleButton;
    private ImageView antiPoisonCloud;
    private ImageView redCardPlayer2Icon, blackCardPlayer2Icon, player2CoinIcon;
    private ImageView killCalloutIcon, downArrowIcon;
    /**
     * Corner markers for the eight coin cells and four pouch cells, one pair per cell.
     * createCoinMap and createPouchMap hand each pair to its cell's tile entry. The mark methods
     * later make the collector's marker visible through getFirstImage or getSecondImage.
     */
    private ImageView coin5Player1Icon, coin5Player2Icon, coin48Player1Icon, coin48Player2Icon, coin60Player2Icon,
            coin60Player1Icon, coin65Player1Icon, coin65Player2Icon, coin71Player1Icon, coin71Player2Icon,
            coin95Player1Icon, coin95Player2Icon, coin26Player1Icon, coin26Player2Icon, coin11Player1Icon,
            coin11Player2Icon, coin93Player1Icon, coin93Player2Icon, coin82Player1Icon, coin82Player2Icon,
            coin17Player1Icon, coin17Player2Icon, coin84Player1Icon, coin84Player2Icon;
    /**
     * Tappable containers of the collectible cells: coins, pouches at 17, 65, 82 and 95, and
     * anti-poison at 38, 52 and 74. onClick opens an info panel only while a container is visible.
     * The hide methods set coin and pouch containers invisible when their rule is met, which also
     * ends their info taps.
     */
    private LinearLayout coinLayout5, coinLayout48, coinLayout60, coinLayout65, coinLayout71,
            coinLayout95, coinLayout84, coinLayout26, coinLayout17, coinLayout11, coinLayout93,
            coinLayout82, coinLayout52, coinLayout38, coinLayout74;
    /**
     * Corner markers and containers for the four red-card cells 9, 32, 44 and 97, and below them
     * the four black-card cells 3, 50, 62 and 78. updateBoardCardLayout decides which containers a
     * match shows.
     */
    private ImageView redCard9Player1Icon, redCard9Player2Icon, redCard32Player1Icon, redCard32Player2Icon, redCard44Player1Icon,
            redCard44Player2Icon, redCard97Player1Icon, redCard97Player2Icon;
    private LinearLayout redCardLayout9, redCardLayout32, redCardLayout44, redCardLayout97;
    private ImageView blackCard3Player1Icon, blackCard3Player2Icon, blackCard50Player1Icon, blackCard50Player2Icon,
            blackCard62Player1Icon, blackCard62Player2Icon, blackCard78Player1Icon, blackCard78Player2Icon;
    private LinearLayout blackCardLayout3, blackCardLayout50, blackCardLayout62, blackCardLayout78;
    private Timer blinkTimer;
    private Timer arrowTimer;
    private RelativeLayout offerLayout, offerLayout2;
    private ImageView arrowIcon;
    /**
     * Built by the "Create Sound Pool" setup step on an io thread and filled by "Load Sound Pool".
     * releaseSoundPool sets it to null in onDestroy, which is why every play and stop method reads
     * it into a local and checks for null.
     */
    private SoundPool soundPool;
    /**
     * Sample ids from SoundPool.load in loadSounds. They are 0 until that step has run. SoundPool
     * plays nothing for a sample that has not finished loading, so an early sound event is just
     * silent.
     */
    private int diceRollSoundId;
    private int pieceMoveSoundId;
    private int gameWonSoundId;
    private int losingSoundId;
    private int ladderClimbSoundId;
    private int snakeBiteSoundId;
    private int killPlayerSoundId;
    /** The streams the play methods started, for the stop methods. */
    private int pieceMoveStream, diceRollStream, killPlayerStream, ladderClimbStream, snakeBiteStream;
    private int antiPoisonSoundId;
    private int coinSoundId;
    private int pouchSoundId;
    private int drinkAntiPoisonSoundId;
    /**
     * Latest roll, 1 to 6, stored by rollDice. The capture, knock-back and anti-poison paths have
     * no roll parameter of their own and pass this value to endPlayer1Move or endPlayer2Move. A
     * capture made with a 6 therefore still earns the capturer another roll.
     */
    private int lastDiceRoll;
    /**
     * Cell under player 1's piece: 0 while off the board, 1 to 100 on it. It rises by one as each
     * step animation ends, while player1TargetPosition holds the cell the current move is heading
     * for. movePlayer1 keeps stepping while the position is below the target and resolves the
     * landing once the two are equal. Ladder, snake and knock-back endings set both to the new
     * cell.
     */
    private int player1Position = 0;
    private int player1TargetPosition = 0;
    private int player2Position = 0;
    private int player2TargetPosition = 0;
    /**
     * Maps cell number to cell view, with keys 1 to 100 and nothing for 0. Step, ladder, snake and
     * knock-back animations read pairs of entries to measure screen distances, so the map must
     * exist before the first move. A setup step builds it.
     */
    private ArrayMap<Integer, View> cellViewMap;
    /**
     * X of each piece, read in onCreate. killPlayer1ToStart and killPlayer2ToStart compute the
     * off-board return point from these values.
     */
    private float player1StartX = 0.0F;
    private float player2StartX = 0.0F;
    /**
     * Per-cell taken flags for coins; pouches are kept in pouchTileMap. Each collect method reads
     * the mover's flag and each mark method then sets it, so the collect call must come first. In
     * the other order nothing would ever be credited.
     */
    private HashMap<Integer, BoardCell> coinTileMap;
    private SparseArray<PlayerSlot> pouchTileMap;
    /**
     * Delay table for scheduleOpponentAutoRoll. randomRollDelay reads only indexes 1 to 12:
     * indexes 1 and 2 hold 1 and the other ten hold 2. The wait is therefore 1 s one time in six
     * and 2 s otherwise.
     */
    private final int[] rollDelaySeconds = {1, 1, 1, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 4, 4, 4, 4, 6, 8, 99,
            99};
    private MediaPlayer mediaPlayer1;
    private MediaPlayer mediaPlayer2;
    private MediaPlayer mediaPlayer3;
    private MediaPlayer mediaPlayer4;
    private MediaPlayer mediaPlayer5;
    private MediaPlayer mediaPlayer6;
    private MediaPlayer mediaPlayer7;
    /**
     * Names who rolls next. rollDice settles it at the moment of the roll, before the move
     * animates, and flips it after any roll but a 6. Timer expiry in onFinish flips it too. The
     * resume click uses it to pick which turn timer to restart.
     */
    private boolean isPlayer1Turn = true;
    // True while the pause menu is open. No turn timer starts until resume.
    private boolean isPaused = false;
    // True while a piece knocked back by a capture climbs its ladder or meets its snake: that move
    // then ends as the capturer's.
    private boolean knockedBack = false;
    /**
     * Mode flags read throughout the class. In multiplayer, player 2 rolls with the same dice
     * button. Challenge matches check the network before each turn. An online opponent only locks
     * the dice on player 2's turn. With all three false, the computer rolls for player 2.
     * setPlayerNames sets isOpponentOnline in onCreate.
     */
    private boolean isMultiplayerMatch = false;
    private boolean isChallengeMatch = false;
    private Timer animationTimer1;
    private Timer animationTimer2;
    private Timer animationTimer3;
    private Timer animationTimer4;
    private Timer animationTimer5;
    private Timer animationTimer6;
    /**
     * A fifth of a cell height, set by enterBoard. climbLadder and the knock-back methods add it
     * to a row's top edge to place a piece. Those moves need a piece already on the board, so
     * enterBoard has always set it by then. With 100 px cells it is 20 px.
     */
    private float pieceYOffset;
    /**
     * Coin cells, each credited coinValue. The same eight numbers are the keys of coinTileMap,
     * which collectCoin and markCoinCollected look up without a null check. pouchCells matches
     * pouchTileMap in the same way.
     */
    private final int[] coinCells = {5, 48, 60, 71, 84, 26, 11, 93};
    private final int[] pouchCells = {65, 95, 17, 82};
    /**
     * Anti-poison cells. They have no taken flags, so every landing on one adds another
     * anti-poison for the mover.
     */
    private final int[] antiPoisonCells = {38, 74, 52};
    /**
     * Card cells in play, rebuilt by updateBoardCardLayout. The first list holds red-card cells, a
     * subset of 9, 32, 44 and 97. The second holds black-card cells, a subset of 3, 50, 62 and 78.
     * isRedCardCell and isBlackCardCell scan these lists for either player's landing.
     */
    private List<Integer> player1RedCardCells;
    private List<Integer> player2RedCardCells;
    private int player1Coins = 0;
    private int player2Coins = 0;
    private int player1AntiPoisonCount = 0;
    private int player2AntiPoisonCount = 0;
    private int player1RedCards = 0;
    private int player2RedCards = 0;
    private int player1BlackCards = 0;
    private int player2BlackCards = 0;
    /**
     * Credit per coin cell and per pouch cell, given once per player per cell. The floating text
     * and the coin and pouch info panels show the same values.
     */
    private int coinValue = 150;
    private int pouchValue = 750;
    /**
     * Selects the card layout and is written into the result bundles and the quit record.
     * setPlayerNames sets it to 3 during onCreate, before updateBoardCardLayout reads it.
     */
    private int matchType = 0;
    /**
     * 1 when showWinningScreen builds its bundle and 0 in showLosingScreen; it is sent to the
     * result screen as text.
     */
    private int matchStatus = 0;
    private LinearLayout infoScreenLayout;
    private LinearLayout redCardInfoLayout;
    private LinearLayout blackCardInfoLayout;
    private LinearLayout pouchInfoLayout;
    private LinearLayout turnMissedLayout;
    private ImageView infoIcon;
    private TextView infoTitle;
    private TextView infoLine1;
    private TextView infoLine2;
    private TextView infoLine3;
    private TextView infoLine6;
    private ProgressBar progressPlayer1;
    private ProgressBar progressPlayer2;
    /**
     * Tick count shared by both turn timers. Only one timer runs at a time, because each start
     * cancels any running timer first. It resets to 0 on cancel and on expiry, and it drives the
     * progress-bar fill.
     */
    private int timerTicks;
    private CountDownTimer player1Timer;
    private CountDownTimer player2Timer;
    private TextView turnText;
    private int player1SnakeBites = 0;
    private int player2SnakeBites = 0;
    private int player1LadderClimbs = 0;
    private int player2LadderClimbs = 0;
    private int player1KillCount = 0;
    private int player2KillCount = 0;
    private int player1AntiPoisonUsed = 0;
    private int player2AntiPoisonUsed = 0;
    private int player1TurnsPlayed = 0;
    private int player2TurnsPlayed = 0;
    /**
     * Wall-clock start of the match, set in onCreate. matchEndTime is stamped when a piece reaches
     * 100, and the result screens get end minus start in milliseconds. A quit instead measures
     * from the start to the moment of quitting.
     */
    private long matchStartTime;
    private long matchEndTime;
    private long matchDuration;
    /**
     * Taken flags and views for red-card and black-card cells, keyed by cell number and built by
     * setup steps.
     */
    private Map<Integer, TileView> redCardTileMap;
    private Map<Integer, BoardSlot> blackCardTileMap;
    /**
     * Created with the activity on the main thread, so every runnable posted to it runs there and
     * may touch views and call LiveData.setValue.
     */
    private final Handler handler = new Handler();
    /**
     * Set when player 1 drinks anti-poison. The next computer roll then waits 1000 ms instead of
     * 200, and handleOpponentTurn clears the flag.
     */
    private boolean antiPoisonJustUsed;
    /**
     * Copy of the global sound setting, refreshed in onResume and cleared in onStop. While it is
     * set, the dice click and each sideways step write isSoundOn back to true.
     */
    private boolean soundOn;
    private EffectSoundManager soundManager;
    private float downArrowX;
    private float downArrowY;
    /**
     * Kept in fields so each pipeline can be rebuilt: the setup step list, the one-shot board
     * launch sound, and a fresh one-item stream for each sound event.
     */
    private Observable<String> setupObservable;
    private Observable<String> boardSoundObservable;
    private Observable<String> soundEventObservable;
    /**
     * Holds the setup, board-sound and sound-event observers. Both result screens call dispose().
     * After that, RxJava disposes any observer added to the composite immediately.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Sound requests by name; setValue must be called on the main thread. The observer in onCreate
     * is bound to this activity's lifecycle, so events arrive only while the activity is started.
     * Of several events set while it is stopped, only the last is delivered.
     */
    private MutableLiveData<String> soundEvents = new MutableLiveData<>();
    /**
     * Read from preferences in onCreate. Outside challenge matches, "MESSAGE_RECEIVER" starts the
     * match on player 2's turn and any other role starts on player 1's.
     */
    String userRole;
    private boolean isOpponentOnline = false;
    /**
     * The application-wide Volley queue from MyApp, used by both network-check requests.
     */
    private RequestQueue requestQueue;

    private void cancelArrowTimer() {
        Timer timer = this.arrowTimer;
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Plays the drinking sample at normal rate without keeping a stream id. Like the other
     * one-shot collect sounds, it is never stopped early.
     */
    private void playDrinkAntiPoisonSound() {
        if (preferences.getBoolean("isSoundOn")) {
            SoundPool pool = this.soundPool;
            if (pool != null) {
                pool.play(drinkAntiPoisonSoundId, 1.0F, 1.0F, 1, 0, 1.0F);
            }
        }
    }

    /**
     * Resolves the cell player 1 lands on after player 2 knocked it back 20 cells. knockedBack is
     * set first whenever that cell starts a ladder or snake, so the capture check after the extra
     * move ends player 2's turn rather than player 1's. Example: knocked from 40 to 20, a ladder
     * start, player 1 climbs to 80 and then player 2's move ends. Red and black cards are not
     * collected on this path.
     */
    private void checkPlayer1LandingAfterKill() {
        knockedBack = isLadderCell(player1Position) || isSnakeCell(player1Position);
        if (isLadderCell(player1Position)) {
            climbLadder(player1Position, player1Piece);
        } else if (isSnakeCell(player1Position)) {
            // With anti-poison in hand the dialog decides, and the move stays open until
            // onAntiPoisonTapped or onSnakeBiteTapped is called.
            if (player1AntiPoisonCount > 0) {
                showAntiPoisonDialog(player1Piece.getId(), lastDiceRoll);
                return;
            }
            // The target was set to the new cell when the knock-back ended, so here it names the
            // snake's head.
            snakeBite(player1TargetPosition, player1Piece);
        } else {
            if (isCoinCell(player1Position)) {
                collectCoin(player1Piece, player1Position);
                markCoinCollected(player1Position, player1Piece);
            } else if (isPouchCell(player1Position)) {
                collectPouch(player1Piece, player1Position);
                markPouchCollected(player1Position, player1Piece);
            } else if (isAntiPoisonCell(player1Position)) {
                collectAntiPoison(player1Position, player1Piece);
            }
            // A plain cell closes player 2's move, the capturer's, using the roll that made the
            // capture.
            endPlayer2Move(lastDiceRoll);
        }
    }

    /**
     * Keeps the stream id so stopKillPlayerSound can cut the sample when the knock-back animation
     * ends. Nothing plays when isSoundOn is false or the pool is gone. The rate of 1.2 plays the
     * sample slightly fast.
     */
    private void playKillPlayerSound() {
        if (preferences.getBoolean("isSoundOn")) {
            SoundPool pool = this.soundPool;
            if (pool != null) {
                killPlayerStream = pool.play(killPlayerSoundId, 1.0F, 1.0F, 1, 0, 1.2F);
            }
        }
    }

    /**
     * Player 2's version, after player 1 knocked it back. Example: from 62 to 42, a snake head
     * that falls to 2. Only multiplayer asks through the dialog. Every other mode spends an
     * anti-poison automatically through onAntiPoisonTapped, whose capture check then ends player
     * 1's move because knockedBack is already set.
     */
    private void checkPlayer2LandingAfterKill() {
        knockedBack = isLadderCell(player2Position) || isSnakeCell(player2Position);
        if (isLadderCell(player2Position)) {
            climbLadder(player2Position, player2Piece);
        } else if (isSnakeCell(player2Position)) {
            if (isMultiplayerMatch) {
                if (player2AntiPoisonCount > 0) {
                    showAntiPoisonDialog(player2Piece.getId(), lastDiceRoll);
                    return;
                }
            } else if (player2AntiPoisonCount > 0) {
                onAntiPoisonTapped(player2Piece.getId(), lastDiceRoll);
                return;
            }
            snakeBite(player2TargetPosition, player2Piece);
        } else {
            if (isCoinCell(player2Position)) {
                collectCoin(player2Piece, player2Position);
                markCoinCollected(player2Position, player2Piece);
            } else if (isPouchCell(player2Position)) {
                collectPouch(player2Piece, player2Position);
                markPouchCollected(player2Position, player2Piece);
            } else if (isAntiPoisonCell(player2Position)) {
                collectAntiPoison(player2Position, player2Piece);
            }
            // A plain cell lets player 1, the capturer, finish with the capturing roll.
            endPlayer1Move(lastDiceRoll);
        }
    }

    private void playLadderClimbSound() {
        if (preferences.getBoolean("isSoundOn")) {
            SoundPool pool = this.soundPool;
            if (pool != null) {
                ladderClimbStream = pool.play(ladderClimbSoundId, 1.0F, 1.0F, 1, 0, 1.2F);
            }
        }
    }

    /**
     * Seeds the ladder and snake tables once per install. The flag defaults to true and is set
     * false before the inserts, so later launches skip both, even if an insert did not complete.
     * isLadderCell and isSnakeCell depend on these rows.
     */
    private void initFirstInstallSettings() {
        if (preferences.getBooleanDefaultTrue("isFirstTimeInstalled")) {
            preferences.setBoolean("isFirstTimeInstalled", false);
            preferences.setBoolean("isSoundOnGlobal", true);
            insertLadders();
            insertSnakes();
        }
    }

    /**
     * Silent in multiplayer, where a loss becomes the other player's winning screen, which plays
     * its own sound.
     */
    private void playLosingSound() {
        if (!isMultiplayerMatch && preferences.getBoolean("isSoundOn")) {
            SoundPool pool = this.soundPool;
            if (pool != null) {
                pool.play(losingSoundId, 1.0F, 1.0F, 1, 0, 1.2F);
            }
        }
    }

    /**
     * Starts what player 2's turn needs, by mode. Challenge checks the network first, or when
     * offline shows the no-internet layout and rolls after a random delay. An online opponent only
     * locks the dice. The computer rolls after a short fixed delay. Multiplayer shows player 2's
     * arrow and unlocks the dice for the second person.
     */
    private void handleOpponentTurn() {
        if (isChallengeMatch) {
            if (AppUtils.isNetworkConnected(getApplicationContext())) {
                requestOpponentTurnStatus();
            } else {
                noInternetLayout.setVisibility(View.VISIBLE);
                scheduleOpponentAutoRoll();
            }
        } else if (isOpponentOnline) {
            disableDiceButton();
        } else if (!isMultiplayerMatch) {
            // The computer's turn is untimed: the player-2 timer that startPlayer2Turn has just
            // started is cancelled here, along with the arrow.
            cancelTurnTimers();
            disableDiceButton();
            long delay;
            // After player 1 drank anti-poison the computer waits 1000 ms instead of 200. The flag
            // is spent here, so only one roll is slowed.
            if (antiPoisonJustUsed) {
                antiPoisonJustUsed = false;
                delay = 1000L;
            } else {
                delay = 200L;
            }
            // The delay goes through the shared static AppConfig.rollDelay before posting.
            AppConfig.rollDelay = delay;
            // The computer rolls the dice on its own after a short delay
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Same steps as a dice-button click, so the computer's roll goes through
                    // scheduleDiceResult and rollDice exactly like a human roll.
                    disableDiceButton();
                    soundEvents.setValue("diceSoundPlay");
                    infoScreenLayout.setVisibility(View.INVISIBLE);
                    pouchInfoLayout.setVisibility(View.INVISIBLE);
                    clearMoveAnimations();
                    animateDice();
                    scheduleDiceResult();
                }
            }, AppConfig.rollDelay);
        } else {
            showPlayer2Arrow();
            enableDiceButton();
        }
    }

    private void playPouchCollectedSound() {
        if (preferences.getBoolean("isSoundOn")) {
            SoundPool pool = this.soundPool;
            if (pool != null) {
                pool.play(pouchSoundId, 1.0F, 1.0F, 1, 0, 1.2F);
            }
        }
    }

    /**
     * A capture means landing on the opponent's cell. At 20 or below the opponent goes back off
     * the board (position 0); above 20 it drops exactly 20 cells, so 35 becomes 15. Without a
     * capture, player 1's move ends here, or player 2's when player 2 knocked this piece back onto
     * its ladder or snake.
     */
    private void checkPlayer1KillsOpponent() {
        int position = player1Position;
        if (position == player2Position) {
            if (position <= 20) {
                killPlayer2ToStart();
            } else {
                killPlayer2MoveBack();
            }
        } else if (knockedBack) {
            // Clearing the flag here keeps it from carrying into the next move.
            knockedBack = false;
            endPlayer2Move(lastDiceRoll);
        } else {
            endPlayer1Move(lastDiceRoll);
        }
    }

    private void playSnakeBiteSound() {
        if (preferences.getBoolean("isSoundOn")) {
            SoundPool pool = this.soundPool;
            if (pool != null) {
                snakeBiteStream = pool.play(snakeBiteSoundId, 1.0F, 1.0F, 1, 0, 1.2F);
            }
        }
    }

    /**
     * Same rule for player 2 capturing player 1; the threshold of 20 is inclusive. A piece player 1
     * knocked back onto its ladder or snake ends player 1's move.
     */
    private void checkPlayer2KillsOpponent() {
        int position1 = player1Position;
        int position2 = player2Position;
        if (position1 == position2) {
            if (position2 <= 20) {
                killPlayer1ToStart();
            } else {
                killPlayer1MoveBack();
            }
        } else if (knockedBack) {
            knockedBack = false;
            endPlayer1Move(lastDiceRoll);
        } else {
            endPlayer2Move(lastDiceRoll);
        }
    }

    private void playWinningSound() {
        if (preferences.getBoolean("isSoundOn")) {
            SoundPool pool = this.soundPool;
            if (pool != null) {
                pool.play(gameWonSoundId, 1.0F, 1.0F, 1, 0, 1.2F);
            }
        }
    }

    /**
     * Unset counts as on.
     */
    private boolean isSoundOnGlobal() {
        return preferences.getBooleanDefaultTrue("isSoundOnGlobal");
    }

    private void recordPieceStartPositions() {
        int[] location = new int[2];
        playerImage.getLocationOnScreen(location);
    }

    /**
     * Called before each roll and at every hand-over, so no leftover panel animation carries into
     * the next turn.
     */
    private void clearMoveAnimations() {
        player1Layout.clearAnimation();
        player2Layout.clearAnimation();
    }

    private void noOpHook() {
    }

    /**
     * Empties the cell and tile maps in onDestroy, skipping any map that was never built.
     */
    private void clearViewCaches() {
        if (cellViewMap != null) {
            cellViewMap.clear();
        }
        if (coinTileMap != null) {
            coinTileMap.clear();
        }
        if (pouchTileMap != null) {
            pouchTileMap.clear();
        }
    }

    private void releaseMediaPlayers() {
        if (mediaPlayer1 != null)
            mediaPlayer1.release();
        if (mediaPlayer2 != null)
            mediaPlayer2.release();
        if (mediaPlayer3 != null)
            mediaPlayer3.release();
        if (mediaPlayer4 != null)
            mediaPlayer4.release();
        if (mediaPlayer5 != null)
            mediaPlayer5.release();
    }

    /**
     * clearAnimation is needed as well as hiding, because blinkTurnArrow starts an infinitely
     * repeating animation.
     */
    private void hideTurnArrow() {
        arrowIcon.clearAnimation();
        arrowIcon.setVisibility(View.INVISIBLE);
    }

    private void releaseAllMediaPlayers() {
        if (mediaPlayer1 != null)
            mediaPlayer1.release();
        if (mediaPlayer2 != null)
            mediaPlayer2.release();
        if (mediaPlayer3 != null)
            mediaPlayer3.release();
        if (mediaPlayer4 != null)
            mediaPlayer4.release();
        if (mediaPlayer5 != null)
            mediaPlayer5.release();
        if (mediaPlayer6 != null)
            mediaPlayer6.release();
        if (mediaPlayer7 != null)
            mediaPlayer7.release();
    }

    /**
     * Rolls for player 2 after randomRollDelay, 1 or 2 s. Challenge matches reach this from every
     * outcome of the network check and when offline. The dice stay locked through the wait. The
     * turn timers are cancelled only when the roll starts, so player 2's bar keeps filling during
     * the delay.
     */
    private void scheduleOpponentAutoRoll() {
        long delay = randomRollDelay();
        disableDiceButton();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                cancelTurnTimers();
                disableDiceButton();
                soundEvents.setValue("diceSoundPlay");
                infoScreenLayout.setVisibility(View.INVISIBLE);
                pouchInfoLayout.setVisibility(View.INVISIBLE);
                clearMoveAnimations();
                animateDice();
                scheduleDiceResult();
            }
        }, delay);
    }

    /**
     * release frees the loaded samples. The field is then nulled, so later play and stop calls are
     * skipped instead of going to a released pool.
     */
    private void releaseSoundPool() {
        if (soundPool != null) {
            soundPool.release();
            soundPool.setOnLoadCompleteListener(null);
            soundPool = null;
        }
    }

    /**
     * Runs as a setup step on an io thread. There is no key 0, so a piece off the board never
     * takes a cell-to-cell step; it enters through enterBoard instead.
     */
    private void createCellViewMap() {
        cellViewMap = new ArrayMap<>();
        cellViewMap.put(1, boardCell1);
        cellViewMap.put(2, boardCell2);
        cellViewMap.put(3, boardCell3);
        cellViewMap.put(4, boardCell4);
        cellViewMap.put(5, boardCell5);
        cellViewMap.put(6, boardCell6);
        cellViewMap.put(7, boardCell7);
        cellViewMap.put(8, boardCell8);
        cellViewMap.put(9, boardCell9);
        cellViewMap.put(10, boardCell10);
        cellViewMap.put(11, boardCell11);
        cellViewMap.put(12, boardCell12);
        cellViewMap.put(13, boardCell13);
        cellViewMap.put(14, boardCell14);
        cellViewMap.put(15, boardCell15);
        cellViewMap.put(16, boardCell16);
        cellViewMap.put(17, boardCell17);
        cellViewMap.put(18, boardCell18);
        cellViewMap.put(19, boardCell19);
        cellViewMap.put(20, boardCell20);
        cellViewMap.put(21, boardCell21);
        cellViewMap.put(22, boardCell22);
        cellViewMap.put(23, boardCell23);
        cellViewMap.put(24, boardCell24);
        cellViewMap.put(25, boardCell25);
        cellViewMap.put(26, boardCell26);
        cellViewMap.put(27, boardCell27);
        cellViewMap.put(28, boardCell28);
        cellViewMap.put(29, boardCell29);
        cellViewMap.put(30, boardCell30);
        cellViewMap.put(31, boardCell31);
        cellViewMap.put(32, boardCell32);
        cellViewMap.put(33, boardCell33);
        cellViewMap.put(34, boardCell34);
        cellViewMap.put(35, boardCell35);
        cellViewMap.put(36, boardCell36);
        cellViewMap.put(37, boardCell37);
        cellViewMap.put(38, boardCell38);
        cellViewMap.put(39, boardCell39);
        cellViewMap.put(40, boardCell40);
        cellViewMap.put(41, boardCell41);
        cellViewMap.put(42, boardCell42);
        cellViewMap.put(43, boardCell43);
        cellViewMap.put(44, boardCell44);
        cellViewMap.put(45, boardCell45);
        cellViewMap.put(46, boardCell46);
        cellViewMap.put(47, boardCell47);
        cellViewMap.put(48, boardCell48);
        cellViewMap.put(49, boardCell49);
        cellViewMap.put(50, boardCell50);
        cellViewMap.put(51, boardCell51);
        cellViewMap.put(52, boardCell52);
        cellViewMap.put(53, boardCell53);
        cellViewMap.put(54, boardCell54);
        cellViewMap.put(55, boardCell55);
        cellViewMap.put(56, boardCell56);
        cellViewMap.put(57, boardCell57);
        cellViewMap.put(58, boardCell58);
        cellViewMap.put(59, boardCell59);
        cellViewMap.put(60, boardCell60);
        cellViewMap.put(61, boardCell61);
        cellViewMap.put(62, boardCell62);
        cellViewMap.put(63, boardCell63);
        cellViewMap.put(64, boardCell64);
        cellViewMap.put(65, boardCell65);
        cellViewMap.put(66, boardCell66);
        cellViewMap.put(67, boardCell67);
        cellViewMap.put(68, boardCell68);
        cellViewMap.put(69, boardCell69);
        cellViewMap.put(70, boardCell70);
        cellViewMap.put(71, boardCell71);
        cellViewMap.put(72, boardCell72);
        cellViewMap.put(73, boardCell73);
        cellViewMap.put(74, boardCell74);
        cellViewMap.put(75, boardCell75);
        cellViewMap.put(76, boardCell76);
        cellViewMap.put(77, boardCell77);
        cellViewMap.put(78, boardCell78);
        cellViewMap.put(79, boardCell79);
        cellViewMap.put(80, boardCell80);
        cellViewMap.put(81, boardCell81);
        cellViewMap.put(82, boardCell82);
        cellViewMap.put(83, boardCell83);
        cellViewMap.put(84, boardCell84);
        cellViewMap.put(85, boardCell85);
        cellViewMap.put(86, boardCell86);
        cellViewMap.put(87, boardCell87);
        cellViewMap.put(88, boardCell88);
        cellViewMap.put(89, boardCell89);
        cellViewMap.put(90, boardCell90);
        cellViewMap.put(91, boardCell91);
        cellViewMap.put(92, boardCell92);
        cellViewMap.put(93, boardCell93);
        cellViewMap.put(94, boardCell94);
        cellViewMap.put(95, boardCell95);
        cellViewMap.put(96, boardCell96);
        cellViewMap.put(97, boardCell97);
        cellViewMap.put(98, boardCell98);
        cellViewMap.put(99, boardCell99);
        cellViewMap.put(100, boardCell100);
    }

    /**
     * Puts both pieces back at 0 with no target; called from onDestroy.
     */
    private void resetTurnState() {
        player1Position = 0;
        player1TargetPosition = 0;
        player2Position = 0;
        player2TargetPosition = 0;
    }

    /**
     * Builds a pool only when none exists. Up to 10 sounds can overlap, and the game usage with
     * sonification content tells the system what kind of audio this is.
     */
    private void createSoundPool() {
        if (soundPool == null) {
            SoundPool.Builder builder = new SoundPool.Builder();
            builder.setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build())
                    .setMaxStreams(10);
            soundPool = builder.build();
        }
    }

    /**
     * Decides which red-card cells (from 9, 32, 44, 97) and black-card cells (from 3, 50, 62, 78)
     * are in play, rebuilds the two cell lists, and shows only those containers. All eight are
     * hidden first, so each branch only turns on its own set. Example: type 1 gives red 44, 97, 32
     * and black 50, 78. onCreate reaches this with type 3, which gives red 44, 97, 9, 32 and black
     * 50, 78, 62.
     */
    private void updateBoardCardLayout() {
        redCardLayout9.setVisibility(View.INVISIBLE);
        redCardLayout32.setVisibility(View.INVISIBLE);
        redCardLayout44.setVisibility(View.INVISIBLE);
        redCardLayout97.setVisibility(View.INVISIBLE);
        blackCardLayout3.setVisibility(View.INVISIBLE);
        blackCardLayout62.setVisibility(View.INVISIBLE);
        blackCardLayout50.setVisibility(View.INVISIBLE);
        blackCardLayout78.setVisibility(View.INVISIBLE);

        if (matchType == 0) {
            if (player1RedCardCells != null) {
                player1RedCardCells.clear();
            }
            if (player2RedCardCells != null) {
                player2RedCardCells.clear();
            }
            player1RedCardCells = new ArrayList<>();
            player1RedCardCells.add(44);
            player1RedCardCells.add(97);
            player2RedCardCells = new ArrayList<>();
            redCardLayout44.setVisibility(View.VISIBLE);
            redCardLayout97.setVisibility(View.VISIBLE);
            redCardLayout9.setVisibility(View.INVISIBLE);
            redCardLayout32.setVisibility(View.INVISIBLE);
        } else if (matchType == 1) {
            if (player1RedCardCells != null) {
                player1RedCardCells.clear();
            }
            if (player2RedCardCells != null) {
                player2RedCardCells.clear();
            }
            player1RedCardCells = new ArrayList<>();
            player1RedCardCells.add(44);
            player1RedCardCells.add(97);
            player1RedCardCells.add(32);
            player2RedCardCells = new ArrayList<>();
            player2RedCardCells.add(50);
            player2RedCardCells.add(78);
            redCardLayout32.setVisibility(View.VISIBLE);
            redCardLayout44.setVisibility(View.VISIBLE);
            redCardLayout97.setVisibility(View.VISIBLE);
            redCardLayout9.setVisibility(View.INVISIBLE);
            blackCardLayout3.setVisibility(View.INVISIBLE);
            blackCardLayout62.setVisibility(View.INVISIBLE);
            blackCardLayout50.setVisibility(View.VISIBLE);
            blackCardLayout78.setVisibility(View.VISIBLE);
        } else if (matchType == 4) {
            // Type 4 sizes the card sets by the stored entry fee, matched as exact text. A fee
            // with no case clears the old lists and returns without building new ones.
            String entryFee = preferences.getString("entryFee");
            if (player1RedCardCells != null) {
                player1RedCardCells.clear();
            }
            if (player2RedCardCells != null) {
                player2RedCardCells.clear();
            }
            switch (entryFee) {
                case "500":
                    player1RedCardCells = new ArrayList<>();
                    player1RedCardCells.add(44);
                    player1RedCardCells.add(97);
                    player2RedCardCells = new ArrayList<>();
                    player2RedCardCells.add(50);
                    player2RedCardCells.add(78);
                    redCardLayout9.setVisibility(View.INVISIBLE);
                    redCardLayout32.setVisibility(View.INVISIBLE);
                    redCardLayout44.setVisibility(View.VISIBLE);
                    redCardLayout97.setVisibility(View.VISIBLE);
                    break;
                case "1000":
                    player1RedCardCells = new ArrayList<>();
                    player1RedCardCells.add(44);
                    player1RedCardCells.add(97);
                    player1RedCardCells.add(9);
                    player2RedCardCells = new ArrayList<>();
                    player2RedCardCells.add(50);
                    player2RedCardCells.add(78);
                    redCardLayout32.setVisibility(View.INVISIBLE);
                    redCardLayout44.setVisibility(View.VISIBLE);
                    redCardLayout97.setVisibility(View.VISIBLE);
                    redCardLayout9.setVisibility(View.VISIBLE);
                    break;
                case "2500":
                    player1RedCardCells = new ArrayList<>();
                    player1RedCardCells.add(44);
                    player1RedCardCells.add(97);
                    player1RedCardCells.add(9);
                    player1RedCardCells.add(32);
                    player2RedCardCells = new ArrayList<>();
                    player2RedCardCells.add(50);
                    player2RedCardCells.add(78);
                    redCardLayout44.setVisibility(View.VISIBLE);
                    redCardLayout97.setVisibility(View.VISIBLE);
                    redCardLayout9.setVisibility(View.VISIBLE);
                    redCardLayout32.setVisibility(View.VISIBLE);
                    break;
                case "5000":
                    player1RedCardCells = new ArrayList<>();
                    player1RedCardCells.add(44);
                    player1RedCardCells.add(97);
                    player1RedCardCells.add(9);
                    player1RedCardCells.add(32);
                    player2RedCardCells = new ArrayList<>();
                    player2RedCardCells.add(50);
                    player2RedCardCells.add(78);
                    player2RedCardCells.add(62);
                    redCardLayout44.setVisibility(View.VISIBLE);
                    redCardLayout97.setVisibility(View.VISIBLE);
                    redCardLayout9.setVisibility(View.VISIBLE);
                    redCardLayout32.setVisibility(View.VISIBLE);
                    blackCardLayout3.setVisibility(View.INVISIBLE);
                    blackCardLayout50.setVisibility(View.VISIBLE);
                    blackCardLayout78.setVisibility(View.VISIBLE);
                    blackCardLayout62.setVisibility(View.VISIBLE);
                    // return rather than break, so the lines after the switch, which hide cell 62,
                    // are skipped.
                    return;
                case "10000":
                    player1RedCardCells = new ArrayList<>();
                    player1RedCardCells.add(44);
                    player1RedCardCells.add(97);
                    player1RedCardCells.add(9);
                    player1RedCardCells.add(32);
                    player2RedCardCells = new ArrayList<>();
                    player2RedCardCells.add(50);
                    player2RedCardCells.add(78);
                    player2RedCardCells.add(62);
                    player2RedCardCells.add(3);
                    redCardLayout44.setVisibility(View.VISIBLE);
                    redCardLayout97.setVisibility(View.VISIBLE);
                    redCardLayout9.setVisibility(View.VISIBLE);
                    redCardLayout32.setVisibility(View.VISIBLE);
                    blackCardLayout3.setVisibility(View.VISIBLE);
                    blackCardLayout50.setVisibility(View.VISIBLE);
                    blackCardLayout78.setVisibility(View.VISIBLE);
                    blackCardLayout62.setVisibility(View.VISIBLE);
                    // Same reason: cells 3 and 62 must stay shown.
                    return;
                default:
                    return;
            }
            // Reached only from the 500, 1000 and 2500 cases: black cards at 50 and 78, none at 3
            // or 62.
            blackCardLayout3.setVisibility(View.INVISIBLE);
            blackCardLayout62.setVisibility(View.INVISIBLE);
            blackCardLayout50.setVisibility(View.VISIBLE);
            blackCardLayout78.setVisibility(View.VISIBLE);
        } else if (matchType == 3) {
            if (player1RedCardCells != null) {
                player1RedCardCells.clear();
            }
            if (player2RedCardCells != null) {
                player2RedCardCells.clear();
            }
            player1RedCardCells = new ArrayList<>();
            player1RedCardCells.add(44);
            player1RedCardCells.add(97);
            player1RedCardCells.add(9);
            player1RedCardCells.add(32);
            player2RedCardCells = new ArrayList<>();
            player2RedCardCells.add(50);
            player2RedCardCells.add(78);
            player2RedCardCells.add(62);
            redCardLayout44.setVisibility(View.VISIBLE);
            redCardLayout97.setVisibility(View.VISIBLE);
            redCardLayout9.setVisibility(View.VISIBLE);
            redCardLayout32.setVisibility(View.VISIBLE);
            blackCardLayout3.setVisibility(View.INVISIBLE);
            blackCardLayout50.setVisibility(View.VISIBLE);
            blackCardLayout78.setVisibility(View.VISIBLE);
            blackCardLayout62.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Posted so it runs after the first layout pass, when boardCell1 has a real size; any earlier,
     * its width and height would be 0. It adds four overlays to offerLayout2: floating coin text,
     * anti-poison cloud, kill callout and down arrow. Each is one and a half cells wide and one
     * cell high. Example: 100×100 px cells give 150×100 overlays starting at (250, 850). The
     * animate and show methods use these fields, which stay null until this has run.
     */
    private void createOverlayViews() {
        offerLayout2.post(new Runnable() {
            @Override
            public void run() {
                int viewWidth = boardCell1.getWidth() + boardCell1.getWidth() / 2;
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(viewWidth,
                        boardCell1.getHeight());
                floatingCoinText = new TextView(getApplicationContext());
                floatingCoinText.setLayoutParams(params);
                floatingCoinText.setBackgroundResource(R.drawable.ic_cloud_coins_collect);
                int width = boardCell1.getWidth();
                int height = boardCell1.getHeight();
                int halfWidth = width / 2;
                float startX = width * 2 + halfWidth;
                int halfHeight = height / 2;
                float startY = height * 8 + halfHeight;
                Typeface typeface = ResourcesCompat.getFont(getApplicationContext(), R.font.rancho_regular);
                floatingCoinText.setTypeface(typeface);
                floatingCoinText.setX(startX);
                floatingCoinText.setY(startY);
                floatingCoinText.setText("+50");
                floatingCoinText.setTextSize(16.0F);
                floatingCoinText.setTextColor(getResources().getColor(R.color.custom_black));
                floatingCoinText.setGravity(Gravity.CENTER);
                floatingCoinText.setPadding(0, 0, 0, 25);
                floatingCoinText.setVisibility(View.INVISIBLE);
                offerLayout2.addView(floatingCoinText);
                antiPoisonCloud = new ImageView(getApplicationContext());
                antiPoisonCloud.setLayoutParams(params);
                antiPoisonCloud.setBackgroundResource(R.drawable.ic_anti_poison_cloud);
                antiPoisonCloud.setX(startX);
                antiPoisonCloud.setY(startY);
                antiPoisonCloud.setVisibility(View.GONE);
                offerLayout2.addView(antiPoisonCloud);
                killCalloutIcon = new ImageView(getApplicationContext());
                killCalloutIcon.setLayoutParams(params);
                killCalloutIcon.setBackgroundResource(R.drawable.ic_call_out_kill);
                killCalloutIcon.setX(startX);
                killCalloutIcon.setY(startY);
                killCalloutIcon.setVisibility(View.INVISIBLE);
                offerLayout2.addView(killCalloutIcon);
                // The arrow sits 4.25 cells plus half a cell across and 10.5 cells plus half a
                // cell down. With 100 px cells that is (475, 1100), and the coordinates are kept
                // in downArrowX and downArrowY.
                float arrowX = width * 4.25F + halfWidth;
                float arrowY = height * 10.5F + halfHeight;
                downArrowX = arrowX;
                downArrowY = arrowY;
                downArrowIcon = new ImageView(getApplicationContext());
                downArrowIcon.setLayoutParams(params);
                downArrowIcon.setBackgroundResource(R.drawable.ic_temp_down_arrow);
                downArrowIcon.setX(arrowX);
                downArrowIcon.setY(arrowY);
                downArrowIcon.setVisibility(View.INVISIBLE);
                offerLayout2.addView(downArrowIcon);
            }
        });
    }

    /**
     * Syncs the sound button image and the working isSoundOn flag with the global setting at
     * start-up.
     */
    private void updateSoundToggle() {
        soundOn = isSoundOnGlobal();
        if (soundOn) {
            soundToggleButton.setImageResource(R.drawable.ic_sound_on);
            preferences.setBoolean("isSoundOn", true);
        } else {
            soundToggleButton.setImageResource(R.drawable.ic_sound_off);
            preferences.setBoolean("isSoundOn", false);
        }
    }

    /**
     * Lets the rolling image run for AppConfig.waitDuration before the value is drawn. The
     * isFinishing check stops a roll from being made, and sent over the socket, after the activity
     * has begun to close.
     */
    private void scheduleDiceResult() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    soundEvents.setValue("stopDicePlaySound");
                    rollDice();
                }
            }
        }, AppConfig.waitDuration);
    }

    /**
     * Fills the name labels from the stored nicknames and saves them back as player1Name and
     * player2Name, which the result screens compare against. It also sets matchType to 3 and marks
     * the opponent as online, which decides the card layout and most mode branches. onCreate
     * therefore calls it before updateBoardCardLayout and hideOpponentStats.
     */
    private void setPlayerNames() {
        player2NameText.setText(preferences.getString("otherPlayerNickName"));
        player1NameText.setText(preferences.getString("loginUserName"));
        preferences.setString("player1Name", player1NameText.getText().toString());
        preferences.setString("player2Name", player2NameText.getText().toString());
        matchType = 3;
        preferences.getString("otherPlayerNickName");
        isOpponentOnline = true;
    }

    private void disableDiceButton() {
        if (diceButton != null) {
            diceButton.setEnabled(false);
        }
    }

    private void updatePlayer1AntiPoisonText() {
        antiPoisonCountPlayer1Text.setText(String.valueOf(player1AntiPoisonCount));
    }

    private void enableDiceButton() {
        diceButton.setEnabled(true);
    }

    /**
     * Sets player 1's arrow image before blinking. Other modes call blinkTurnArrow directly, which
     * keeps whatever image the arrow already has.
     */
    private void showPlayer1Arrow() {
        arrowIcon.setImageResource(R.drawable.ic_arrow_player1);
        blinkTurnArrow();
    }

    /**
     * Shows the floating text for 1.5 s: visible when the animation starts, hidden when it ends,
     * with only a slight fade from 0.9 to 1.0. Attaching the listener after startAnimation still
     * works, because a view animation begins on the next draw.
     */
    private void animateFloatingCoinText() {
        Animation anim = new AlphaAnimation(0.9f, 1.0f);
        anim.setDuration(1500);
        anim.setStartOffset(0);
        floatingCoinText.startAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                floatingCoinText.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                floatingCoinText.setVisibility(View.INVISIBLE);
            }
        });
    }

    private void updatePlayer1BlackCardText() {
        blackCardCountPlayer1Text.setText(String.valueOf(player1BlackCards));
    }

    /**
     * Same 1.5 s show-and-hide timing for the anti-poison cloud; showAntiPoisonCloud places it
     * first.
     */
    private void animateAntiPoisonCloud() {
        Animation anim = new AlphaAnimation(0.9f, 1.0f);
        anim.setDuration(1500);
        anim.setStartOffset(0);
        antiPoisonCloud.startAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                antiPoisonCloud.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                antiPoisonCloud.setVisibility(View.INVISIBLE);
            }
        });
    }

    private void updatePlayer1CoinsText() {
        player1CoinsText.setText(String.valueOf(player1Coins));
    }

    /**
     * Same timing for the kill callout, which showKillCallout moves to where the captured piece
     * stood.
     */
    private void animateKillCallout() {
        Animation anim = new AlphaAnimation(0.9f, 1.0f);
        anim.setDuration(1500);
        anim.setStartOffset(0);
        killCalloutIcon.startAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                killCalloutIcon.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                killCalloutIcon.setVisibility(View.INVISIBLE);
            }
        });
    }

    private void updatePlayer1RedCardText() {
        redCardCountPlayer1Text.setText(String.valueOf(player1RedCards));
    }

    /**
     * nextInt(12) gives 0 to 11, so the index runs from 1 to 12. Example: index 2 reads 1 and
     * returns 1000 ms; index 7 reads 2 and returns 2000 ms.
     */
    private long randomRollDelay() {
        int index = new Random().nextInt(12) + 1;
        return rollDelaySeconds[index] * 1000;
    }

    private void updatePlayer2AntiPoisonText() {
        antiPoisonCountPlayer2Text.setText(String.valueOf(player2AntiPoisonCount));
    }

    /**
     * Returns 0 or 1; onCreate gives a challenge match's first turn to player 2 on a 1.
     */
    private int randomFirstTurn() {
        return new Random().nextInt(2) + 0;
    }

    private void showPlayer2Arrow() {
        arrowIcon.setImageResource(R.drawable.ic_arrow_player2);
        blinkTurnArrow();
    }

    /**
     * Draws the roll, broadcasts it, shows the face, then starts the move for whoever holds the
     * turn. A piece at 0 enters through enterBoard. A target beyond 100 is undone and the move
     * ends at once. Landing, collecting, capturing and hand-over all happen later in animation
     * callbacks, so this method returns while the piece is still moving.
     */
    private void rollDice() {
        // nextInt(6) gives 0 to 5; adding 1 below makes the face value 1 to 6.
        int randomValue = new Random().nextInt(6);
        hideTurnMissedLater();
        int diceRollValue = randomValue + 1;
        lastDiceRoll = diceRollValue;
        // Sent before the move starts, from a background thread.
        sendDiceValue(lastDiceRoll);
        showDiceFace(diceRollValue);
        if (isPlayer1Turn) {
            player1TargetPosition = player1Position + diceRollValue;
            if (diceRollValue < 6) {
                // Rolls of 6 are not counted as turns, so a 6 followed by a 3 counts once.
                player1TurnsPlayed++;
            }
            if (player1Position == 0) {
                enterBoard(player1Piece, player1TargetPosition, diceRollValue);
            } else {
                int target = player1TargetPosition;
                // Overshoot: the target goes back to the current cell and the move ends at once.
                // Example: at 97 a roll of 5 gives 102, so the target returns to 97 and, since 5
                // is not a 6, the turn passes.
                if (target > 100) {
                    player1TargetPosition = target - diceRollValue;
                    enableDiceButton();
                    endPlayer1Move(diceRollValue);
                } else {
                    movePlayer1(diceRollValue);
                }
            }
            // The turn flag is settled here while the move is still animating. Player 1 keeps the
            // turn only on a 6, by falling through to the final assignment; any other roll hands
            // it to player 2.
            if (diceRollValue != 6) {
                isPlayer1Turn = false;
                return;
            }
        } else {
            player2TargetPosition = player2Position + diceRollValue;
            if (diceRollValue < 6) {
                player2TurnsPlayed++;
            }
            if (player2Position == 0) {
                enterBoard(player2Piece, player2TargetPosition, diceRollValue);
            } else {
                int target = player2TargetPosition;
                if (target > 100) {
                    player2TargetPosition = target - diceRollValue;
                    endPlayer2Move(diceRollValue);
                    enableDiceButton();
                } else {
                    movePlayer2(diceRollValue);
                }
            }
            // Mirror rule for player 2: a 6 keeps player 2 on turn, and any other roll returns the
            // turn to player 1 below.
            if (diceRollValue == 6) {
                isPlayer1Turn = false;
                return;
            }
        }
        isPlayer1Turn = true;
    }

    private void updatePlayer2BlackCardText() {
        blackCardCountPlayer2Text.setText(String.valueOf(player2BlackCards));
    }

    /**
     * Feeds each step name to handleSetupStep on an io thread, in the order LoadingSteps.steps
     * lists them. Errors and completion are ignored.
     */
    private DisposableObserver<String> createSetupObserver() {
        return new DisposableObserver<String>() {
            @Override
            public void onNext(String step) {
                handleSetupStep(step);
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        };
    }

    private void updatePlayer2CoinsText() {
        player2CoinsText.setText(String.valueOf(player2Coins));
    }

    /**
     * Passes one sound event name to handleSoundEvent on an io thread.
     */
    private DisposableObserver<String> createSoundEventObserver() {
        return new DisposableObserver<String>() {
            @Override
            public void onNext(String event) {
                handleSoundEvent(event);
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        };
    }

    private void updatePlayer2RedCardText() {
        redCardCountPlayer2Text.setText(String.valueOf(player2RedCards));
    }

    /**
     * Absolute screen X. The difference between two such values does not depend on which parent
     * each view sits in, which is why the step, ladder and snake moves measure distances this way.
     */
    private int getScreenX(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location[0];
    }

    // Calculate Distance Using X-Position
    private int getXDistance(View from, View to) {
        int fromX = getScreenX(from);
        return getScreenX(to) - fromX;
    }

    /**
     * Moves the callout to the given point before its 1.5 s show.
     */
    private void showKillCallout(float x, float y) {
        killCalloutIcon.setX(x);
        killCalloutIcon.setY(y);
        animateKillCallout();
    }

    /**
     * Looks up the ladder that starts at cell and moves the piece to its top in one straight
     * animated line. Only the first matching row is used; callers check isLadderCell first, so a
     * row exists. Locks the dice, counts the climb and starts the climb sound before moving.
     */
    private void climbLadder(int cell, final ImageView playerSelected) {
        disableDiceButton();
        countLadderClimb(playerSelected);
        soundEvents.setValue("playLadderClimbSound");
        List<Ladder> ladders = databaseHelper.getLaddersFrom(getApplicationContext(), cell);
        int startPoint = Integer.valueOf(ladders.get(0).getStartCell());
        final int endPoint = Integer.valueOf(ladders.get(0).getEndCell());
        Integer.valueOf(ladders.get(0).getStartColumn()).intValue();
        Integer.valueOf(ladders.get(0).getEndColumn()).intValue();
        int targetRow = Integer.valueOf(ladders.get(0).getRowSpan());
        recordPieceStartPositions();
        noOpHook();
        Path path = new Path();
        int dx = getXDistance(cellViewMap.get(Integer.valueOf(startPoint)), cellViewMap.get(Integer.valueOf(endPoint)));
        // Y is absolute, not a shift: cell height times the ladder's row value plus pieceYOffset.
        // Example: row value 2, 100 px cells and a 20 px offset give Y 220. X instead moves by the
        // screen gap between the start and end cells.
        float targetY = cellViewMap.get(startPoint).getHeight() * targetRow + pieceYOffset;
        path.moveTo(playerSelected.getX(), playerSelected.getY());
        path.lineTo(playerSelected.getX() + dx, targetY);
        ObjectAnimator anim = ObjectAnimator.ofFloat(playerSelected, View.X, View.Y, path);
        anim.setDuration(AppConfig.CLIMB_DELAY_MS);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.start();
        noOpHook();
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                soundEvents.setValue("stopLadderClimbSound");
                // Position and target both become the ladder's top, and the capture check runs
                // there. Nothing is collected at the top of a ladder.
                finishLadderClimb(playerSelected, endPoint, endPoint);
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
     * Counts the climb for the result screen, chosen by the piece's view id.
     */
    private void countLadderClimb(ImageView playerSelected) {
        switch (playerSelected.getId()) {
            case R.id.imageViewPlayer1:
                player1LadderClimbs++;
                break;
            case R.id.imageViewPlayer2:
                player2LadderClimbs++;
                break;
            default:
                break;
        }
    }

    /**
     * Called at the end of every one-cell step. The position rises by one, and movePlayer1 or
     * movePlayer2 decides whether to take another step or resolve the landing. A roll of 4
     * therefore runs four step animations in sequence.
     */
    private void advanceOneCell(ImageView playerSelected, int diceRollValue) {
        switch (playerSelected.getId()) {
            case R.id.imageViewPlayer1:
                player1Position++;
                movePlayer1(diceRollValue);
                break;
            case R.id.imageViewPlayer2:
                player2Position++;
                movePlayer2(diceRollValue);
                break;
            default:
                break;
        }
    }

    private void finishLadderClimb(ImageView playerSelected, int targetPosition, int position) {
        switch (playerSelected.getId()) {
            case R.id.imageViewPlayer1:
                player1TargetPosition = targetPosition;
                player1Position = position;
                checkPlayer1KillsOpponent();
                break;
            case R.id.imageViewPlayer2:
                player2TargetPosition = targetPosition;
                player2Position = position;
                checkPlayer2KillsOpponent();
                break;
            default:
                break;
        }
    }

    /**
     * Entering counts as the first cell of the move: the piece is placed on cell 1 and movePlayer1
     * or movePlayer2 walks the rest. Example: a roll of 3 from 0 gives target 3, so after entering
     * at 1 the piece takes two more steps. A roll of 1 resolves the landing on cell 1 at once.
     */
    private void onEnteredBoard(ImageView playerSelected, int targetPosition, int position, int diceRollValue) {
        switch (playerSelected.getId()) {
            case R.id.imageViewPlayer1:
                player1Position = position;
                player1TargetPosition = targetPosition;
                movePlayer1(diceRollValue);
                break;
            case R.id.imageViewPlayer2:
                player2Position = position;
                player2TargetPosition = targetPosition;
                movePlayer2(diceRollValue);
                break;
            default:
                break;
        }
    }

    /**
     * One step along a row. dx is the screen distance to the next cell and may be negative, so one
     * method serves rows running in either direction; Y is unchanged.
     */
    private void movePieceSideways(final ImageView playerSelected, View fromCell, View toCell, final int diceRollValue) {
        disableDiceButton();
        boolean soundOn = this.soundOn;
        if (soundOn) {
            // Writes isSoundOn back to true while soundOn is set, so a false written by a failed
            // network check does not silence the step sound.
            preferences.setBoolean("isSoundOn", soundOn);
        }
        soundEvents.setValue("pieceMoveSound");
        int dx = getXDistance(fromCell, toCell);
        fromCell.getX();
        fromCell.getY();
        toCell.getX();
        toCell.getY();
        float destX = playerSelected.getX() + dx;
        float destY = playerSelected.getY();
        Path path = new Path();
        path.moveTo(playerSelected.getX(), playerSelected.getY());
        path.lineTo(destX, destY);
        ObjectAnimator anim = ObjectAnimator.ofFloat(playerSelected, View.X, View.Y, path);
        anim.setDuration(AppConfig.TICK_DELAY_MS);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.start();
        noOpHook();
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The next step, or the landing, is started from advanceOneCell before this step's
                // stop event is sent.
                advanceOneCell(playerSelected, diceRollValue);
                soundEvents.setValue("stopPieceMoveSound");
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
     * Hides the turn message after AppConfig.HIDE_DELAY_MS. Every roll also schedules this, so a
     * message shown before a roll does not linger past it.
     */
    private void hideTurnMissedLater() {
        handler.postDelayed(new Runnable() {
            public void run() {
                turnMissedLayout.setVisibility(View.INVISIBLE);
            }
        }, AppConfig.HIDE_DELAY_MS);
    }

    /**
     * Fills the shared info panel with anti-poison text and hides the pouch panel, so only one
     * panel shows.
     */
    private void showAntiPoisonInfo() {
        infoScreenLayout.setVisibility(View.VISIBLE);
        pouchInfoLayout.setVisibility(View.INVISIBLE);
        infoIcon.setImageResource(R.drawable.ic_anti_poison_screen);
        infoTitle.setText("Anti-Poison");
        infoLine1.setText("- It can save you from Snake bite");
        infoLine2.setText("- You can USE it on any snake OR");
        infoLine3.setText("can save for other snake");
    }

    private int getScreenY(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location[1];
    }

    // Calculate Distance Using Y-Position
    private int getYDistance(View from, View to) {
        return getScreenY(from) - getScreenY(to);
    }

    /**
     * Moves the piece from the snake's head to its tail in one straight line. dx and dy are both
     * taken as tail minus head in screen terms, so the piece shifts by exactly the screen offset
     * between the two cell views. Example: head at screen (300, 200) and tail at (100, 700) give
     * dx 200 and dy 500, so the piece moves 200 px left and 500 px down.
     */
    private void snakeBite(int cell, final ImageView playerSelected) {
        soundEvents.setValue("playSnakeBiteSound");
        disableDiceButton();
        countSnakeBite(playerSelected);
        // Only the first snake row starting at this cell is used; callers check isSnakeCell first,
        // so at least one row exists.
        List<Snake> snakes = databaseHelper.getSnakesFrom(getApplicationContext(), cell);
        int startPoint = Integer.valueOf(snakes.get(0).getStartCell());
        final int endPoint = Integer.valueOf(snakes.get(0).getEndCell());
        Integer.valueOf(snakes.get(0).getStartColumn()).intValue();
        Integer.valueOf(snakes.get(0).getEndColumn()).intValue();
        Integer.valueOf(snakes.get(0).getRowSpan()).intValue();
        recordPieceStartPositions();
        noOpHook();
        Path path = new Path();
        int dx = getXDistance(cellViewMap.get(Integer.valueOf(endPoint)), cellViewMap.get(Integer.valueOf(startPoint)));
        int dy = getYDistance(cellViewMap.get(Integer.valueOf(endPoint)), cellViewMap.get(Integer.valueOf(startPoint)));
        path.moveTo(playerSelected.getX(), playerSelected.getY());
        path.lineTo(playerSelected.getX() - dx, playerSelected.getY() + dy);
        ObjectAnimator anim = ObjectAnimator.ofFloat(playerSelected, View.X, View.Y, path);
        anim.setDuration(AppConfig.SNAKE_DELAY_MS);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.start();
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                soundEvents.setValue("stopSnakeBiteSound");
                finishSnakeBite(playerSelected, endPoint, endPoint);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        noOpHook();
    }

    private void countSnakeBite(ImageView playerSelected) {
        switch (playerSelected.getId()) {
            case R.id.imageViewPlayer1:
                player1SnakeBites++;
                break;
            case R.id.imageViewPlayer2:
                player2SnakeBites++;
                break;
            default:
                break;
        }
    }

    /**
     * Credits coinValue only if this player has not yet taken the coin on this cell. It must run
     * before markCoinCollected, which sets the flag read here. Player 2 is credited only in
     * multiplayer, challenge or online matches. Against the computer the condition is false and
     * nothing is added.
     */
    private void collectCoin(ImageView playerSelected, int cell) {
        switch (playerSelected.getId()) {
            case R.id.imageViewPlayer1:
                if (!coinTileMap.get(cell).isCollectedByPlayerOne()) {
                    player1Coins += coinValue;
                    soundEvents.setValue("playCoinCollectedSound");
                    showCollectedValueText(cell);
                    updatePlayer1CoinsText();
                }
                break;
            case R.id.imageViewPlayer2:
                if (isMultiplayerMatch ? !coinTileMap.get(Integer.valueOf(cell)).isCollectedByPlayerTwo()
                        : isChallengeMatch ? !coinTileMap.get(Integer.valueOf(cell)).isCollectedByPlayerTwo()
                        : isOpponentOnline && !coinTileMap.get(Integer.valueOf(cell)).isCollectedByPlayerTwo()) {
                    player2Coins += coinValue;
                    soundEvents.setValue("playCoinCollectedSound");
                    showCollectedValueText(cell);
                    updatePlayer2CoinsText();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Snake end: position and target become the tail and the capture check runs there. Nothing is
     * collected at a snake's tail.
     */
    private void finishSnakeBite(ImageView playerSelected, int targetPosition, int position) {
        switch (playerSelected.getId()) {
            case R.id.imageViewPlayer1:
                player1TargetPosition = targetPosition;
                player1Position = position;
                cancelAnimationTimer2();
                checkPlayer1KillsOpponent();
                break;
            case R.id.imageViewPlayer2:
                player2TargetPosition = targetPosition;
                player2Position = position;
                cancelAnimationTimer2();
                checkPlayer2KillsOpponent();
                break;
            default:
                break;
        }
    }

    /**
     * Step from a cell ending in 0 to the next cell, which starts the row above. X is kept and Y
     * moves by the screen gap. Example: cell 10 at screen Y 900 and cell 11 at Y 800 give dy 100,
     * so the piece rises 100 px.
     */
    private void movePieceUp(final ImageView playerSelected, View fromCell, View toCell, final int diceRollValue) {
        disableDiceButton();
        soundEvents.setValue("pieceMoveSound");
        int dy = getYDistance(fromCell, toCell);
        fromCell.getX();
        fromCell.getY();
        toCell.getX();
        toCell.getY();
        float destX = playerSelected.getX();
        float destY = playerSelected.getY() - dy;
        Path path = new Path();
        path.moveTo(playerSelected.getX(), playerSelected.getY());
        path.lineTo(destX, destY);
        ObjectAnimator anim = ObjectAnimator.ofFloat(playerSelected, View.X, View.Y, path);
        anim.setDuration(AppConfig.TICK_DELAY_MS);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.start();
        noOpHook();
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                soundEvents.setValue("stopPieceMoveSound");
                advanceOneCell(playerSelected, diceRollValue);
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
     * Writes both keys, the user's setting and the working flag, so the change applies to the very
     * next sound.
     */
    private void setSoundOn(boolean on) {
        soundOn = on;
        preferences.setBoolean("isSoundOnGlobal", on);
        preferences.setBoolean("isSoundOn", on);
    }

    /**
     * Hides player 2's coin and card counters only against the computer, whose coins and cards are
     * not credited.
     */
    private void hideOpponentStats() {
        if (!isMultiplayerMatch && !isChallengeMatch && !isOpponentOnline) {
            player2CoinIcon.setVisibility(View.INVISIBLE);
            player2CoinsText.setVisibility(View.INVISIBLE);
            redCardCountPlayer2Text.setVisibility(View.INVISIBLE);
            blackCardCountPlayer2Text.setVisibility(View.INVISIBLE);
            redCardPlayer2Icon.setVisibility(View.INVISIBLE);
            blackCardPlayer2Icon.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Also shows the current coinValue, 150.
     */
    private void showCoinInfo() {
        infoScreenLayout.setVisibility(View.VISIBLE);
        pouchInfoLayout.setVisibility(View.INVISIBLE);
        infoIcon.setImageResource(R.drawable.ic_coin3x_dialog);
        infoTitle.setText("Coins");
        infoLine1.setText("- Only Winner will get this");
        infoLine2.setText("- Used for match fees, shop & Rank");
        infoLine3.setText("- Value : " + coinValue);
    }

    /**
     * The dialog receives the piece's view id and the roll, the same pair that onAntiPoisonTapped
     * and onSnakeBiteTapped take.
     */
    private void showAntiPoisonDialog(int viewId, int diceRollValue) {
        new AntiPoisonDialogFragment(viewId, diceRollValue).show(getSupportFragmentManager(), "AntiPosionFragment");
    }

    /**
     * The three anti-poison cells differ, so at most one pass of the loop matches. The floating
     * text shows "+1" at the mover's cell.
     */
    private void collectAntiPoison(int cell, ImageView playerSelected) {
        int[] cells = this.antiPoisonCells;
        for (int antiPoisonCell : cells) {
            if (cell == antiPoisonCell) {
                switch (playerSelected.getId()) {
                    case R.id.imageViewPlayer1:
                        soundEvents.setValue("playAntiPoisonCollectedSound");
                        showCollectedValueText(player1Position);
                        player1AntiPoisonCount++;
                        updatePlayer1AntiPoisonText();
                        break;
                    case R.id.imageViewPlayer2:
                        soundEvents.setValue("playAntiPoisonCollectedSound");
                        showCollectedValueText(player2Position);
                        player2AntiPoisonCount++;
                        updatePlayer2AntiPoisonText();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Depth-first: children are unbound before their parent's children are removed, and each
     * background drawable loses its callback to its view.
     */
    private void unbindDrawables(View view) {
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            ((ViewGroup) view).removeAllViews();
        }
    }

    /**
     * Opens the shared info panel with the tapped piece's image and the two play rules.
     */
    private void showTokenInfo(ImageView playerSelected) {
        infoScreenLayout.setVisibility(View.VISIBLE);
        switch (playerSelected.getId()) {
            case R.id.imageViewPlayer1:
                infoIcon.setImageResource(R.drawable.ic_player);
                break;
            case R.id.imageViewPlayer2:
                infoIcon.setImageResource(R.drawable.ic_green_piece);
                break;
            default:
                break;
        }
        infoTitle.setText("Token");
        infoLine1.setText("- Roll the dice to move this token");
        infoLine2.setText("- Take your Token on '100' to win");
        infoLine3.setText("");
    }

    /**
     * Same rule as collectCoin, using pouchValue (750). The pouch map is a SparseArray, so the
     * cell must be one of its four keys.
     */
    private void collectPouch(ImageView playerSelected, int cell) {
        switch (playerSelected.getId()) {
            case R.id.imageViewPlayer1:
                if (!pouchTileMap.get(cell).isCollectedByPlayerOne()) {
                    player1Coins += pouchValue;
                    soundEvents.setValue("playPouchOfCoinsCollectedSound");
                    showCollectedValueText(cell);
                    updatePlayer1CoinsText();
                }
                break;
            case R.id.imageViewPlayer2:
                if (isMultiplayerMatch ? !pouchTileMap.get(cell).isCollectedByPlayerTwo()
                        : isChallengeMatch ? !pouchTileMap.get(cell).isCollectedByPlayerTwo()
                        : isOpponentOnline && !pouchTileMap.get(cell).isCollectedByPlayerTwo()) {
                    player2Coins += pouchValue;
                    soundEvents.setValue("playPouchOfCoinsCollectedSound");
                    updatePlayer2CoinsText();
                    showCollectedValueText(cell);
                }
                break;
            default:
                break;
        }
    }

    // Moves a piece from outside the board onto the first cell
    private void enterBoard(final ImageView playerSelected, final int targetPosition, final int diceRollValue) {
        soundEvents.setValue("pieceMoveSound");
        // Also fixes pieceYOffset for the rest of the match: a fifth of the target cell's height,
        // with every cell assumed to share that height.
        float cellHeight = cellViewMap.get(targetPosition).getHeight();
        pieceYOffset = cellHeight / 5.0F;
        float offsetY = 9.0F * cellHeight + pieceYOffset;
        Path path = new Path();
        path.moveTo(playerSelected.getX(), playerSelected.getY());
        // The piece goes to cell 1 whatever the roll, at nine cell heights plus the offset below
        // boardCell1's Y. With 100 px cells and boardCell1 at Y 0, that is Y 920.
        path.lineTo(boardCell1.getX(), boardCell1.getY() + offsetY);
        ObjectAnimator anim = ObjectAnimator.ofFloat(playerSelected, View.X, View.Y, path);
        anim.setDuration(AppConfig.MOVE_DELAY_MS);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        // The listener is attached before start here, so the dice lock in onAnimationStart always
        // fires.
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                disableDiceButton();
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                onEnteredBoard(playerSelected, targetPosition, 1, diceRollValue);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        anim.start();
    }

    /**
     * Maps each string from LoadingSteps.steps to its setup action. Labels must match exactly,
     * including the two spaces in the pouch step's name. "Deduct Coins As Per Match Type" and any
     * unknown step do nothing. loadSounds uses soundPool without a check, so "Create Sound Pool"
     * must come before "Load Sound Pool" in the step array.
     */
    private void handleSetupStep(String step) {
        switch (step) {
            case "Check App Is Install For First Time":
                initFirstInstallSettings();
                break;
            case "Create Sound Pool":
                createSoundPool();
                break;
            case "Load Sound Pool":
                loadSounds();
                break;
            case "create HashMap Of Views":
                createCellViewMap();
                break;
            case "insert red card positions":
                createRedCardMap();
                break;
            case "insert black card positions":
                createBlackCardMap();
                break;
            case "insert coins positions":
                createCoinMap();
                break;
            case "insert coins pouch  positions":
                createPouchMap();
                break;
            case "Deduct Coins As Per Match Type":
            default:
                break;
        }
    }

    /**
     * Binds every view the class uses and registers this activity as the click handler for the
     * pieces, dice, sound and quit buttons, info close buttons, collectible containers and player
     * panels. It must run right after setContentView and before any other method touches a view.
     */
    private void findViewsById() {
        quitGameButton = findViewById(R.id.image_view_quit_game);
        soundToggleButton = findViewById(R.id.image_view_sound_on_off);
        player2CoinIcon = findViewById(R.id.iv_player2_coin_icon);
        blackCardPlayer2Icon = findViewById(R.id.iv_black_card_player2);
        redCardPlayer2Icon = findViewById(R.id.iv_red_card_player2);
        player1ProfilePic = findViewById(R.id.iv_player1_profile_pic);
        player2ProfilePic = findViewById(R.id.iv_player2_profile_pic);
        arrowIcon = findViewById(R.id.iv_arrow);
        player1Layout = findViewById(R.id.ll_player1);
        player2Layout = findViewById(R.id.ll_player2);
        noInternetLayout = findViewById(R.id.ll_no_internet);
        quitMatchButton = findViewById(R.id.img_view_quit_match_game);
        infoScreenLayout = findViewById(R.id.ll_info_screen);
        redCardInfoLayout = findViewById(R.id.ll_info_red_card);
        blackCardInfoLayout = findViewById(R.id.ll_info_black_card);
        pouchInfoLayout = findViewById(R.id.ll_info_screen_pouch);
        infoIcon = findViewById(R.id.image_view_info_icon);
        infoTitle = findViewById(R.id.tv_info_title);
        infoLine1 = findViewById(R.id.tv_info1);
        infoLine2 = findViewById(R.id.tv_info2);
        infoLine3 = findViewById(R.id.tv_info3);
        infoLine6 = findViewById(R.id.tv_info6);
        TextView tv_cancel_info = findViewById(R.id.tv_cancel_info);
        TextView tv_cancel_info_pouch = findViewById(R.id.tv_cancel_info_pouch);
        TextView tv_cancel_black_card = findViewById(R.id.tv_cancel_black_card);
        TextView tv_cancel_red_card = findViewById(R.id.tv_cancel_red_card);
        player2NameText = findViewById(R.id.tv_player2);
        player1NameText = findViewById(R.id.tv_player1);
        player2CoinsText = findViewById(R.id.tv_coins_count_player2);
        player1CoinsText = findViewById(R.id.tv_coins_count_player1);
        redCardCountPlayer1Text = findViewById(R.id.tv_red_card_count_player1);
        redCardCountPlayer2Text = findViewById(R.id.tv_red_card_count_player2);
        blackCardCountPlayer1Text = findViewById(R.id.tv_black_card_count_player1);
        blackCardCountPlayer2Text = findViewById(R.id.tv_black_card_count_player2);
        antiPoisonCountPlayer2Text = findViewById(R.id.tv_anti_posion_count_player2);
        antiPoisonCountPlayer1Text = findViewById(R.id.tv_anti_posion_count_player1);
        RelativeLayout layout = findViewById(R.id.rl_container);
        offerLayout = findViewById(R.id.rl_placeOffer);
        offerLayout2 = findViewById(R.id.rl_placeOffer1);
        boardCell1 = findViewById(R.id.rl_position1);
        boardCell2 = findViewById(R.id.rl_position2);
        boardCell3 = findViewById(R.id.rl_position3);
        boardCell4 = findViewById(R.id.rl_position4);
        boardCell5 = findViewById(R.id.rl_position5);
        boardCell6 = findViewById(R.id.rl_position6);
        boardCell7 = findViewById(R.id.rl_position7);
        boardCell8 = findViewById(R.id.rl_position8);
        boardCell9 = findViewById(R.id.rl_position9);
        boardCell10 = findViewById(R.id.rl_position10);
        boardCell11 = findViewById(R.id.rl_position11);
        boardCell12 = findViewById(R.id.rl_position12);
        boardCell13 = findViewById(R.id.rl_position13);
        boardCell14 = findViewById(R.id.rl_position14);
        boardCell15 = findViewById(R.id.rl_position15);
        boardCell16 = findViewById(R.id.rl_position16);
        boardCell17 = findViewById(R.id.rl_position17);
        boardCell18 = findViewById(R.id.rl_position18);
        boardCell19 = findViewById(R.id.rl_position19);
        boardCell20 = findViewById(R.id.rl_position20);
        boardCell21 = findViewById(R.id.rl_position21);
        boardCell22 = findViewById(R.id.rl_position22);
        boardCell23 = findViewById(R.id.rl_position23);
        boardCell24 = findViewById(R.id.rl_position24);
        boardCell25 = findViewById(R.id.rl_position25);
        boardCell26 = findViewById(R.id.rl_position26);
        boardCell27 = findViewById(R.id.rl_position27);
        boardCell28 = findViewById(R.id.rl_position28);
        boardCell29 = findViewById(R.id.rl_position29);
        boardCell30 = findViewById(R.id.rl_position30);
        boardCell31 = findViewById(R.id.rl_position31);
        boardCell32 = findViewById(R.id.rl_position32);
        boardCell33 = findViewById(R.id.rl_position33);
        boardCell34 = findViewById(R.id.rl_position34);
        boardCell35 = findViewById(R.id.rl_position35);
        boardCell36 = findViewById(R.id.rl_position36);
        boardCell37 = findViewById(R.id.rl_position37);
        boardCell38 = findViewById(R.id.rl_position38);
        boardCell39 = findViewById(R.id.rl_position39);
        boardCell40 = findViewById(R.id.rl_position40);
        boardCell41 = findViewById(R.id.rl_position41);
        boardCell42 = findViewById(R.id.rl_position42);
        boardCell43 = findViewById(R.id.rl_position43);
        boardCell44 = findViewById(R.id.rl_position44);
        boardCell45 = findViewById(R.id.rl_position45);
        boardCell46 = findViewById(R.id.rl_position46);
        boardCell47 = findViewById(R.id.rl_position47);
        boardCell48 = findViewById(R.id.rl_position48);
        boardCell49 = findViewById(R.id.rl_position49);
        boardCell50 = findViewById(R.id.rl_position50);
        boardCell51 = findViewById(R.id.rl_position51);
        boardCell52 = findViewById(R.id.rl_position52);
        boardCell53 = findViewById(R.id.rl_position53);
        boardCell54 = findViewById(R.id.rl_position54);
        boardCell55 = findViewById(R.id.rl_position55);
        boardCell56 = findViewById(R.id.rl_position56);
        boardCell57 = findViewById(R.id.rl_position57);
        boardCell58 = findViewById(R.id.rl_position58);
        boardCell59 = findViewById(R.id.rl_position59);
        boardCell60 = findViewById(R.id.rl_position60);
        boardCell61 = findViewById(R.id.rl_position61);
        boardCell62 = findViewById(R.id.rl_position62);
        boardCell63 = findViewById(R.id.rl_position63);
        boardCell64 = findViewById(R.id.rl_position64);
        boardCell65 = findViewById(R.id.rl_position65);
        boardCell66 = findViewById(R.id.rl_position66);
        boardCell67 = findViewById(R.id.rl_position67);
        boardCell68 = findViewById(R.id.rl_position68);
        boardCell69 = findViewById(R.id.rl_position69);
        boardCell70 = findViewById(R.id.rl_position70);
        boardCell71 = findViewById(R.id.rl_position71);
        boardCell72 = findViewById(R.id.rl_position72);
        boardCell73 = findViewById(R.id.rl_position73);
        boardCell74 = findViewById(R.id.rl_position74);
        boardCell75 = findViewById(R.id.rl_position75);
        boardCell76 = findViewById(R.id.rl_position76);
        boardCell77 = findViewById(R.id.rl_position77);
        boardCell78 = findViewById(R.id.rl_position78);
        boardCell79 = findViewById(R.id.rl_position79);
        boardCell80 = findViewById(R.id.rl_position80);
        boardCell81 = findViewById(R.id.rl_position81);
        boardCell82 = findViewById(R.id.rl_position82);
        boardCell83 = findViewById(R.id.rl_position83);
        boardCell84 = findViewById(R.id.rl_position84);
        boardCell85 = findViewById(R.id.rl_position85);
        boardCell86 = findViewById(R.id.rl_position86);
        boardCell87 = findViewById(R.id.rl_position87);
        boardCell88 = findViewById(R.id.rl_position88);
        boardCell89 = findViewById(R.id.rl_position89);
        boardCell90 = findViewById(R.id.rl_position90);
        boardCell91 = findViewById(R.id.rl_position91);
        boardCell92 = findViewById(R.id.rl_position92);
        boardCell93 = findViewById(R.id.rl_position93);
        boardCell94 = findViewById(R.id.rl_position94);
        boardCell95 = findViewById(R.id.rl_position95);
        boardCell96 = findViewById(R.id.rl_position96);
        boardCell97 = findViewById(R.id.rl_position97);
        boardCell98 = findViewById(R.id.rl_position98);
        boardCell99 = findViewById(R.id.rl_position99);
        boardCell100 = findViewById(R.id.rl_position100);
        diceButton = findViewById(R.id.img_view_dice_play);
        TextView tv2 = findViewById(R.id.tv2);

        coin5Player1Icon = findViewById(R.id.iv_coin5_corner_player1);
        coin5Player2Icon = findViewById(R.id.iv_coin5_corner_player2);
        coin48Player1Icon = findViewById(R.id.iv_coin48_corner_player1);
        coin48Player2Icon = findViewById(R.id.iv_coin48_corner_player2);
        coin60Player2Icon = findViewById(R.id.iv_coin60_corner_player2);
        coin60Player1Icon = findViewById(R.id.iv_coin60_corner_player1);
        coin65Player1Icon = findViewById(R.id.iv_coin65_corner_player1);
        coin65Player2Icon = findViewById(R.id.iv_coin65_corner_player2);
        coin71Player1Icon = findViewById(R.id.iv_coin71_corner_player1);
        coin71Player2Icon = findViewById(R.id.iv_coin71_corner_player2);
        coin95Player1Icon = findViewById(R.id.iv_coin95_corner_player1);
        coin95Player2Icon = findViewById(R.id.iv_coin95_corner_player2);
        coin26Player1Icon = findViewById(R.id.iv_coin26_corner_player1);
        coin26Player2Icon = findViewById(R.id.iv_coin26_corner_player2);
        coin11Player1Icon = findViewById(R.id.iv_coin11_corner_player1);
        coin11Player2Icon = findViewById(R.id.iv_coin11_corner_player2);
        coin93Player1Icon = findViewById(R.id.iv_coin93_corner_player1);
        coin93Player2Icon = findViewById(R.id.iv_coin93_corner_player2);
        coin82Player1Icon = findViewById(R.id.iv_coin82_corner_player1);
        coin82Player2Icon = findViewById(R.id.iv_coin82_corner_player2);
        coin17Player1Icon = findViewById(R.id.iv_coin17_corner_player1);
        coin17Player2Icon = findViewById(R.id.iv_coin17_corner_player2);
        coin84Player1Icon = findViewById(R.id.iv_coin84_corner_player1);
        coin84Player2Icon = findViewById(R.id.iv_coin84_corner_player2);

        coinLayout5 = findViewById(R.id.rl_coin_position5);
        coinLayout48 = findViewById(R.id.rl_coin_position48);
        coinLayout60 = findViewById(R.id.rl_coin_position60);
        coinLayout65 = findViewById(R.id.rl_coin_position65);
        coinLayout71 = findViewById(R.id.rl_coin_position71);
        coinLayout95 = findViewById(R.id.rl_coin_position_95);
        coinLayout84 = findViewById(R.id.rl_coin_position_84);
        coinLayout26 = findViewById(R.id.rl_coin_position26);
        coinLayout17 = findViewById(R.id.rl_coin_position17);
        coinLayout11 = findViewById(R.id.rl_coin_position11);
        coinLayout93 = findViewById(R.id.rl_coin_position_93);
        coinLayout82 = findViewById(R.id.rl_coin_position_82);
        coinLayout52 = findViewById(R.id.rl_coin_position52);
        coinLayout38 = findViewById(R.id.rl_coin_position38);
        coinLayout74 = findViewById(R.id.rl_coin_position74);

        redCard9Player1Icon = findViewById(R.id.iv_red_card9_corner_player1);
        redCard9Player2Icon = findViewById(R.id.iv_red_card9_corner_player2);
        redCard32Player1Icon = findViewById(R.id.iv_red_card32_corner_player1);
        redCard32Player2Icon = findViewById(R.id.iv_red_card32_corner_player2);
        redCard44Player1Icon = findViewById(R.id.iv_red_card44_corner_player1);
        redCard44Player2Icon = findViewById(R.id.iv_red_card44_corner_player2);
        redCard97Player1Icon = findViewById(R.id.iv_red_card97_corner_player1);
        redCard97Player2Icon = findViewById(R.id.iv_red_card97_corner_player2);

        blackCard3Player1Icon = findViewById(R.id.iv_black_card3_corner_player1);
        blackCard3Player2Icon = findViewById(R.id.iv_black_card3_corner_player2);
        blackCard50Player1Icon = findViewById(R.id.iv_black_card50_corner_player1);
        blackCard50Player2Icon = findViewById(R.id.iv_black_card50_corner_player2);
        blackCard62Player1Icon = findViewById(R.id.iv_black_card62_corner_player1);
        blackCard62Player2Icon = findViewById(R.id.iv_black_card62_corner_player2);
        blackCard78Player1Icon = findViewById(R.id.iv_black_card78_corner_player1);
        blackCard78Player2Icon = findViewById(R.id.iv_black_card78_corner_player2);

        redCardLayout9 = findViewById(R.id.rl_red_card_position9);
        redCardLayout32 = findViewById(R.id.rl_red_card_position32);
        redCardLayout44 = findViewById(R.id.rl_red_card_position44);
        redCardLayout97 = findViewById(R.id.rl_red_card_position97);

        blackCardLayout3 = findViewById(R.id.rl_black_card_position3);
        blackCardLayout62 = findViewById(R.id.rl_black_card_position62);
        blackCardLayout50 = findViewById(R.id.rl_black_card_position50);
        blackCardLayout78 = findViewById(R.id.rl_black_card_position78);

        progressPlayer2 = findViewById(R.id.progressbar_player2);
        progressPlayer1 = findViewById(R.id.progressbar_player1);
        turnText = findViewById(R.id.tv_player_turn);
        turnMissedLayout = findViewById(R.id.ll_info_screen_turn_missed);

        playerImage = findViewById(R.id.imageViewPlayer);
        player1Piece = findViewById(R.id.imageViewPlayer1);
        player2Piece = findViewById(R.id.imageViewPlayer2);
        playerImage.setOnClickListener(this);
        player1Piece.setOnClickListener(this);
        diceButton.setOnClickListener(this);
        quitGameButton.setOnClickListener(this);
        soundToggleButton.setOnClickListener(this);
        player2Piece.setOnClickListener(this);
        tv_cancel_info.setOnClickListener(this);
        tv_cancel_info_pouch.setOnClickListener(this);
        tv_cancel_black_card.setOnClickListener(this);
        tv_cancel_red_card.setOnClickListener(this);

        coinLayout5.setOnClickListener(this);
        coinLayout11.setOnClickListener(this);
        coinLayout17.setOnClickListener(this);
        coinLayout26.setOnClickListener(this);
        coinLayout48.setOnClickListener(this);
        coinLayout60.setOnClickListener(this);
        coinLayout65.setOnClickListener(this);
        coinLayout65.setOnClickListener(this);
        coinLayout71.setOnClickListener(this);
        coinLayout82.setOnClickListener(this);
        coinLayout84.setOnClickListener(this);
        coinLayout93.setOnClickListener(this);
        coinLayout95.setOnClickListener(this);
        coinLayout38.setOnClickListener(this);
        coinLayout52.setOnClickListener(this);
        coinLayout74.setOnClickListener(this);

        redCardLayout9.setOnClickListener(this);
        redCardLayout32.setOnClickListener(this);
        redCardLayout44.setOnClickListener(this);
        redCardLayout97.setOnClickListener(this);

        blackCardLayout3.setOnClickListener(this);
        blackCardLayout50.setOnClickListener(this);
        blackCardLayout62.setOnClickListener(this);
        blackCardLayout78.setOnClickListener(this);

        player1Layout.setOnClickListener(this);
        player2Layout.setOnClickListener(this);

        quitMatchButton.setOnClickListener(this);
    }

    /**
     * Pouch info has its own panel; the shared info panel is hidden so only one shows.
     */
    private void showPouchInfo() {
        infoScreenLayout.setVisibility(View.INVISIBLE);
        pouchInfoLayout.setVisibility(View.VISIBLE);
        infoLine6.setText("- Value : " + pouchValue);
    }

    /**
     * Each card counts one and plays the coin sound. Same taken rule as collectCoin: player 1
     * always, player 2 only in multiplayer, challenge or online matches. The black-card map must
     * hold the cell.
     */
    private void collectBlackCard(int cell, ImageView playerSelected) {
        switch (playerSelected.getId()) {
            case R.id.imageViewPlayer1:
                if (!blackCardTileMap.get(cell).isCollectedByPlayerOne()) {
                    player1BlackCards++;
                    soundEvents.setValue("playCoinCollectedSound");
                    showCollectedValueText(cell);
                    updatePlayer1BlackCardText();
                }
                break;
            case R.id.imageViewPlayer2:
                if (isMultiplayerMatch ? !blackCardTileMap.get(Integer.valueOf(cell)).isCollectedByPlayerTwo()
                        : isChallengeMatch ? !blackCardTileMap.get(Integer.valueOf(cell)).isCollectedByPlayerTwo()
                        : isOpponentOnline && !blackCardTileMap.get(Integer.valueOf(cell)).isCollectedByPlayerTwo()) {
                    player2BlackCards++;
                    soundEvents.setValue("playCoinCollectedSound");
                    showCollectedValueText(cell);
                    updatePlayer2BlackCardText();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Runs on an io thread. Event names must match the strings passed to soundEvents exactly,
     * including "playLoosingScreenSound"; unknown names are ignored.
     */
    private void handleSoundEvent(String event) {
        switch (event) {
            case "diceSoundPlay":
                playDiceRollSound();
                break;
            case "stopDicePlaySound":
                stopDiceRollSound();
                break;
            case "pieceMoveSound":
                playPieceMoveSound();
                break;
            case "stopPieceMoveSound":
                stopPieceMoveSound();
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
            case "stopLadderClimbSound":
                stopLadderClimbSound();
                break;
            case "playSnakeBiteSound":
                playSnakeBiteSound();
                break;
            case "stopSnakeBiteSound":
                stopSnakeBiteSound();
                break;
            case "playKillPlayerSound":
                playKillPlayerSound();
                break;
            case "stopKillPlayerSound":
                stopKillPlayerSound();
                break;
            case "playAntiPoisonCollectedSound":
                playAntiPoisonCollectedSound();
                break;
            case "playCoinCollectedSound":
                playCoinCollectedSound();
                break;
            case "playPouchOfCoinsCollectedSound":
                playPouchCollectedSound();
                break;
            case "playDrinkAntiPoisonSound":
                playDrinkAntiPoisonSound();
                break;
            default:
                break;
        }
    }

    /**
     * Black-card entries keyed by cell, each given the cell's two markers and its container, which
     * the mark and hide methods read back later.
     */
    private void createBlackCardMap() {
        blackCardTileMap = new HashMap<>();
        blackCardTileMap.put(3, new BoardSlot(false, false, 3, blackCard3Player1Icon, blackCard3Player2Icon, blackCardLayout3));
        blackCardTileMap.put(50, new BoardSlot(false, false, 50, blackCard50Player1Icon, blackCard50Player2Icon, blackCardLayout50));
        blackCardTileMap.put(62, new BoardSlot(false, false, 62, blackCard62Player1Icon, blackCard62Player2Icon, blackCardLayout62));
        blackCardTileMap.put(78, new BoardSlot(false, false, 78, blackCard78Player1Icon, blackCard78Player2Icon, blackCardLayout78));
    }

    /**
     * Flashes "<name> Turn" for player 2 when player 1's clock runs out, then hides it after the
     * usual delay.
     */
    private void showPlayer2TurnMessage() {
        turnMissedLayout.setVisibility(View.VISIBLE);
        turnText.setText(player2NameText.getText().toString() + " Turn");
        hideTurnMissedLater();
    }

    /**
     * Adds the mode's base amount to coins: MAX_COINS in multiplayer, the entry fee in a
     * challenge, MIN_COINS against the computer, and nothing online. showLosingScreen passes 0, so
     * an online loss reports "0". Example: an entry fee of "500" in a challenge gives "500".
     */
    private String getMatchCoinsText(int coins) {
        if (isMultiplayerMatch) {
            coins += AppConfig.MAX_COINS;
        } else if (isChallengeMatch) {
            coins += Integer.valueOf(preferences.getString("entryFee")).intValue();
        } else if (!isOpponentOnline) {
            coins += AppConfig.MIN_COINS;
        }
        return String.valueOf(coins);
    }

    /**
     * Same rule as collectBlackCard, applied to red cards.
     */
    private void collectRedCard(int cell, ImageView playerSelected) {
        switch (playerSelected.getId()) {
            case R.id.imageViewPlayer1:
                if (!redCardTileMap.get(cell).isCollectedByPlayerOne()) {
                    player1RedCards++;
                    soundEvents.setValue("playCoinCollectedSound");
                    showCollectedValueText(cell);
                    updatePlayer1RedCardText();
                }
                break;
            case R.id.imageViewPlayer2:
                if (isMultiplayerMatch ? !redCardTileMap.get(Integer.valueOf(cell)).isCollectedByPlayerTwo()
                        : isChallengeMatch ? !redCardTileMap.get(Integer.valueOf(cell)).isCollectedByPlayerTwo()
                        : isOpponentOnline && !redCardTileMap.get(Integer.valueOf(cell)).isCollectedByPlayerTwo()) {
                    player2RedCards++;
                    soundEvents.setValue("playCoinCollectedSound");
                    showCollectedValueText(cell);
                    updatePlayer2RedCardText();
                }
                break;
            default:
                break;
        }
    }

    /**
     * The body must contain the literal "sussess", matched exactly as written; a non-null body
     * without it is handled as any other status. With status "200" and that message, the arrow
     * blinks and the dice unlock. Any other status, or JSON that fails to parse, shows the
     * no-internet layout but still starts the timer, so the turn can expire. A null body rolls for
     * the opponent instead.
     */
    private void handleMyTurnResponse(String response) {
        if (response != null) {
            if (response.contains("sussess")) {
                try {
                    JSONObject responseJson = new JSONObject(response);
                    if (responseJson.getString("status").equals("200") && responseJson.getString("message").equals("sussess")) {
                        if (noInternetLayout.getVisibility() == View.VISIBLE) {
                            noInternetLayout.setVisibility(View.INVISIBLE);
                        }
                        blinkTurnArrow();
                        enableDiceButton();
                    } else {
                        noInternetLayout.setVisibility(View.VISIBLE);
                    }
                    startPlayer1Timer();
                } catch (JSONException e) {
                    noInternetLayout.setVisibility(View.VISIBLE);
                    startPlayer1Timer();
                }
            } else {
                noInternetLayout.setVisibility(View.VISIBLE);
                startPlayer1Timer();
            }
        } else {
            noInternetLayout.setVisibility(View.VISIBLE);
            scheduleOpponentAutoRoll();
        }
    }

    /**
     * Coin entries keyed by cell, each given the cell's two markers and its container, which the
     * mark and hide methods read back later.
     */
    private void createCoinMap() {
        coinTileMap = new HashMap<>();
        coinTileMap.put(5, new BoardCell(false, false, 5, coin5Player1Icon, coin5Player2Icon, coinLayout5));
        coinTileMap.put(48, new BoardCell(false, false, 48, coin48Player1Icon, coin48Player2Icon, coinLayout48));
        coinTileMap.put(60, new BoardCell(false, false, 60, coin60Player1Icon, coin60Player2Icon, coinLayout60));
        coinTileMap.put(71, new BoardCell(false, false, 71, coin71Player1Icon, coin71Player2Icon, coinLayout71));
        coinTileMap.put(84, new BoardCell(false, false, 84, coin84Player1Icon, coin84Player2Icon, coinLayout84));
        coinTileMap.put(26, new BoardCell(false, false, 26, coin26Player1Icon, coin26Player2Icon, coinLayout26));
        coinTileMap.put(11, new BoardCell(false, false, 11, coin11Player1Icon, coin11Player2Icon, coinLayout11));
        coinTileMap.put(93, new BoardCell(false, false, 93, coin93Player1Icon, coin93Player2Icon, coinLayout93));
    }

    /**
     * Flashes "<name> Turn" for player 1 when player 2's clock runs out.
     */
    private void showPlayer1TurnMessage() {
        turnMissedLayout.setVisibility(View.VISIBLE);
        turnText.setText(player1NameText.getText().toString() + " Turn");
        hideTurnMissedLater();
    }

    /**
     * Adds the same base amounts as getMatchCoinsText to the winner's collected coins. Example:
     * player 1 wins online with 900 coins, giving "900"; against the computer the result would be
     * 900 plus MIN_COINS.
     */
    private String getWinnerCoinsText(int coins) {
        int bonus;
        if (isMultiplayerMatch) {
            bonus = AppConfig.MAX_COINS;
            coins += bonus;
        } else if (isChallengeMatch) {
            bonus = Integer.valueOf(preferences.getString("entryFee"));
            coins += bonus;
        } else if (!isOpponentOnline) {
            bonus = AppConfig.MIN_COINS;
            coins += bonus;
        }
        return String.valueOf(coins);
    }

    /**
     * Player 1's take is always recorded and marked. Player 2's is recorded only in multiplayer,
     * challenge or online matches; otherwise the method returns without showing any marker.
     */
    private void markBlackCardCollected(int cell, ImageView playerSelected) {
        ImageView icon;
        switch (playerSelected.getId()) {
            case R.id.imageViewPlayer1: {
                BoardSlot slot = blackCardTileMap.get(cell);
                slot.setCollectedByPlayerOne(true);
                icon = slot.getFirstImage();
                break;
            }
            case R.id.imageViewPlayer2:
                if (isMultiplayerMatch || isChallengeMatch || isOpponentOnline) {
                    BoardSlot slot = blackCardTileMap.get(cell);
                    slot.setCollectedByPlayerTwo(true);
                    icon = slot.getSecondImage();
                    break;
                }
                return;
            default:
                return;
        }
        icon.setVisibility(View.VISIBLE);
        hideBlackCardIfTaken(cell);
    }

    /**
     * Every path past the marker check ends in scheduleOpponentAutoRoll, so player 2's roll is
     * made locally whatever the server answers; the answer only toggles the no-internet layout. A
     * body without the marker shows that layout and schedules the roll too.
     */
    private void handleOpponentTurnResponse(String response) {
        if (response != null) {
            if (!response.contains("sussess")) {
                noInternetLayout.setVisibility(View.VISIBLE);
                scheduleOpponentAutoRoll();
                return;
            }
            try {
                JSONObject responseJson = new JSONObject(response);
                if (responseJson.getString("status").equals("200") && responseJson.getString("message").equals("sussess")) {
                    if (noInternetLayout.getVisibility() == View.VISIBLE) {
                        noInternetLayout.setVisibility(View.INVISIBLE);
                    }
                } else {
                    noInternetLayout.setVisibility(View.VISIBLE);
                }
                scheduleOpponentAutoRoll();
                return;
            } catch (JSONException e) {
            }
        }
        // Reached with a null body or a body that failed to parse: the layout shows and player 2's
        // roll is scheduled anyway.
        noInternetLayout.setVisibility(View.VISIBLE);
        scheduleOpponentAutoRoll();
    }

    /**
     * SparseArray.get returns null for a missing key, so only the four pouch cells may be looked
     * up.
     */
    private void createPouchMap() {
        pouchTileMap = new SparseArray<>();
        pouchTileMap.put(65, new PlayerSlot(false, false, 65, coin65Player1Icon, coin65Player2Icon, coinLayout65));
        pouchTileMap.put(95, new PlayerSlot(false, false, 95, coin95Player1Icon, coin95Player2Icon, coinLayout95));
        pouchTileMap.put(17, new PlayerSlot(false, false, 17, coin17Player1Icon, coin17Player2Icon, coinLayout17));
        pouchTileMap.put(82, new PlayerSlot(false, false, 82, coin82Player1Icon, coin82Player2Icon, coinLayout82));
    }

    /**
     * Starts player 1's clock. While paused nothing starts. Otherwise any running timer is
     * cancelled first, so calling this twice restarts the clock instead of running two.
     */
    private void startPlayer1Timer() {
        if (isPaused) {
            return;
        }
        cancelTurnTimers();
        progressPlayer1.setProgress(0);
        player1Timer = new CountDownTimer(AppConfig.TURN_TIMER_DURATION_MS, AppConfig.TURN_TIMER_INTERVAL_MS) {
            @Override
            public void onFinish() {
                // Expiry counts as a finished move with roll 0, so the turn passes and player 2's
                // name flashes as the new turn begins.
                timerTicks = 0;
                isPlayer1Turn = false;
                player1Timer = null;
                hideTurnArrow();
                showPlayer2TurnMessage();
                endPlayer1Move(0);
            }

            @Override
            public void onTick(long millisUntilFinished) {
                timerTicks++;
                int duration = (int) AppConfig.TURN_TIMER_DURATION_MS;
                int interval = (int) AppConfig.TURN_TIMER_INTERVAL_MS;
                // Progress in percent. With a duration ten times the interval there are ten ticks,
                // each adding 10. Integer division rounds uneven ratios down.
                progressPlayer1.setProgress(timerTicks * 100 / (duration / interval));
            }
        }.start();
    }

    /**
     * Player 1's take is always recorded; player 2's only in multiplayer, challenge or online
     * matches. The hide check runs after each record.
     */
    private void markCoinCollected(int cell, ImageView playerSelected) {
        ImageView icon;
        switch (playerSelected.getId()) {
            case R.id.imageViewPlayer1: {
                BoardCell slot = coinTileMap.get(cell);
                slot.setCollectedByPlayerOne(true);
                icon = slot.getFirstImage();
                break;
            }
            case R.id.imageViewPlayer2:
                if (isMultiplayerMatch || isChallengeMatch || isOpponentOnline) {
                    BoardCell slot = coinTileMap.get(cell);
                    slot.setCollectedByPlayerTwo(true);
                    icon = slot.getSecondImage();
                    break;
                }
                return;
            default:
                return;
        }
        icon.setVisibility(View.VISIBLE);
        hideCoinIfTaken(cell);
    }

    /**
     * Each event gets its own thread, so socket work stays off the main thread and separate sends
     * have no fixed order. The message is a JSON object of type "event". A failure is printed and
     * dropped.
     */
    private void sendGameEvent(String event) {
        new Thread(() -> {
            try {
                socketReader.connect();
                socketReader.sendMessage(new JSONObject().put("type", "event").put("event", event).toString());
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }).start();
    }

    private boolean isAntiPoisonCell(int currentPosition) {
        int[] cells = this.antiPoisonCells;
        boolean contains = false;
        for (int cell : cells) {
            if (currentPosition == cell) {
                contains = true;
                break;
            }
        }
        return contains;
    }

    /**
     * Six ladder rows, start to end: 7→13, 20→80, 24→36, 33→55, 43→77, 72→87. Every value is
     * stored as a string and parsed back with Integer.valueOf when a ladder is climbed.
     */
    private void insertLadders() {
        ContentValues ladder1 = new ContentValues();
        ladder1.put("col_start_point", "7");
        ladder1.put("col_end_point", "13");
        ladder1.put("col_start_x", "14");
        ladder1.put("col_start_y", "8");
        ladder1.put("col_parallel_start", "14");
        ladder1.put("col_parallel_end", "7");
        ladder1.put("col_width", "0");
        ladder1.put("col_height", "0");
        ladder1.put("col_image_name", "0");
        databaseHelper.insertLadder(getApplicationContext(), ladder1);

        ContentValues ladder2 = new ContentValues();
        ladder2.put("col_start_point", "20");
        ladder2.put("col_end_point", "80");
        ladder2.put("col_start_x", "80");
        ladder2.put("col_start_y", "2");
        ladder2.put("col_parallel_start", "79");
        ladder2.put("col_parallel_end", "19");
        ladder2.put("col_width", "0");
        ladder2.put("col_height", "0");
        ladder2.put("col_image_name", "0");
        databaseHelper.insertLadder(getApplicationContext(), ladder2);

        ContentValues ladder3 = new ContentValues();
        ladder3.put("col_start_point", "24");
        ladder3.put("col_end_point", "36");
        ladder3.put("col_start_x", "37");
        ladder3.put("col_start_y", "6");
        ladder3.put("col_parallel_start", "25");
        ladder3.put("col_parallel_end", "37");
        ladder3.put("col_width", "0");
        ladder3.put("col_height", "0");
        ladder3.put("col_image_name", "0");
        databaseHelper.insertLadder(getApplicationContext(), ladder3);

        ContentValues ladder4 = new ContentValues();
        ladder4.put("col_start_point", "33");
        ladder4.put("col_end_point", "55");
        ladder4.put("col_start_x", "55");
        ladder4.put("col_start_y", "4");
        ladder4.put("col_parallel_start", "53");
        ladder4.put("col_parallel_end", "35");
        ladder4.put("col_width", "0");
        ladder4.put("col_height", "0");
        ladder4.put("col_image_name", "0");
        databaseHelper.insertLadder(getApplicationContext(), ladder4);

        ContentValues ladder5 = new ContentValues();
        ladder5.put("col_start_point", "43");
        ladder5.put("col_end_point", "77");
        ladder5.put("col_start_x", "78");
        ladder5.put("col_start_y", "2");
        ladder5.put("col_parallel_start", "44");
        ladder5.put("col_parallel_end", "78");
        ladder5.put("col_width", "0");
        ladder5.put("col_height", "0");
        ladder5.put("col_image_name", "0");
        databaseHelper.insertLadder(getApplicationContext(), ladder5);

        ContentValues ladder6 = new ContentValues();
        ladder6.put("col_start_point", "72");
        ladder6.put("col_end_point", "87");
        ladder6.put("col_start_x", "87");
        ladder6.put("col_start_y", "1");
        ladder6.put("col_parallel_start", "74");
        ladder6.put("col_parallel_end", "89");
        ladder6.put("col_width", "0");
        ladder6.put("col_height", "0");
        ladder6.put("col_image_name", "0");
        databaseHelper.insertLadder(getApplicationContext(), ladder6);
    }

    /**
     * Player 2's clock, built like startPlayer1Timer. On expiry the turn returns to player 1 and
     * player 1's name flashes.
     */
    private void startPlayer2Timer() {
        if (isPaused) {
            return;
        }
        cancelTurnTimers();
        progressPlayer2.setProgress(0);
        player2Timer = new CountDownTimer(AppConfig.TURN_TIMER_DURATION_MS, AppConfig.TURN_TIMER_INTERVAL_MS) {
            @Override
            public void onFinish() {
                isPlayer1Turn = true;
                timerTicks = 0;
                player2Timer = null;
                hideTurnArrow();
                showPlayer1TurnMessage();
                endPlayer2Move(0);
            }

            @Override
            public void onTick(long millisUntilFinished) {
                timerTicks++;
                int duration = (int) AppConfig.TURN_TIMER_DURATION_MS;
                int interval = (int) AppConfig.TURN_TIMER_INTERVAL_MS;
                progressPlayer2.setProgress(timerTicks * 100 / (duration / interval));
            }
        }.start();
    }

    /**
     * Player 1's take is always recorded. For player 2, multiplayer and challenge set the flag,
     * show the marker and run the hide check inline; an online match does the same through the
     * shared tail. With none of the three set, nothing is recorded.
     */
    private void markPouchCollected(int cell, ImageView playerSelected) {
        ImageView icon;
        switch (playerSelected.getId()) {
            case R.id.imageViewPlayer1: {
                PlayerSlot slot = pouchTileMap.get(cell);
                slot.setCollectedByPlayerOne(true);
                icon = slot.getFirstImage();
                break;
            }
            case R.id.imageViewPlayer2:
                if (isMultiplayerMatch) {
                    PlayerSlot slot = pouchTileMap.get(cell);
                    slot.setCollectedByPlayerTwo(true);
                    slot.getSecondImage().setVisibility(View.VISIBLE);
                    hidePouchIfTaken(cell);
                }
                if (isChallengeMatch) {
                    PlayerSlot slot = pouchTileMap.get(cell);
                    slot.setCollectedByPlayerTwo(true);
                    slot.getSecondImage().setVisibility(View.VISIBLE);
                    hidePouchIfTaken(cell);
                }
                if (isOpponentOnline) {
                    PlayerSlot slot = pouchTileMap.get(cell);
                    slot.setCollectedByPlayerTwo(true);
                    icon = slot.getSecondImage();
                    break;
                }
                return;
            default:
                return;
        }
        icon.setVisibility(View.VISIBLE);
        hidePouchIfTaken(cell);
    }

    /**
     * Shows the losing fragment with the match statistics as its arguments. matchDuration is end
     * minus start, so matchEndTime must be stamped first, as movePlayer2 does. A multiplayer loss
     * is shown as the other player's win instead.
     */
    private void showLosingScreen(String losingPlayerName) {
        soundEvents.setValue("playLoosingScreenSound");
        this.matchStatus = 0;
        matchDuration = matchEndTime - matchStartTime;
        if (isChallengeMatch) {
            preferences.setBoolean("isChallenge", false);
            String durationText = String.valueOf(matchDuration);
            String winningPlayerName;
            int score;
            // The loser is matched against the saved player1Name, and the score sent is the
            // loser's cell. movePlayer2 passes player1Name, so the winner is player 2 and the
            // score is player 1's position.
            if (losingPlayerName.equals(preferences.getString("player1Name"))) {
                winningPlayerName = preferences.getString("player2Name");
                score = player1Position;
            } else {
                winningPlayerName = preferences.getString("player1Name");
                score = player2Position;
            }
            String playerScore = String.valueOf(score);
            String winningCoins = getMatchCoinsText(0);
            String scoreText = player2Position + "-" + player1Position;
            String turnsPlayed = String.valueOf(player1TurnsPlayed);
            String antiPoisonUsed = String.valueOf(player1AntiPoisonUsed);
            String snakeBites = String.valueOf(player1SnakeBites);
            String ladderClimbed = String.valueOf(player1LadderClimbs);
            String killedOpponent = String.valueOf(player1KillCount);
            String killedByOpponent = String.valueOf(player2KillCount);
            clearMoveAnimations();
            FragmentManager fragmentManager = getSupportFragmentManager();
            OnlineLosingScreenFragment losingScreen = new OnlineLosingScreenFragment();
            Bundle bundle = new Bundle();
            bundle.putString("loosinggPlayerName", losingPlayerName);
            bundle.putString("winningPlayerName", winningPlayerName);
            bundle.putString("player1Score", String.valueOf(player1Position));
            bundle.putString("player2Score", String.valueOf(player2Position));
            bundle.putString("replayCoins", preferences.getString("entryFee"));
            bundle.putString("winningPlayerCoins", winningCoins);
            bundle.putString("turnsPlayed", turnsPlayed);
            bundle.putString("antiPoisonUsed", antiPoisonUsed);
            bundle.putString("snakeBites", snakeBites);
            bundle.putString("ladderClimbed", ladderClimbed);
            bundle.putString("youKilledOpp", killedOpponent);
            bundle.putString("OppKilledYou", killedByOpponent);
            bundle.putString("matchType", String.valueOf(matchType));
            bundle.putString("matchStatus", String.valueOf(this.matchStatus));
            bundle.putString("redCards", "0");
            bundle.putString("blackCards", "0");
            bundle.putString("matchDuration", durationText);
            bundle.putString("playerScore", playerScore);
            // Disposing the composite cancels pending setup and sound observers before the
            // fragment appears.
            disposables.dispose();
            losingScreen.setArguments(bundle);
            losingScreen.show(fragmentManager, "Loosing  Screen");
            bundle.putString("entryfee", "0");
        } else if (isOpponentOnline) {
            String durationText = String.valueOf(matchDuration);
            String winningPlayerName;
            int score;
            if (losingPlayerName.equals(preferences.getString("player1Name"))) {
                winningPlayerName = preferences.getString("player2Name");
                score = player1Position;
            } else {
                winningPlayerName = preferences.getString("player1Name");
                score = player2Position;
            }
            String playerScore = String.valueOf(score);
            String winningCoins = getMatchCoinsText(0);
            String scoreText = player2Position + "-" + player1Position;
            String turnsPlayed = String.valueOf(player1TurnsPlayed);
            String antiPoisonUsed = String.valueOf(player1AntiPoisonUsed);
            String snakeBites = String.valueOf(player1SnakeBites);
            String ladderClimbed = String.valueOf(player1LadderClimbs);
            String killedOpponent = String.valueOf(player1KillCount);
            String killedByOpponent = String.valueOf(player2KillCount);
            clearMoveAnimations();
            FragmentManager fragmentManager = getSupportFragmentManager();
            OnlineLosingScreenFragment losingScreen = new OnlineLosingScreenFragment();
            Bundle bundle = new Bundle();
            bundle.putString("loosinggPlayerName", losingPlayerName);
            bundle.putString("winningPlayerName", winningPlayerName);
            bundle.putString("player1Score", String.valueOf(player1Position));
            bundle.putString("player2Score", String.valueOf(player2Position));
            bundle.putString("replayCoins", preferences.getString("entryFee"));
            bundle.putString("winningPlayerCoins", winningCoins);
            bundle.putString("turnsPlayed", turnsPlayed);
            bundle.putString("antiPoisonUsed", antiPoisonUsed);
            bundle.putString("snakeBites", snakeBites);
            bundle.putString("ladderClimbed", ladderClimbed);
            bundle.putString("youKilledOpp", killedOpponent);
            bundle.putString("OppKilledYou", killedByOpponent);
            bundle.putString("matchType", String.valueOf(matchType));
            bundle.putString("matchStatus", String.valueOf(this.matchStatus));
            bundle.putString("redCards", "0");
            bundle.putString("blackCards", "0");
            bundle.putString("matchDuration", durationText);
            bundle.putString("playerScore", playerScore);
            disposables.dispose();
            losingScreen.setArguments(bundle);
            losingScreen.show(fragmentManager, "Loosing  Screen");
            bundle.putString("entryfee", "0");
        } else {
            boolean multiplayer = isMultiplayerMatch;
            if (!multiplayer) {
                // Inside this branch multiplayer is false, so the replay cost is "50".
                String replayCoins = multiplayer ? "100" : "50";
                // Against the computer, a loser named "Comp" means player 1 won; any other name
                // makes player 2 the winner.
                String winningPlayerName = losingPlayerName.equals("Comp") ? preferences.getString("player1Name") : preferences.getString("player2Name");
                String playerScore = String.valueOf(player1Position);
                String winningCoins = getMatchCoinsText(0);
                String scoreText = player1Position + "-" + player2Position;
                String turnsPlayed = String.valueOf(player1TurnsPlayed);
                String antiPoisonUsed = String.valueOf(player1AntiPoisonUsed);
                String snakeBites = String.valueOf(player1SnakeBites);
                String ladderClimbed = String.valueOf(player1LadderClimbs);
                String killedOpponent = String.valueOf(player2KillCount);
                String killedByOpponent = String.valueOf(player1KillCount);
                clearMoveAnimations();
                FragmentManager fragmentManager = getSupportFragmentManager();
                OnlineLosingScreenFragment losingScreen = new OnlineLosingScreenFragment();
                Bundle bundle = new Bundle();
                bundle.putString("loosinggPlayerName", losingPlayerName);
                bundle.putString("winningPlayerName", winningPlayerName);
                bundle.putString("player1Score", String.valueOf(player1Position));
                bundle.putString("player2Score", String.valueOf(player2Position));
                bundle.putString("replayCoins", replayCoins);
                bundle.putString("winningPlayerCoins", winningCoins);
                bundle.putString("turnsPlayed", turnsPlayed);
                bundle.putString("antiPoisonUsed", antiPoisonUsed);
                bundle.putString("snakeBites", snakeBites);
                bundle.putString("ladderClimbed", ladderClimbed);
                bundle.putString("youKilledOpp", killedOpponent);
                bundle.putString("OppKilledYou", killedByOpponent);
                bundle.putString("matchDuration", String.valueOf(matchDuration));
                bundle.putString("matchType", String.valueOf(matchType));
                bundle.putString("matchStatus", String.valueOf(this.matchStatus));
                bundle.putString("redCards", "0");
                bundle.putString("blackCards", "0");
                bundle.putString("playerScore", playerScore);
                disposables.dispose();
                losingScreen.setArguments(bundle);
                losingScreen.show(fragmentManager, "Loosing  Screen");
            } else {
                // A multiplayer loss becomes the other player's win, resolved through the saved
                // player1Name.
                showWinningScreen(losingPlayerName.equals(preferences.getString("player1Name"))
                        ? preferences.getString("player2Name") : preferences.getString("player1Name"));
            }
        }
    }

    /**
     * Black-card cells are kept in player2RedCardCells (a subset of 50, 78, 62, 3), and both
     * players' moves check them. The list must already be built by updateBoardCardLayout.
     */
    private boolean isBlackCardCell(int currentPosition) {
        if (player2RedCardCells.isEmpty()) {
            return false;
        }
        boolean contains = false;
        for (Integer cell : player2RedCardCells) {
            if (currentPosition == cell.intValue()) {
                contains = true;
                break;
            }
        }
        return contains;
    }

    /**
     * Red-card entries keyed by cell, the same shape as the other tile maps.
     */
    private void createRedCardMap() {
        redCardTileMap = new HashMap<>();
        redCardTileMap.put(9, new TileView(false, false, 9, redCard9Player1Icon, redCard9Player2Icon, redCardLayout9));
        redCardTileMap.put(32, new TileView(false, false, 32, redCard32Player1Icon, redCard32Player2Icon, redCardLayout32));
        redCardTileMap.put(44, new TileView(false, false, 44, redCard44Player1Icon, redCard44Player2Icon, redCardLayout44));
        redCardTileMap.put(97, new TileView(false, false, 97, redCard97Player1Icon, redCard97Player2Icon, redCardLayout97));
    }

    /**
     * Stops both clocks, empties both bars and hides the turn arrow. timerTicks resets only if a
     * timer object exists. The fields keep their cancelled timers, and cancel may be called on
     * them again.
     */
    private void cancelTurnTimers() {
        if (player1Timer != null) {
            player1Timer.cancel();
            timerTicks = 0;
        }
        if (player2Timer != null) {
            player2Timer.cancel();
            timerTicks = 0;
        }
        progressPlayer1.setProgress(0);
        progressPlayer2.setProgress(0);
        hideTurnArrow();
    }

    /**
     * Same recording rule as markBlackCardCollected, for red cards.
     */
    private void markRedCardCollected(int cell, ImageView playerSelected) {
        ImageView icon;
        switch (playerSelected.getId()) {
            case R.id.imageViewPlayer1: {
                TileView slot = redCardTileMap.get(cell);
                slot.setCollectedByPlayerOne(true);
                icon = slot.getFirstImage();
                break;
            }
            case R.id.imageViewPlayer2:
                if (isMultiplayerMatch || isChallengeMatch || isOpponentOnline) {
                    TileView slot = redCardTileMap.get(cell);
                    slot.setCollectedByPlayerTwo(true);
                    icon = slot.getSecondImage();
                    break;
                }
                return;
            default:
                return;
        }
        icon.setVisibility(View.VISIBLE);
        hideRedCardIfTaken(cell);
    }

    /**
     * Gathers the winner's statistics, picks the replay cost by mode (online "0", computer "50",
     * multiplayer "100", challenge the entry fee) and starts NewWinningScreen with them as extras.
     * This activity is not finished here.
     */
    private void showWinningScreen(String winningPlayerName) {
        soundEvents.setValue("playWinningScreenSound");
        matchDuration = matchEndTime - matchStartTime;
        this.matchStatus = 1;
        clearMoveAnimations();
        String replayCoins;
        if (isMultiplayerMatch) {
            replayCoins = "100";
        } else if (isChallengeMatch) {
            replayCoins = preferences.getString("entryFee");
            preferences.setBoolean("isChallenge", false);
        } else {
            replayCoins = isOpponentOnline ? "0" : "50";
        }
        String losingPlayerName;
        String winningCoins;
        String winningScore;
        String turnsPlayed;
        String antiPoisonUsed;
        String snakeBites;
        String ladderClimbed;
        String killedOpponent;
        String killedByOpponent;
        String redCards;
        int blackCards;
        String playerScore;
        // Compared with player 1's label ignoring case; any other name counts as player 2.
        if (winningPlayerName.equalsIgnoreCase(player1NameText.getText().toString())) {
            losingPlayerName = player2NameText.getText().toString();
            winningCoins = getWinnerCoinsText(player1Coins);
            winningScore = player1Position + "-" + player2Position;
            turnsPlayed = String.valueOf(player1TurnsPlayed);
            antiPoisonUsed = String.valueOf(player1AntiPoisonUsed);
            snakeBites = String.valueOf(player1SnakeBites);
            ladderClimbed = String.valueOf(player1LadderClimbs);
            killedOpponent = String.valueOf(player1KillCount);
            killedByOpponent = String.valueOf(player2KillCount);
            playerScore = String.valueOf(player1Position);
            redCards = String.valueOf(player1RedCards);
            blackCards = this.player1BlackCards;
        } else {
            losingPlayerName = player1NameText.getText().toString();
            winningCoins = getWinnerCoinsText(player2Coins);
            winningScore = player2Position + "-" + player1Position;
            turnsPlayed = String.valueOf(player2TurnsPlayed);
            antiPoisonUsed = String.valueOf(player2AntiPoisonUsed);
            snakeBites = String.valueOf(player2SnakeBites);
            ladderClimbed = String.valueOf(player2LadderClimbs);
            killedOpponent = String.valueOf(player1KillCount);
            killedByOpponent = String.valueOf(player2KillCount);
            playerScore = String.valueOf(player2Position);
            redCards = String.valueOf(player2RedCards);
            blackCards = player2BlackCards;
        }
        String blackCardsText = String.valueOf(blackCards);
        FragmentManager fragmentManager = getSupportFragmentManager();
        Intent winningScreen = new Intent(this, NewWinningScreen.class);
        Bundle bundle = new Bundle();
        bundle.putString("winningPlayerName", winningPlayerName);
        bundle.putString("loosinggPlayerName", losingPlayerName);
        bundle.putString("winningPlayerCoins", winningCoins);
        bundle.putString("winningScore", winningScore);
        bundle.putString("replayCoins", replayCoins);
        bundle.putString("turnsPlayed", turnsPlayed);
        bundle.putString("antiPoisonUsed", antiPoisonUsed);
        bundle.putString("snakeBites", snakeBites);
        bundle.putString("ladderClimbed", ladderClimbed);
        bundle.putString("youKilledOpp", killedOpponent);
        bundle.putString("OppKilledYou", killedByOpponent);
        bundle.putString("matchDuration", String.valueOf(matchDuration));
        bundle.putString("matchType", String.valueOf(matchType));
        bundle.putString("matchStatus", String.valueOf(this.matchStatus));
        bundle.putString("redCards", redCards);
        bundle.putString("blackCards", blackCardsText);
        bundle.putString("playerScore", playerScore);
        disposables.dispose();
        winningScreen.putExtras(bundle);
        startActivity(winningScreen);
    }

    private boolean isCoinCell(int currentPosition) {
        int[] cells = this.coinCells;
        boolean contains = false;
        for (int cell : cells) {
            if (currentPosition == cell) {
                contains = true;
                break;
            }
        }
        return contains;
    }

    /**
     * Five snake rows, head to tail: 42→2, 56→25, 76→53, 91→10, 98→58. showAntiPoisonCloud has a
     * position for each of these heads.
     */
    private void insertSnakes() {
        ContentValues snake1 = new ContentValues();
        snake1.put("col_start_point", "42");
        snake1.put("col_end_point", "2");
        snake1.put("col_start_x", "42");
        snake1.put("col_start_y", "5");
        snake1.put("col_parallel_start", "43");
        snake1.put("col_parallel_end", "3");
        snake1.put("col_width", "0");
        snake1.put("col_height", "0");
        snake1.put("col_image_name", "0");
        databaseHelper.insertSnake(getApplicationContext(), snake1);

        ContentValues snake2 = new ContentValues();
        snake2.put("col_start_point", "56");
        snake2.put("col_end_point", "25");
        snake2.put("col_start_x", "56");
        snake2.put("col_start_y", "4");
        snake2.put("col_parallel_start", "55");
        snake2.put("col_parallel_end", "26");
        snake2.put("col_width", "0");
        snake2.put("col_height", "0");
        snake2.put("col_image_name", "0");
        databaseHelper.insertSnake(getApplicationContext(), snake2);

        ContentValues snake3 = new ContentValues();
        snake3.put("col_start_point", "76");
        snake3.put("col_end_point", "53");
        snake3.put("col_start_x", "76");
        snake3.put("col_start_y", "2");
        snake3.put("col_parallel_start", "73");
        snake3.put("col_parallel_end", "56");
        snake3.put("col_width", "0");
        snake3.put("col_height", "0");
        snake3.put("col_image_name", "0");
        databaseHelper.insertSnake(getApplicationContext(), snake3);

        ContentValues snake4 = new ContentValues();
        snake4.put("col_start_point", "91");
        snake4.put("col_end_point", "10");
        snake4.put("col_start_x", "91");
        snake4.put("col_start_y", "0");
        snake4.put("col_parallel_start", "92");
        snake4.put("col_parallel_end", "9");
        snake4.put("col_width", "0");
        snake4.put("col_height", "0");
        snake4.put("col_image_name", "0");
        databaseHelper.insertSnake(getApplicationContext(), snake4);

        ContentValues snake5 = new ContentValues();
        snake5.put("col_start_point", "98");
        snake5.put("col_end_point", "58");
        snake5.put("col_start_x", "98");
        snake5.put("col_start_y", "0");
        snake5.put("col_parallel_start", "97");
        snake5.put("col_parallel_end", "57");
        snake5.put("col_width", "0");
        snake5.put("col_height", "0");
        snake5.put("col_image_name", "0");
        databaseHelper.insertSnake(getApplicationContext(), snake5);
    }

    /**
     * Skipped while isSoundOn is false, like the play call it pairs with.
     */
    private void stopDiceRollSound() {
        if (preferences.getBoolean("isSoundOn")) {
            SoundPool pool = this.soundPool;
            if (pool != null) {
                pool.stop(diceRollStream);
            }
        }
    }

    private boolean isPouchCell(int currentPosition) {
        int[] cells = this.pouchCells;
        boolean contains = false;
        for (int cell : cells) {
            if (currentPosition == cell) {
                contains = true;
                break;
            }
        }
        return contains;
    }

    /**
     * load queues each sample and returns its id at once; decoding finishes later. The
     * board_launch sample is loaded without keeping its id, since the launch sound plays through
     * soundManager. The completion listener is attached after all loads are queued.
     */
    private void loadSounds() {
        pieceMoveSoundId = soundPool.load(getApplicationContext(), R.raw.piece_move_2, 1);
        diceRollSoundId = soundPool.load(getApplicationContext(), R.raw.dice_roll, 1);
        killPlayerSoundId = soundPool.load(getApplicationContext(), R.raw.kill_player, 1);
        ladderClimbSoundId = soundPool.load(getApplicationContext(), R.raw.ladder_climb_3, 1);
        snakeBiteSoundId = soundPool.load(getApplicationContext(), R.raw.snake_bite_funny, 1);
        gameWonSoundId = soundPool.load(getApplicationContext(), R.raw.game_won, 1);
        losingSoundId = soundPool.load(getApplicationContext(), R.raw.loosing_sound, 1);
        antiPoisonSoundId = soundPool.load(getApplicationContext(), R.raw.collect_anti_poison, 1);
        coinSoundId = soundPool.load(getApplicationContext(), R.raw.collect_coin, 1);
        pouchSoundId = soundPool.load(getApplicationContext(), R.raw.collect_pouch_of_coins, 1);
        drinkAntiPoisonSoundId = soundPool.load(getApplicationContext(), R.raw.drink_anti_poison, 1);
        soundPool.load(getApplicationContext(), R.raw.board_launch, 1);
        if (soundPool != null) {
            soundPool.setOnLoadCompleteListener(this);
        }
    }

    private void cancelAnimationTimer6() {
        try {
            if (animationTimer6 != null) {
                animationTimer6.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the start points from databaseHelper on every call, so it reflects whatever rows
     * insertLadders stored.
     */
    private boolean isLadderCell(int currentPosition) {
        for (Integer cell : databaseHelper.getLadderStartPoints(getApplicationContext())) {
            if (currentPosition == cell.intValue()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shows the rolling image until showDiceFace replaces it with the rolled face; skipped once
     * the activity is finishing.
     */
    private void animateDice() {
        if (!isFinishing()) {
            Glide.with(getApplicationContext()).load(Integer.valueOf(R.drawable.dice_angles)).into(diceButton);
            diceButton.animate();
        }
    }

    private void cancelAnimationTimer5() {
        try {
            if (animationTimer5 != null) {
                animationTimer5.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Red-card cells from player1RedCardCells, checked for both players' moves. The list must
     * already be built by updateBoardCardLayout.
     */
    private boolean isRedCardCell(int currentPosition) {
        if (player1RedCardCells.isEmpty()) {
            return false;
        }
        boolean contains = false;
        for (Integer cell : player1RedCardCells) {
            if (currentPosition == cell.intValue()) {
                contains = true;
                break;
            }
        }
        return contains;
    }

    /**
     * Picks the picture source. The login URL is used when set. Otherwise, if the profile is
     * marked changed ("t") and a picture name is stored, PROFILE_PIC_URL plus that name is used.
     * With neither string set, the placeholder shows. A stored name without the "t" flag leaves
     * the image as it is, except that guests get the placeholder. Picasso loads at 300×300 with
     * the placeholder during loading and on error.
     */
    private void loadPlayer1ProfilePic() {
        if (!preferences.getString("loginProfilePicUrl").isEmpty() || !preferences.getString("profilePic").isEmpty()) {
            RequestCreator requestCreator;
            if (!preferences.getString("loginProfilePicUrl").isEmpty()) {
                requestCreator = Picasso.get().load(preferences.getString("loginProfilePicUrl"));
            } else {
                if (!preferences.getString("profileChanged").equals("t") || preferences.getString("profilePic").isEmpty()) {
                    if (preferences.getString("loginType").equals("guest")) {
                        player1ProfilePic.setImageResource(R.drawable.ic_place_holder);
                        return;
                    }
                    return;
                }
                String url = AppConfig.PROFILE_PIC_URL + preferences.getString("profilePic");
                requestCreator = Picasso.get().load(url);
            }
            requestCreator.placeholder(R.drawable.ic_place_holder);
            requestCreator.error(R.drawable.ic_place_holder);
            requestCreator.resize(300, 300);
            requestCreator.into(player1ProfilePic);
            return;
        }
        player1ProfilePic.setImageResource(R.drawable.ic_place_holder);
    }

    private void stopKillPlayerSound() {
        SoundPool pool = this.soundPool;
        if (pool != null) {
            pool.stop(killPlayerStream);
        }
    }

    /**
     * Reads the snake start points from the database on every call, as isLadderCell does for
     * ladders.
     */
    private boolean isSnakeCell(int currentPosition) {
        for (Integer cell : databaseHelper.getSnakeStartPoints(getApplicationContext())) {
            if (currentPosition == cell.intValue()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Multiplayer shows the multiplayer icon and the computer shows the computer icon. A challenge
     * loads onlineProfilePic under PROFILE_PIC_URL, or the placeholder when it is empty. Online
     * uses the first row getFriendsByUserId returns for the opponent's nickname.
     */
    private void loadPlayer2ProfilePic() {
        if (!isMultiplayerMatch) {
            String url;
            if (isChallengeMatch) {
                if (preferences.getString("onlineProfilePic").isEmpty()) {
                    player2ProfilePic.setImageResource(R.drawable.ic_place_holder);
                    return;
                }
                url = AppConfig.PROFILE_PIC_URL + preferences.getString("onlineProfilePic");
            } else {
                if (!isOpponentOnline) {
                    player2ProfilePic.setImageResource(R.drawable.ic_comp_mode);
                    return;
                }
                List<Player> players = databaseHelper.getFriendsByUserId(this, preferences.getString("otherPlayerNickName"));
                url = AppConfig.PROFILE_PIC_URL + players.get(0).getProfilePic();
            }
            RequestCreator requestCreator = Picasso.get().load(url);
            requestCreator.placeholder(R.drawable.ic_place_holder);
            requestCreator.error(R.drawable.ic_place_holder);
            requestCreator.resize(300, 300);
            requestCreator.into(player2ProfilePic);
            return;
        }
        player2ProfilePic.setImageResource(R.drawable.ic_multiplayer);
    }

    private void cancelAnimationTimer4() {
        try {
            if (animationTimer4 != null) {
                animationTimer4.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Board row counted from the top for the given cell
    private int getRowFromTop(int cell) {
        // Example: cell 15 gives row 8 and cell 79 gives row 2; cells 81 and up fall through to 0.
        // Knock-back asks only for cells 1 to 79, because a capture needs a position above 20 and
        // below 100.
        return cell >= 1 && cell <= 10 ? 9
                : cell >= 11 && cell <= 20 ? 8
                : cell >= 21 && cell <= 30 ? 7
                : cell >= 31 && cell <= 40 ? 6
                : cell >= 41 && cell <= 50 ? 5
                : cell >= 51 && cell <= 60 ? 4 : cell >= 61 && cell <= 70 ? 3 : cell >= 71 && cell <= 80 ? 2 : 0;
    }

    /**
     * Player 2's side of the challenge check. Method 0 is Volley's GET. Every outcome, success,
     * other status or error, ends in a scheduled roll for player 2.
     */
    private void requestOpponentTurnStatus() {
        Request<String> request = new StringRequest(0, ApiUrls.CHECK_NETWORK_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                handleOpponentTurnResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request turns the working sound flag off, shows the no-internet layout,
                // and still rolls for player 2.
                preferences.setBoolean("isSoundOn", false);
                noInternetLayout.setVisibility(View.VISIBLE);
                scheduleOpponentAutoRoll();
            }
        });
        // 20 s timeout, no retries, backoff multiplier 1.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1.0F));
        requestQueue.add(request);
    }

    private void stopLadderClimbSound() {
        SoundPool pool = this.soundPool;
        if (pool != null) {
            pool.stop(ladderClimbStream);
        }
    }

    /**
     * Hides the container when both players have taken the card, or when player 1 has taken it and
     * the match is neither online nor multiplayer. A cell with no entry is skipped.
     */
    private void hideBlackCardIfTaken(int cell) {
        BoardSlot slot = blackCardTileMap.get(cell);
        if (slot != null) {
            if (slot.isCollectedByPlayerOne() && slot.isCollectedByPlayerTwo()) {
                slot.getContainer().setVisibility(View.INVISIBLE);
            }
            slot.isCollectedByPlayerOne();
            if ((!slot.isCollectedByPlayerOne() || !isOpponentOnline) && slot.isCollectedByPlayerOne() && !isMultiplayerMatch) {
                slot.getContainer().setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Player 1's side of the challenge check. The answer goes to handleMyTurnResponse. A failure
     * turns isSoundOn off, shows the no-internet layout, and starts player 1's clock without
     * unlocking the dice.
     */
    private void requestMyTurnStatus() {
        Request<String> request = new StringRequest(0, ApiUrls.CHECK_NETWORK_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                handleMyTurnResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                preferences.setBoolean("isSoundOn", false);
                noInternetLayout.setVisibility(View.VISIBLE);
                startPlayer1Timer();
            }
        });
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1.0F));
        requestQueue.add(request);
    }

    private void cancelAnimationTimer1() {
        try {
            if (animationTimer1 != null) {
                animationTimer1.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the container when both players have taken the coin, or when player 1 has taken it and
     * the match is not multiplayer, challenge or online.
     */
    private void hideCoinIfTaken(int cell) {
        BoardCell slot = coinTileMap.get(cell);
        if (slot.isCollectedByPlayerOne() && slot.isCollectedByPlayerTwo()
                || (!slot.isCollectedByPlayerOne() || !isChallengeMatch) && (!slot.isCollectedByPlayerOne() || !isOpponentOnline)
                && slot.isCollectedByPlayerOne() && !isMultiplayerMatch) {
            slot.getContainer().setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Player 2 captured player 1 above cell 20. Player 1 drops exactly 20 cells, with the fields
     * updated only when the animation ends, and checkPlayer1LandingAfterKill then resolves the new
     * cell. Example: from 35 to 15.
     */
    private void killPlayer1MoveBack() {
        player2KillCount++;
        disableDiceButton();
        soundEvents.setValue("playKillPlayerSound");
        Path path = new Path();
        final int newPosition = player1Position - 20;
        int row = getRowFromTop(newPosition);
        float targetY = boardCell1.getHeight() * row + pieceYOffset;
        path.moveTo(player1Piece.getX(), player1Piece.getY());
        // X is the landing cell's own X within its parent, and Y comes from the row; both place
        // the piece directly instead of shifting it.
        path.lineTo(cellViewMap.get(newPosition).getX(), targetY);
        ObjectAnimator anim = ObjectAnimator.ofFloat(player1Piece, View.X, View.Y, path);
        anim.setDuration(AppConfig.ROLL_DELAY_MS);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.start();
        showKillCallout(player1Piece.getX(), player1Piece.getY());
        noOpHook();
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                soundEvents.setValue("stopKillPlayerSound");
                player1Position = newPosition;
                player1TargetPosition = newPosition;
                checkPlayer1LandingAfterKill();
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }

            @Override
            public void onAnimationStart(Animator animator) {
            }
        });
    }

    private void stopPieceMoveSound() {
        SoundPool pool = this.soundPool;
        if (pool != null) {
            pool.stop(pieceMoveStream);
        }
    }

    /**
     * Same test as hideCoinIfTaken, for pouches.
     */
    private void hidePouchIfTaken(int cell) {
        PlayerSlot slot = pouchTileMap.get(cell);
        if (slot.isCollectedByPlayerOne() && slot.isCollectedByPlayerTwo()
                || (!slot.isCollectedByPlayerOne() || !isChallengeMatch) && (!slot.isCollectedByPlayerOne() || !isOpponentOnline)
                && slot.isCollectedByPlayerOne() && !isMultiplayerMatch) {
            slot.getContainer().setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Player 2 captured player 1 at 20 or below. The piece goes off the board to player1StartX
     * plus a quarter cell width, at the bottom of offerLayout less the piece's height. At the end,
     * player 1 is at 0 and player 2's move ends with lastDiceRoll, so a capture on a 6 gives
     * player 2 another roll.
     */
    private void killPlayer1ToStart() {
        disableDiceButton();
        player2KillCount++;
        soundEvents.setValue("playKillPlayerSound");
        Path path = new Path();
        int targetY = offerLayout.getHeight() - player1Piece.getHeight();
        path.moveTo(player1Piece.getX(), player1Piece.getY());
        path.lineTo(player1StartX + boardCell1.getWidth() / 4, targetY);
        ObjectAnimator anim = ObjectAnimator.ofFloat(player1Piece, View.X, View.Y, path);
        anim.setDuration(AppConfig.CARD_DELAY_MS);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.start();
        showKillCallout(player1Piece.getX(), player1Piece.getY());
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                soundEvents.setValue("stopKillPlayerSound");
                player1Position = 0;
                player1TargetPosition = 0;
                endPlayer2Move(lastDiceRoll);
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }

            @Override
            public void onAnimationStart(Animator animator) {
            }
        });
        noOpHook();
    }

    private void stopSnakeBiteSound() {
        SoundPool pool = this.soundPool;
        if (pool != null) {
            pool.stop(snakeBiteStream);
        }
    }

    /**
     * Same test as hideCoinIfTaken, for red cards.
     */
    private void hideRedCardIfTaken(int cell) {
        TileView slot = redCardTileMap.get(cell);
        if (slot.isCollectedByPlayerOne() && slot.isCollectedByPlayerTwo()
                || (!slot.isCollectedByPlayerOne() || !isChallengeMatch) && (!slot.isCollectedByPlayerOne() || !isOpponentOnline)
                && slot.isCollectedByPlayerOne() && !isMultiplayerMatch) {
            slot.getContainer().setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Player 1 captured player 2 above cell 20. Unlike the player 1 version, the fields are set
     * before the animation starts, and the dice lock in onAnimationStart. Example: 62 drops to 42,
     * a snake head that checkPlayer2LandingAfterKill then resolves.
     */
    private void killPlayer2MoveBack() {
        player1KillCount++;
        soundEvents.setValue("playKillPlayerSound");
        Path path = new Path();
        int newPosition = player2Position - 20;
        int row = getRowFromTop(newPosition);
        float targetY = boardCell1.getHeight() * row + pieceYOffset;
        path.moveTo(player2Piece.getX(), player2Piece.getY());
        path.lineTo(cellViewMap.get(newPosition).getX(), targetY);
        ObjectAnimator anim = ObjectAnimator.ofFloat(player2Piece, View.X, View.Y, path);
        anim.setDuration(AppConfig.ROLL_DELAY_MS);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        showKillCallout(player2Piece.getX(), player2Piece.getY());
        noOpHook();
        player2Position = newPosition;
        player2TargetPosition = newPosition;
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                soundEvents.setValue("stopKillPlayerSound");
                checkPlayer2LandingAfterKill();
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }

            @Override
            public void onAnimationStart(Animator animator) {
                disableDiceButton();
            }
        });
        anim.start();
    }

    private void cancelAnimationTimer2() {
        try {
            if (animationTimer2 != null) {
                animationTimer2.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called at board entry and after each step. While short of the target it takes one more step.
     * Once there, it resolves the landing in order: 100 wins, a ladder climbs, a snake bites or
     * offers anti-poison, otherwise a collectible is taken and the capture check ends the move.
     */
    private void movePlayer1(int diceRollValue) {
        disableDiceButton();
        hideTurnArrow();
        int position = player1Position;
        if (position < player1TargetPosition) {
            // Cells 10, 20, 30 and so on end a row, so the step from them goes up; every other
            // step stays in the row.
            if (position % 10 == 0) {
                movePieceUp(player1Piece, cellViewMap.get(Integer.valueOf(position)), cellViewMap.get(Integer.valueOf(player1Position + 1)), diceRollValue);
            } else {
                movePieceSideways(player1Piece, cellViewMap.get(Integer.valueOf(position)), cellViewMap.get(Integer.valueOf(player1Position + 1)), diceRollValue);
            }
        } else if (position == 100) {
            matchEndTime = System.currentTimeMillis();
            showWinningScreen(preferences.getString("player1Name"));
            disableDiceButton();
        } else if (isLadderCell(position)) {
            // climbLadder receives the target, which equals the position here.
            climbLadder(player1TargetPosition, player1Piece);
        } else if (isSnakeCell(player1Position)) {
            if (player1AntiPoisonCount > 0) {
                showAntiPoisonDialog(player1Piece.getId(), diceRollValue);
                return;
            }
            snakeBite(player1TargetPosition, player1Piece);
        } else {
            // Collectibles are checked in a fixed order and at most one is taken, with red and
            // black cards last. The capture check follows and also ends the move.
            if (isCoinCell(player1Position)) {
                collectCoin(player1Piece, player1Position);
                markCoinCollected(player1Position, player1Piece);
            } else if (isPouchCell(player1Position)) {
                collectPouch(player1Piece, player1Position);
                markPouchCollected(player1Position, player1Piece);
            } else if (isAntiPoisonCell(player1Position)) {
                collectAntiPoison(player1Position, player1Piece);
            } else if (isRedCardCell(player1Position)) {
                collectRedCard(player1Position, player1Piece);
                markRedCardCollected(player1Position, player1Piece);
            } else if (isBlackCardCell(player1Position)) {
                collectBlackCard(player1Position, player1Piece);
                markBlackCardCollected(player1Position, player1Piece);
            }
            checkPlayer1KillsOpponent();
        }
    }

    /**
     * The piece goes off the board to player2StartX plus offerLayout's width less one cell width.
     * With a 1000 px layout and 100 px cells, that is 900 px right of player2StartX. At the end,
     * player 2 is at 0 and player 1's move ends with lastDiceRoll.
     */
    private void killPlayer2ToStart() {
        player1KillCount++;
        disableDiceButton();
        soundEvents.setValue("playKillPlayerSound");
        Path path = new Path();
        int targetY = offerLayout.getHeight() - player2Piece.getHeight();
        float offsetX = (float) offerLayout.getWidth() - boardCell1.getWidth();
        path.moveTo(player2Piece.getX(), player2Piece.getY());
        path.lineTo(player2StartX + offsetX, targetY);
        ObjectAnimator anim = ObjectAnimator.ofFloat(player2Piece, View.X, View.Y, path);
        anim.setDuration(AppConfig.CARD_DELAY_MS);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.start();
        showKillCallout(player2Piece.getX(), player2Piece.getY());
        noOpHook();
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                soundEvents.setValue("stopKillPlayerSound");
                player2Position = 0;
                player2TargetPosition = 0;
                endPlayer1Move(lastDiceRoll);
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }

            @Override
            public void onAnimationStart(Animator animator) {
            }
        });
    }

    private void cancelAnimationTimer3() {
        try {
            if (animationTimer3 != null) {
                animationTimer3.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same walk and landing order as movePlayer1, without locking the dice at each step. Only the
     * anti-poison choice on a snake differs by mode.
     */
    private void movePlayer2(int diceRollValue) {
        hideTurnArrow();
        noOpHook();
        int position = player2Position;
        if (position < player2TargetPosition) {
            if (position % 10 == 0) {
                movePieceUp(player2Piece, cellViewMap.get(Integer.valueOf(position)), cellViewMap.get(Integer.valueOf(player2Position + 1)), diceRollValue);
            } else {
                movePieceSideways(player2Piece, cellViewMap.get(Integer.valueOf(position)), cellViewMap.get(Integer.valueOf(player2Position + 1)), diceRollValue);
            }
        } else if (position == 100) {
            matchEndTime = System.currentTimeMillis();
            showLosingScreen(preferences.getString("player1Name"));
            disableDiceButton();
        } else if (isLadderCell(position)) {
            climbLadder(player2TargetPosition, player2Piece);
        } else if (isSnakeCell(player2Position)) {
            if (!isMultiplayerMatch) {
                if (isChallengeMatch) {
                    if (player2AntiPoisonCount > 0) {
                        onAntiPoisonTapped(player2Piece.getId(), diceRollValue);
                        return;
                    }
                } else if (isOpponentOnline) {
                    if (player2AntiPoisonCount > 0) {
                        return;
                    }
                } else if (player2AntiPoisonCount > 0) {
                    onAntiPoisonTapped(player2Piece.getId(), diceRollValue);
                    return;
                }
            } else if (player2AntiPoisonCount > 0) {
                showAntiPoisonDialog(player2Piece.getId(), diceRollValue);
                return;
            }
            snakeBite(player2TargetPosition, player2Piece);
        } else {
            if (isCoinCell(player2Position)) {
                collectCoin(player2Piece, player2Position);
                markCoinCollected(player2Position, player2Piece);
            } else if (isPouchCell(player2Position)) {
                collectPouch(player2Piece, player2Position);
                markPouchCollected(player2Position, player2Piece);
            } else if (isAntiPoisonCell(player2Position)) {
                collectAntiPoison(player2Position, player2Piece);
            } else if (isRedCardCell(player2Position)) {
                collectRedCard(player2Position, player2Piece);
                markRedCardCollected(player2Position, player2Piece);
            } else if (isBlackCardCell(player2Position)) {
                collectBlackCard(player2Position, player2Piece);
                markBlackCardCollected(player2Position, player2Piece);
            }
            checkPlayer2KillsOpponent();
        }
    }

    private void showPauseDialog() {
        // The running timer is cancelled and no timer starts until resume, so the match's timers
        // stand still while the pause menu is open.
        isPaused = true;
        cancelTurnTimers();
        new PauseDialog(socketReader, isOpponentOnline).show(getSupportFragmentManager(), "Pause Dialog Fragment");
    }

    /**
     * Hand-over after player 1's move. A 6 gives player 1 another turn. Any other value, including
     * the 0 that a timer expiry passes, starts player 2's turn.
     */
    private void endPlayer1Move(int diceRollValue) {
        clearMoveAnimations();
        if (diceRollValue == 6) {
            startPlayer1Turn();
        } else {
            startPlayer2Turn();
        }
    }

    private void playPieceMoveSound() {
        if (preferences.getBoolean("isSoundOn")) {
            SoundPool pool = this.soundPool;
            if (pool != null) {
                pieceMoveStream = pool.play(pieceMoveSoundId, 1.0F, 1.0F, 1, 0, 1.2F);
            }
        }
    }

    /**
     * In challenge matches, the extra turn after a 6 starts only after AppConfig.SHORT_DELAY_MS;
     * other modes start it at once.
     */
    private void endPlayer2Move(int diceRollValue) {
        if (diceRollValue == 6) {
            if (isChallengeMatch) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        clearMoveAnimations();
                        startPlayer2Turn();
                    }
                }, AppConfig.SHORT_DELAY_MS);
            } else {
                clearMoveAnimations();
                startPlayer2Turn();
            }
        } else {
            clearMoveAnimations();
            startPlayer1Turn();
        }
    }

    private void playAntiPoisonCollectedSound() {
        if (preferences.getBoolean("isSoundOn")) {
            SoundPool pool = this.soundPool;
            if (pool != null) {
                pool.play(antiPoisonSoundId, 1.0F, 1.0F, 1, 0, 1.2F);
            }
        }
    }

    /**
     * Opens player 1's turn. In challenge matches the network check decides whether the dice
     * unlock and starts the clock. Otherwise the arrow blinks, the dice unlock and the clock
     * starts here.
     */
    private void startPlayer1Turn() {
        if (isChallengeMatch) {
            requestMyTurnStatus();
        } else {
            if (isMultiplayerMatch) {
                showPlayer1Arrow();
            } else {
                blinkTurnArrow();
            }
            enableDiceButton();
            startPlayer1Timer();
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Animation anim = new AlphaAnimation(1.0f, 0.0f);
                anim.setDuration(AppConfig.SMALL_DELAY_MS);
                anim.setInterpolator(new LinearInterpolator());
                anim.setRepeatCount(Animation.INFINITE);
                anim.setRepeatMode(Animation.REVERSE);
                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                        enableDiceButton();
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                    }
                });
            }
        }, AppConfig.BLINK_DELAY_MS);
    }

    /**
     * Sends {"type":"dice","value":n} from its own thread; a failure is printed and dropped.
     */
    private void sendDiceValue(int diceRollValue) {
        new Thread(() -> {
            try {
                socketReader.connect();
                socketReader.sendMessage(new JSONObject().put("type", "dice").put("value", diceRollValue).toString());
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }).start();
    }

    /**
     * Emits one item after 1 s on an io thread and plays the board launch sound through
     * soundManager. The observer joins the composite, so a result screen's dispose cancels it if
     * still pending.
     */
    private void scheduleBoardLaunchSound() {
        boardSoundObservable = Observable.just("Play Game Board Sound");
        CompositeDisposable disposables = this.disposables;
        Observable<String> observable = boardSoundObservable.delay(1000L, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(Schedulers.io());
        DisposableObserver<String> observer = createBoardSoundObserver();
        observable.subscribeWith(observer);
        disposables.add(observer);
    }

    /**
     * Opens player 2's turn: the arrow hides, player 2's clock starts, and handleOpponentTurn acts
     * by mode. Against the computer, that call cancels the clock again at once, so the computer's
     * turns run untimed.
     */
    private void startPlayer2Turn() {
        hideTurnArrow();
        startPlayer2Timer();
        handleOpponentTurn();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Animation anim = new AlphaAnimation(1.0f, 0.0f);
                anim.setDuration(AppConfig.SMALL_DELAY_MS);
                anim.setInterpolator(new LinearInterpolator());
                anim.setRepeatCount(Animation.INFINITE);
                anim.setRepeatMode(Animation.REVERSE);
                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                        handleOpponentTurn();
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                    }
                });
            }
        }, AppConfig.BLINK_DELAY_MS);
    }

    /**
     * Moves the floating text to the cell's spot, measured in cell sizes from offerLayout2's
     * top-left, and shows it for 1.5 s. Cards and anti-poison show "+1", coins coinValue and
     * pouches pouchValue. Example: cell 48 with 100 px cells gives "+150" at (750, 450). Any other
     * cell shows "0" at (0, 0).
     */
    private void showCollectedValueText(int cell) {
        int width = boardCell1.getWidth();
        int height = boardCell1.getHeight();
        float textX;
        float textY;
        String text;
        switch (cell) {
            case 3:
                textX = width * 2 + width / 2;
                textY = height * 8 + height / 2;
                text = "+1";
                break;
            case 5:
                textX = width * 4 + width / 2;
                textY = height * 8 + height / 2;
                text = "+" + coinValue;
                break;
            case 9:
                textX = width * 8 + width / 2;
                textY = height * 8 + height / 2;
                text = "+1";
                break;
            case 11:
                textX = width * 9 + width / 2;
                textY = height * 7 + height / 2;
                text = "+" + coinValue;
                break;
            case 17:
                textX = width * 3 + width / 2;
                textY = height * 7 + height / 2;
                text = "+" + pouchValue;
                break;
            case 26:
                textX = width * 5 + width / 2;
                textY = height * 6 + height / 2;
                text = "+" + coinValue;
                break;
            case 32:
                textX = width * 8 + width / 2;
                textY = height * 5 + height / 2;
                text = "+1";
                break;
            case 38:
                textX = width * 2 + width / 2;
                textY = height * 5 + height / 2;
                text = "+1";
                break;
            case 44:
                textX = width * 3 + width / 2;
                textY = height * 4 + height / 2;
                text = "+1";
                break;
            case 48:
                textX = width * 7 + width / 2;
                textY = height * 4 + height / 2;
                text = "+" + coinValue;
                break;
            case 50:
                textX = width * 9 + width / 2;
                textY = height * 4 + height / 2;
                text = "+1";
                break;
            case 52:
                textX = width * 8 + width / 2;
                textY = height * 3 + height / 2;
                text = "+1";
                break;
            case 60:
                textX = width / 2;
                textY = height * 3 + height / 2;
                text = "+" + coinValue;
                break;
            case 62:
                textX = width * 1 + width / 2;
                textY = height * 2 + height / 2;
                text = "+1";
                break;
            case 65:
                textX = width * 4 + width / 2;
                textY = height * 2 + height / 2;
                text = "+" + pouchValue;
                break;
            case 71:
                textX = width * 9 + width / 2;
                textY = height * 1 + height / 2;
                text = "+" + coinValue;
                break;
            case 74:
                textX = width * 6 + width / 2;
                textY = height + height / 2;
                text = "+1";
                break;
            case 78:
                textX = width * 2 + width / 2;
                textY = height * 1 + height / 2;
                text = "+1";
                break;
            case 82:
                textX = width + width / 2;
                textY = height / 2;
                text = "+" + pouchValue;
                break;
            case 84:
                textX = width * 3 + width / 2;
                textY = height / 2;
                text = "+" + coinValue;
                break;
            case 93:
                textX = width * 7 + width / 2;
                textY = 0.0F;
                text = "+" + coinValue;
                break;
            case 95:
                textX = width * 5 + width / 2;
                textY = 0.0F;
                text = "+" + pouchValue;
                break;
            case 97:
                textX = width * 3 + width / 2;
                textY = 0.0F;
                text = "+1";
                break;
            default:
                textX = 0.0F;
                textY = 0.0F;
                text = "0";
                break;
        }
        floatingCoinText.setText(text);
        floatingCoinText.setX(textX);
        floatingCoinText.setY(textY);
        animateFloatingCoinText();
    }

    /**
     * Plays the board launch sound through the shared EffectSoundManager on an io thread, provided
     * the manager was obtained.
     */
    private DisposableObserver<String> createBoardSoundObserver() {
        return new DisposableObserver<String>() {
            @Override
            public void onNext(String event) {
                if (soundManager != null) {
                    soundManager.playSound("boardLaunchSound");
                }
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        };
    }

    /**
     * Shows the arrow at once and starts blinking after BLINK_DELAY_MS. hideTurnArrow stops it by
     * clearing the animation.
     */
    private void blinkTurnArrow() {
        arrowIcon.setVisibility(View.VISIBLE);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Animation anim = new AlphaAnimation(1.0f, 0.0f);
                anim.setDuration(AppConfig.SMALL_DELAY_MS);
                anim.setInterpolator(new LinearInterpolator());
                anim.setRepeatCount(Animation.INFINITE);
                anim.setRepeatMode(Animation.REVERSE);
                arrowIcon.startAnimation(anim);
                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                    }
                });
            }
        }, AppConfig.BLINK_DELAY_MS);
    }

    /**
     * Places the cloud on the snake head the piece sits on, in cell units as in
     * showCollectedValueText, then shows it for 1.5 s. Example: cell 56 with 100 px cells gives
     * (450, 350). Heads 91 and 98 share the top row at Y 0; any other cell puts the cloud at (0,
     * 0).
     */
    private void showAntiPoisonCloud(int cell) {
        int width = boardCell1.getWidth();
        int height = boardCell1.getHeight();
        float cloudX = 0.0F;
        float cloudY;
        if (cell == 42) {
            cloudX = width * 1 + width / 2;
            cloudY = height * 4 + height / 2;
        } else if (cell == 56) {
            cloudX = width * 4 + width / 2;
            cloudY = height * 3 + height / 2;
        } else if (cell == 76) {
            cloudX = width * 4 + width / 2;
            cloudY = height * 1 + height / 2;
        } else {
            if (cell == 91) {
                cloudX = width * 9 + width / 2;
            } else if (cell == 98) {
                cloudX = width * 2 + width / 2;
            }
            cloudY = 0.0F;
        }
        antiPoisonCloud.setX(cloudX);
        antiPoisonCloud.setY(cloudY);
        animateAntiPoisonCloud();
    }

    private void playCoinCollectedSound() {
        if (preferences.getBoolean("isSoundOn")) {
            SoundPool pool = this.soundPool;
            if (pool != null) {
                pool.play(coinSoundId, 1.0F, 1.0F, 1, 0, 1.2F);
            }
        }
    }

    private void cancelBlinkTimer() {
        Timer timer = this.blinkTimer;
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Loads the face image for 1 to 6 into the dice button through Glide; any other value leaves
     * the image unchanged.
     */
    private void showDiceFace(int diceRollValue) {
        RequestManager requestManager;
        int drawable;
        switch (diceRollValue) {
            case 1:
                requestManager = Glide.with(getApplicationContext());
                drawable = R.drawable.ic_dice_score_1;
                break;
            case 2:
                requestManager = Glide.with(getApplicationContext());
                drawable = R.drawable.ic_dice_score_2;
                break;
            case 3:
                requestManager = Glide.with(getApplicationContext());
                drawable = R.drawable.ic_dice_score_3;
                break;
            case 4:
                requestManager = Glide.with(getApplicationContext());
                drawable = R.drawable.ic_dice_score_4;
                break;
            case 5:
                requestManager = Glide.with(getApplicationContext());
                drawable = R.drawable.ic_dice_score_5;
                break;
            case 6:
                requestManager = Glide.with(getApplicationContext());
                drawable = R.drawable.ic_dice_score_6;
                break;
            default:
                return;
        }
        requestManager.load(Integer.valueOf(drawable)).into(diceButton);
    }

    private void playDiceRollSound() {
        if (preferences.getBoolean("isSoundOn")) {
            SoundPool pool = this.soundPool;
            if (pool != null) {
                diceRollStream = pool.play(diceRollSoundId, 1.0F, 1.0F, 1, 0, 1.2F);
            }
        }
    }

    /**
     * Player declined the anti-poison. For player 1 the choice is sent over the socket, then the
     * bite runs only if the piece still sits on a snake head; otherwise nothing happens.
     */
    public void onSnakeBiteTapped(int viewId, int diceRollValue) {
        switch (viewId) {
            case R.id.imageViewPlayer1:
                sendGameEvent("antiPoisonNotSelected");
                if (isSnakeCell(player1Position)) {
                    snakeBite(player1TargetPosition, player1Piece);
                }
                break;
            case R.id.imageViewPlayer2:
                if (isSnakeCell(player2Position)) {
                    snakeBite(player2TargetPosition, player2Piece);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Spends one anti-poison, clamped at 0. The piece stays on the snake head, the cloud shows
     * there, and the capture check then ends the move. Using it also counts as a snake bite in the
     * statistics. Only player 1's branch sends the choice over the socket and slows the computer's
     * next roll.
     */
    public void onAntiPoisonTapped(int viewId, int diceRollValue) {
        switch (viewId) {
            case R.id.imageViewPlayer1: {
                antiPoisonJustUsed = true;
                sendGameEvent("antiPoisonSelected");
                int count = this.player1AntiPoisonCount;
                this.player1AntiPoisonCount = count > 0 ? count - 1 : 0;
                player1AntiPoisonUsed++;
                player1SnakeBites++;
                soundEvents.setValue("playDrinkAntiPoisonSound");
                showAntiPoisonCloud(player1Position);
                updatePlayer1AntiPoisonText();
                checkPlayer1KillsOpponent();
                break;
            }
            case R.id.imageViewPlayer2: {
                int count = this.player2AntiPoisonCount;
                this.player2AntiPoisonCount = count > 0 ? count - 1 : 0;
                player2AntiPoisonUsed++;
                player2SnakeBites++;
                showAntiPoisonCloud(player2Position);
                soundEvents.setValue("playDrinkAntiPoisonSound");
                checkPlayer2KillsOpponent();
                updatePlayer2AntiPoisonText();
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onFinished() {
        // The quit is sent first, on its own thread, and then the record is written.
        sendGameEvent("matchQuit");
        // The match ends here, so its duration runs from the start to now.
        matchDuration = System.currentTimeMillis() - matchStartTime;
        // A quit is stored with zeroed statistics and status 0. Only the duration in whole
        // seconds, the match type and the opponent's name carry real values. Example: 95,400 ms is
        // stored as "95".
        ContentValues value = new ContentValues();
        value.put("col_match_duration", String.valueOf(TimeUnit.MILLISECONDS.toSeconds(Long.valueOf(matchDuration).longValue())));
        value.put("col_turns_played", "0");
        value.put("col_coins_won", "0");
        value.put("col_antipoision_used", "0");
        value.put("col_snake_bites", "0");
        value.put("col_ladder_climbed", "0");
        value.put("col_you_killed_opponent", "0");
        value.put("col_opponent_killed_you", "0");
        value.put("col_black_cards", "0");
        value.put("col_red_cards", "0");
        value.put("col_match_type", String.valueOf(matchType));
        value.put("col_match_status", "0");
        value.put("col_match_score", "0");
        value.put("col_opponent_name", player2NameText.getText().toString());
        databaseHelper.insertMatchDetails(getApplicationContext(), value);
    }

    /**
     * Empty, so the back key neither leaves nor pauses the match; leaving goes through the quit
     * buttons.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Single click handler for every view registered in findViewsById, dispatched by view id.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            // Tapping the off-board piece image only re-hides the system bars.
            case R.id.imageViewPlayer:
                hideSystemUi();
                recordPieceStartPositions();
                noOpHook();
                return;
            case R.id.imageViewPlayer1:
                showTokenInfo(player1Piece);
                return;
            case R.id.imageViewPlayer2:
                showTokenInfo(player2Piece);
                return;
            case R.id.image_view_quit_game:
                showPauseDialog();
                return;
            // The pause menu's resume starts the current turn's timer again.
            case R.id.iv_resume_game:
                isPaused = false;
                if (isPlayer1Turn) {
                    startPlayer1Timer();
                } else {
                    startPlayer2Timer();
                }
                return;
            case R.id.image_view_sound_on_off:
                if (!isSoundOnGlobal()) {
                    soundToggleButton.setImageResource(R.drawable.ic_sound_on);
                    setSoundOn(true);
                    return;
                }
                soundToggleButton.setImageResource(R.drawable.ic_sound_off);
                setSoundOn(false);
                return;
            // Clears the clock and arrow, closes the info panels, locks the dice and starts the
            // rolling image. The value itself is drawn in scheduleDiceResult after waitDuration. A
            // later turn start unlocks the dice again.
            case R.id.img_view_dice_play: {
                hideSystemUi();
                cancelTurnTimers();
                hideTurnArrow();
                infoScreenLayout.setVisibility(View.INVISIBLE);
                pouchInfoLayout.setVisibility(View.INVISIBLE);
                boolean soundOn = this.soundOn;
                if (soundOn) {
                    preferences.setBoolean("isSoundOn", soundOn);
                }
                soundEvents.setValue("diceSoundPlay");
                disableDiceButton();
                clearMoveAnimations();
                animateDice();
                scheduleDiceResult();
                return;
            }
            // Returns to PlayOnlineOffline, clearing the activities above it, and closes this one.
            case R.id.img_view_quit_match_game: {
                Intent intent = new Intent(this, PlayOnlineOffline.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
                return;
            }
            // Both close buttons hide both card panels.
            case R.id.tv_cancel_black_card:
                blackCardInfoLayout.setVisibility(View.INVISIBLE);
                redCardInfoLayout.setVisibility(View.INVISIBLE);
                return;
            case R.id.tv_cancel_red_card:
                redCardInfoLayout.setVisibility(View.INVISIBLE);
                blackCardInfoLayout.setVisibility(View.INVISIBLE);
                return;
            case R.id.ll_player1:
            case R.id.ll_player2:
                return;
            // Card info opens only while that card's container is still visible.
            case R.id.rl_black_card_position3:
                if (blackCardLayout3.getVisibility() == View.VISIBLE) {
                    blackCardInfoLayout.setVisibility(View.VISIBLE);
                }
                return;
            case R.id.rl_black_card_position50:
                if (blackCardLayout50.getVisibility() == View.VISIBLE) {
                    blackCardInfoLayout.setVisibility(View.VISIBLE);
                }
                return;
            case R.id.rl_black_card_position62:
                if (blackCardLayout62.getVisibility() == View.VISIBLE) {
                    blackCardInfoLayout.setVisibility(View.VISIBLE);
                }
                return;
            case R.id.rl_black_card_position78:
                if (blackCardLayout78.getVisibility() == View.VISIBLE) {
                    blackCardInfoLayout.setVisibility(View.VISIBLE);
                }
                return;
            // Coin and pouch cells open their info panels, and anti-poison cells 38, 52 and 74
            // open the anti-poison panel, each only while its container is visible.
            case R.id.rl_coin_position11:
                if (coinLayout11.getVisibility() == View.VISIBLE) {
                    showCoinInfo();
                }
                return;
            case R.id.rl_coin_position17:
                if (coinLayout17.getVisibility() == View.VISIBLE) {
                    showPouchInfo();
                }
                return;
            case R.id.rl_coin_position26:
                if (coinLayout26.getVisibility() == View.VISIBLE) {
                    showCoinInfo();
                }
                return;
            case R.id.rl_coin_position38:
                if (coinLayout38.getVisibility() == View.VISIBLE) {
                    showAntiPoisonInfo();
                }
                return;
            case R.id.rl_coin_position48:
                if (coinLayout48.getVisibility() == View.VISIBLE) {
                    showCoinInfo();
                }
                return;
            case R.id.rl_coin_position5:
                if (coinLayout5.getVisibility() == View.VISIBLE) {
                    showCoinInfo();
                }
                return;
            case R.id.rl_coin_position52:
                if (coinLayout52.getVisibility() == View.VISIBLE) {
                    showAntiPoisonInfo();
                }
                return;
            case R.id.rl_coin_position60:
                if (coinLayout60.getVisibility() == View.VISIBLE) {
                    showCoinInfo();
                }
                return;
            case R.id.rl_coin_position65:
                if (coinLayout65.getVisibility() == View.VISIBLE) {
                    showPouchInfo();
                }
                return;
            case R.id.rl_coin_position71:
                if (coinLayout71.getVisibility() == View.VISIBLE) {
                    showCoinInfo();
                }
                return;
            case R.id.rl_coin_position74:
                if (coinLayout74.getVisibility() == View.VISIBLE) {
                    showAntiPoisonInfo();
                }
                return;
            case R.id.rl_coin_position_82:
                if (coinLayout82.getVisibility() == View.VISIBLE) {
                    showPouchInfo();
                }
                return;
            case R.id.rl_coin_position_84:
                if (coinLayout84.getVisibility() == View.VISIBLE) {
                    showCoinInfo();
                }
                return;
            case R.id.rl_coin_position_93:
                if (coinLayout93.getVisibility() == View.VISIBLE) {
                    showCoinInfo();
                }
                return;
            case R.id.rl_coin_position_95:
                if (coinLayout95.getVisibility() == View.VISIBLE) {
                    showPouchInfo();
                }
                return;
            case R.id.rl_red_card_position32:
                if (redCardLayout32.getVisibility() == View.VISIBLE) {
                    redCardInfoLayout.setVisibility(View.VISIBLE);
                }
                return;
            case R.id.rl_red_card_position44:
                if (redCardLayout44.getVisibility() == View.VISIBLE) {
                    redCardInfoLayout.setVisibility(View.VISIBLE);
                }
                return;
            case R.id.rl_red_card_position9:
                if (redCardLayout9.getVisibility() == View.VISIBLE) {
                    redCardInfoLayout.setVisibility(View.VISIBLE);
                }
                return;
            case R.id.rl_red_card_position97:
                if (redCardLayout97.getVisibility() == View.VISIBLE) {
                    redCardInfoLayout.setVisibility(View.VISIBLE);
                }
                return;
            // Either close button hides both info panels.
            case R.id.tv_cancel_info:
            case R.id.tv_cancel_info_pouch:
                infoScreenLayout.setVisibility(View.INVISIBLE);
                pouchInfoLayout.setVisibility(View.INVISIBLE);
                return;
            default:
                return;
        }
    }

    /**
     * Builds the screen, starts the setup pipeline, loads pictures and card layout, picks the
     * first mover, and attaches the sound observer. The order matters: views before anything that
     * uses them, and setPlayerNames before the card and opponent-stat layout.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // On API 29 exactly, the per-step and entry animation durations become 167 ms and 200 ms.
        // These are static AppConfig fields, so the change lasts for the whole process.
        if (Build.VERSION.SDK_INT == 29) {
            AppConfig.TICK_DELAY_MS = 167L;
            AppConfig.MOVE_DELAY_MS = 200L;
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        hideSystemUi();
        setContentView(R.layout.activity_game_ui);
        FirebaseApp.initializeApp(this);
        // Views must be bound before any call below touches them.
        findViewsById();
        soundManager = EffectSoundManager.getInstance(this);
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        requestQueue = ((MyApp) getApplication()).getRequestQueue();
        createOverlayViews();
        // Must precede updateBoardCardLayout and hideOpponentStats, which read the match type and
        // online flag it sets.
        setPlayerNames();
        // The setup steps run on an io thread alongside the rest of onCreate, building the sound
        // pool, cell map and tile maps in array order.
        setupObservable = Observable.fromArray(LoadingSteps.steps);
        CompositeDisposable disposables = this.disposables;
        Observable<String> observable = setupObservable.subscribeOn(Schedulers.io()).observeOn(Schedulers.io());
        DisposableObserver<String> observer = createSetupObserver();
        observable.subscribeWith(observer);
        disposables.add(observer);
        scheduleBoardLaunchSound();
        loadPlayer1ProfilePic();
        loadPlayer2ProfilePic();
        updateBoardCardLayout();
        hideOpponentStats();
        updateSoundToggle();
        // Start X of both pieces, read before the first layout pass; used when a captured piece
        // returns off the board.
        player1StartX = player1Piece.getX();
        player1Piece.getY();
        player2StartX = player2Piece.getX();
        player2Piece.getY();
        matchStartTime = System.currentTimeMillis();
        userRole = preferences.getString("userRole");
        // Challenge matches pick the first mover at random; otherwise userRole decides. Outside
        // challenge, startPlayer1Turn starts the clock itself, and each start cancels the running
        // timer, so the earlier start call is simply replaced.
        if (isChallengeMatch) {
            if (randomFirstTurn() != 0) {
                isPlayer1Turn = false;
                startPlayer2Timer();
                startPlayer2Turn();
            } else {
                isPlayer1Turn = true;
                startPlayer1Timer();
                startPlayer1Turn();
            }
        } else if (!userRole.equals("MESSAGE_REQUESTOR")) {
            if (userRole.equals("MESSAGE_RECEIVER")) {
                isPlayer1Turn = false;
                startPlayer2Timer();
                startPlayer2Turn();
            } else {
                startPlayer1Timer();
                startPlayer1Turn();
            }
        } else {
            isPlayer1Turn = true;
            startPlayer1Timer();
            startPlayer1Turn();
        }
        // Each sound event becomes a one-item Observable handled on an io thread, and its observer
        // joins the composite. Once a result screen has disposed the composite, new observers are
        // disposed as soon as they are added.
        soundEvents.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String event) {
                soundEventObservable = Observable.just(event);
                CompositeDisposable compositeDisposable = GameUIOnlineActivity.this.disposables;
                Observable eventObservable = soundEventObservable.observeOn(Schedulers.io()).subscribeOn(Schedulers.io());
                DisposableObserver eventObserver = createSoundEventObserver();
                eventObservable.subscribeWith(eventObserver);
                compositeDisposable.add(eventObserver);
            }
        });
    }

    /**
     * Tears down in order: caches, animations, media, the sound pool, Glide's memory cache, the
     * timers, both turn clocks and the positions, all before super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        clearViewCaches();
        clearMoveAnimations();
        releaseMediaPlayers();
        releaseAllMediaPlayers();
        releaseSoundPool();
        Glide.get(this).clearMemory();
        cancelAnimationTimer1();
        cancelAnimationTimer2();
        cancelAnimationTimer3();
        cancelAnimationTimer4();
        cancelBlinkTimer();
        cancelArrowTimer();
        cancelAnimationTimer5();
        cancelAnimationTimer6();
        releaseMediaPlayers();
        cancelTurnTimers();
        resetTurnState();
        super.onDestroy();
        Runtime.getRuntime().gc();
        // Runs after super.onDestroy and strips background callbacks and child views from the root
        // R.id.rl tree.
        unbindDrawables(findViewById(R.id.rl));
        System.gc();
    }

    /**
     * Load results are ignored; an event for a sample still loading simply plays nothing.
     */
    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Re-reads the global sound setting when the screen returns, and turns the working flag back
     * on if the setting allows.
     */
    @Override
    protected void onResume() {
        super.onResume();
        hideSystemUi();
        soundOn = isSoundOnGlobal();
        if (soundOn) {
            preferences.setBoolean("isSoundOn", true);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Turns the working sound flag off while the screen is not visible, if it was on; onResume
     * restores it.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (soundOn) {
            preferences.setBoolean("isSoundOn", false);
            soundOn = false;
        }
    }

    /**
     * On API 19 and above, each regain of focus writes the same fixed flag value back to the decor
     * view's system UI visibility.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (Build.VERSION.SDK_INT >= 19 && hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(67114758);
        }
    }

    /**
     * Empty: an exception passed here is dropped.
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
    }
}
