package com.ixnebex.snakeandladderapp;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.ContentValues;
import android.graphics.Path;
import android.media.SoundPool;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.p;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.ixnebex.snakeandladder.R;
import com.ixnebex.snakeandladderapp.config.ApiUrls;
import com.ixnebex.snakeandladderapp.config.AppConfig;
import com.ixnebex.snakeandladderapp.config.AppUtils;
import com.ixnebex.snakeandladderapp.database.DatabaseHelper;
import com.ixnebex.snakeandladderapp.listener.BaseCallback;
import com.ixnebex.snakeandladderapp.listener.VoidCallback;
import com.ixnebex.snakeandladderapp.main.AppPreferences;
import com.ixnebex.snakeandladderapp.model.BoardCell;
import com.ixnebex.snakeandladderapp.model.Ladder;
import com.ixnebex.snakeandladderapp.model.MatchLog;
import com.ixnebex.snakeandladderapp.model.Snake;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class GameUIActivity extends AppCompatActivity implements View.OnClickListener, SoundPool.OnLoadCompleteListener,
        BaseCallback, Thread.UncaughtExceptionHandler, VoidCallback {

    private TextView player1NameText;
    private AppPreferences preferences;
    private RelativeLayout boardLeftColumn;
    private TextView player2CoinsText;
    private DatabaseHelper database;
    private ImageView diceImage;
    private TextView player1CoinsText;
    private TextView coinCountTwoText;
    /**
     * Keyed by cell number. Every cell passed to collectCoin must be present.
     */
    private HashMap<Integer, BoardCell> coinStates; // holds coin state lookups
    private TextView coinTallyOneText;
    private TextView coinTallyTwoText;
    private TextView player2AntiPoisonCountText;
    private RelativeLayout boardBottomRow;
    private RelativeLayout leftPanel;
    private RelativeLayout playerInfoLayout;
    private RelativeLayout buttonLayoutOne;
    private RelativeLayout buttonLayoutTwo;
    private RelativeLayout dice1Layout;
    private RelativeLayout dice2Layout;
    private ImageView pawnHighlight;
    private RelativeLayout blackCardLayout;
    /**
     * Milliseconds; saveMatchRecord stores it as whole seconds.
     */
    private long matchDuration;
    private RelativeLayout coinPouchLayout;
    private RequestQueue apiQueue;
    private RelativeLayout player1AntiPoisonLayout;
    private RelativeLayout antiPoisonLayout;
    private RelativeLayout errorLayout;
    private RelativeLayout redCardLayout;
    private float cellHeight;
    private RelativeLayout player2AntiPoisonLayout;
    private boolean soundOn; // sound state
    private RelativeLayout player1CoinLayout;
    private RelativeLayout player2CoinLayout;
    private RelativeLayout player1CardLayout;
    private RelativeLayout player2CardLayout;
    private RelativeLayout headerLayout;
    private RelativeLayout footerLayout;
    private RelativeLayout rollButtonLayout;
    private RelativeLayout pauseLayout;
    private RelativeLayout exitLayout;
    private RelativeLayout settingsLayout;
    private RelativeLayout resultLayout;
    private ImageView arrowIcon;
    private ImageView backgroundImage;
    private RelativeLayout winLayout;
    private RelativeLayout loseLayout;
    private RelativeLayout loadingLayout;
    private RelativeLayout player1TurnLayout;
    private RelativeLayout player2TurnLayout;
    private ImageView player1Pawn;
    private int diceValue; // current dice value
    private ImageView player2Pawn;
    private ImageView pawnShadow;
    private ImageView killCallout;
    private LinearLayout coinLayout;
    private TextView player2NameLabel;
    /**
     * Cell number to board view. Moves read screen positions from it, so it must be filled before
     * any animation runs.
     */
    private b.e.a_2<Integer, View> cellViews;
    private int counterOne = 0; // player 1 current cell
    private int counterTwo = 0; // player 1 target cell
    private int counterThree = 0; // player 2 current cell
    private int counterFour = 0; // player 2 target cell
    /**
     * true while it is player 1's turn, false while it is player 2's.
     */
    private boolean canRoll = true;
    private boolean isMultiplayer = false;
    private boolean delayTurnSwitch = false;
    /**
     * Read only by collectAntiPoison.
     */
    private final int[] snakeCells = new int[]{38, 74, 52}; // cells that hold an anti poison
    private int player1Position = 0;
    private int player2Position = 0;
    private int player1Bonus = 0;
    private int player2Bonus = 0;
    private int coinTallyOne = 0;
    private int coinTallyTwo = 0;
    private int coinCountTwo = 0;
    private int coinValue = 150; // coins earned per collected coin
    private int entryValue = 750;
    private int gameMode = 0;
    private int snakeBites = 0;
    private int player2SnakeBites = 0;
    private int ladderClimbs = 0;
    private int player2LadderClimbs = 0;
    private int turnsPlayed = 0;
    private int player2TurnsPlayed = 0;
    private p<String> soundEvents = new p<>(); // holds sound event names

    private void updatePlayer1CoinsText() {
        player1CoinsText.setText(String.valueOf(player1Position));
    }

    private int randomBit() {
        // Returns 0 or 1.
        return new Random().nextInt(2) + 0;
    }

    private void updateCoinTallyOneText() {
        coinTallyOneText.setText(String.valueOf(coinTallyOne));
    }

    // rolls the dice and moves the pawn whose turn it is
    private void rollDice() {
        // A roll of six keeps the turn with the same player. Player 1 then falls through to
        // canRoll = true, and player 2 returns with canRoll still false. Any other roll hands the
        // turn over. canRoll true means player 1 is to move.
        int roll = new Random().nextInt(6) + 1;
        diceValue = roll;
        showDiceValue(roll);
        if (canRoll) {
            this.counterTwo = counterOne + roll;
            // Only rolls below six are counted, so 6, 6, 3 counts as one turn.
            if (roll < 6) {
                turnsPlayed++;
            }
            // Cell 0 is off the board, and the first move out of it takes a separate path.
            if (counterOne == 0) {
                movePieceFromStart(player1Pawn, this.counterTwo, roll);
            } else {
                int target = this.counterTwo;
                // a roll past the last cell is not played
                if (target > 100) {
                    this.counterTwo = target - roll;
                    handleOvershoot();
                    skipPlayer1Move(roll);
                } else {
                    stepPlayer1(roll);
                }
            }
            if (roll != 6) {
                canRoll = false;
                return;
            }
        } else {
            this.counterFour = counterThree + roll;
            if (roll < 6) {
                player2TurnsPlayed++;
            }
            if (counterThree == 0) {
                movePieceFromStart(player2Pawn, this.counterFour, roll);
            } else {
                int target = this.counterFour;
                if (target > 100) {
                    this.counterFour = target - roll;
                    skipPlayer2Move(roll);
                    handleOvershoot();
                } else {
                    stepPlayer2(roll);
                }
            }
            if (roll == 6) {
                canRoll = false;
                return;
            }
        }
        canRoll = true;
    }

    private void updatePlayer2AntiPoisonText() {
        player2AntiPoisonCountText.setText(String.valueOf(player2Bonus));
    }

    // initial step handler
    private e.a.k.a_2<String> createStepListener() {
        // Every string received is passed to runSetupStep; the other two callbacks do nothing.
        return new e.a.k.a_2<String>() {
            @Override
            public void b(String s) {
                runSetupStep(s);
            }

            @Override
            public void a(Throwable e) {

            }

            @Override
            public void b() {

            }
        };
    }

    private void showPlayer2Arrow() {
        arrowIcon.setImageResource(R.drawable.ic_arrow_player2);
        animateArrow();
    }

    private e.a.k.a_2<String> createCoinListener() {
        // Every string received is passed to handleCoinStep; the other two callbacks do nothing.
        return new e.a.k.a_2<String>() {
            @Override
            public void b(String s) {
                handleCoinStep(s);
            }

            @Override
            public void a(Throwable e) {

            }

            @Override
            public void b() {

            }
        };
    }

    private void updateCoinCountTwoText() {
        coinCountTwoText.setText(String.valueOf(coinCountTwo));
    }

    // x position on screen
    private int getScreenX(View tile) {
        // Screen coordinates are only meaningful after layout; before that both values are 0.
        int[] location = new int[2];
        tile.getLocationOnScreen(location);
        return location[0];
    }

    // x distance from the first view to the second
    private int horizontalDistance(View from, View to) {
        // Positive when to lies right of from, as measured on screen. This works for views in
        // different parents.
        int fromX = getScreenX(from);
        return getScreenX(to) - fromX;
    }

    private void moveHighlight(float x, float y) {
        // Absolute view coordinates, set before the pulse starts.
        pawnHighlight.setX(x);
        pawnHighlight.setY(y);
        showPulseHighlight();
    }

    // register ladder
    private void animateLadderClimb(final int tilePos, final ImageView cred) {
        disableRollButton();
        incrementLadderCounter(cred);
        soundEvents.b("playLadderClimbSound");

        // A ladder must start at tilePos; an empty list makes get(0) throw.
        List<Ladder> cellList = database.getLaddersFrom(getApplicationContext(), tilePos);

        int startPoint = Integer.valueOf(cellList.get(0).getStartCell());
        final int endPoint = Integer.valueOf(cellList.get(0).getEndCell());
        Integer.valueOf(cellList.get(0).getStartColumn()).intValue();
        Integer.valueOf(cellList.get(0).getEndColumn()).intValue();
        int adjustX = Integer.valueOf(cellList.get(0).getRowSpan());

        // clean up views
        resetAnimationState();
        clearCloudState();

        Path motionPath = new Path();
        int xValue = horizontalDistance(cellViews.get(Integer.valueOf(startPoint)), cellViews.get(Integer.valueOf(endPoint)));
        // The target Y is the start cell height times the row span, plus cellHeight. With height
        // 80, span 3 and cellHeight 20 that gives 260. It is used as an absolute Y, not an offset
        // from the pawn.
        float yValue = cellViews.get(startPoint).getHeight() * adjustX + cellHeight;

        motionPath.moveTo(cred.getX(), cred.getY());
        motionPath.lineTo(cred.getX() + xValue, yValue);

        ObjectAnimator anim = ObjectAnimator.ofFloat(cred, View.X, View.Y, motionPath);
        anim.setDuration(AppConfig.SOUND_DELAY_MS);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.start();
        clearCloudState();

        // The listener is added after start(), yet it still gets the end callback, since the
        // animation ends on a later frame.
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                soundEvents.b("stopLadderClimbSound");
                // Current and target cell are both set to the ladder top, so the next roll counts
                // from there.
                setPiecePosition(cred, endPoint, endPoint);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationStart(Animator animation) {
            }
        });
    }

    // track ladder count
    private void incrementLadderCounter(ImageView cred) {
        switch (cred.getId()) {
            case R.id.imageViewPlayer1:
                ladderClimbs++;
                break;

            case R.id.imageViewPlayer2:
                player2LadderClimbs++;
                break;

            default:
                break;
        }
    }

    // moves the pawn one cell further and continues stepping
    private void advancePieceSteps(ImageView cred, int steps) {
        // Pawns are told apart by view id; any other view is ignored.
        switch (cred.getId()) {
            case R.id.imageViewPlayer1:
                counterOne++;
                stepPlayer1(steps);
                break;

            case R.id.imageViewPlayer2:
                counterThree++;
                stepPlayer2(steps);
                break;

            default:
                break;
        }
    }

    // sets the current cred position
    private void setPiecePosition(ImageView cred, int counterTwo, int counterOne) {
        switch (cred.getId()) {
            case R.id.imageViewPlayer1:
                this.counterTwo = counterTwo;
                this.counterOne = counterOne;
                refreshPlayer1Position();
                break;

            case R.id.imageViewPlayer2:
                counterFour = counterTwo;
                counterThree = counterOne;
                refreshPlayer2Position();
                break;

            default:
                break;
        }
    }

    // updates cred position and moves to next
    private void setPiecePositionAndMove(ImageView cred, int counterTwo, int counterOne, int steps) {
        switch (cred.getId()) {
            case R.id.imageViewPlayer1:
                this.counterOne = counterOne;
                this.counterTwo = counterTwo;
                stepPlayer1(steps);
                break;

            case R.id.imageViewPlayer2:
                counterThree = counterOne;
                counterFour = counterTwo;
                stepPlayer2(steps);
                break;

            default:
                break;
        }
    }

    // slides a pawn sideways to the next cell
    private void animatePieceBetween(final ImageView cred, View start, View end, final int steps) {
        disableRollButton();
        boolean soundState = soundOn;
        // The sound flag is written to preferences only when it is on. An off value is never
        // stored here.
        if (soundState) preferences.setBoolean("isSoundOn", soundState);
        soundEvents.b("pieceMoveSound");

        // get difference between start and end positions
        int xDiff = horizontalDistance(start, end);
        start.getX();
        start.getY();
        end.getX();
        end.getY();

        // Only X changes, by the start-to-end screen offset; Y is kept.
        float Xdest = cred.getX() + xDiff;
        float Ydest = cred.getY();

        Path motionPath = new Path();
        motionPath.moveTo(cred.getX(), cred.getY());
        motionPath.lineTo(Xdest, Ydest);

        ObjectAnimator anim = ObjectAnimator.ofFloat(cred, View.X, View.Y, motionPath);
        anim.setDuration(AppConfig.TICK_DELAY_MS);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.start();

        clearCloudState();

        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {

                // Each hop raises the current cell by one and calls the step routine again with
                // the same roll. Stepping continues from there.
                advancePieceSteps(cred, steps);

                soundEvents.b("stopPieceMoveSound");

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }

            @Override
            public void onAnimationStart(Animator animator) {

            }
        });
    }

    // sends a match log to the server
    private void sendMatchLogs(final MatchLog matchLog) {
        Response.Listener<String> callback = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                handleMatchLogResponse(response, matchLog);
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        };

        // set headers and params
        Request<String> requester = new StringRequest(Request.Method.POST, ApiUrls.MATCH_LOG_URL, callback, errorListener) {

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("authorization_token", preferences.getString("authorizationToken"));
                headers.put("app_version", AppUtils.getVersionName(getApplicationContext()));

                headers.put("master_coin", String.valueOf(preferences.getInt("coinsLeft")));

                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Keys are sent exactly as spelled here.
                params.put("l_match_ducation", matchLog.getMatchDuration());
                params.put("l_turn_played", matchLog.getTurnsPlayed());
                params.put("l_coin_won", matchLog.getCoinsWon());
                params.put("l_anti_poison_used", matchLog.getAntiPoisonUsed());
                params.put("l_snake_bits", matchLog.getSnakeBites());
                params.put("l_ladder_climbed", matchLog.getLadderClimbed());
                params.put("l_you_killed_oppo", matchLog.getYouKilledOpponent());
                params.put("l_oppo_killed_you", matchLog.getOpponentKilledYou());
                params.put("l_black_card", matchLog.getBlackCards());
                params.put("l_red_cards", matchLog.getRedCards());
                params.put("l_match_type", matchLog.getMatchType());
                params.put("l_match_status", matchLog.getMatchStatus());
                params.put("l_score", matchLog.getScore());
                params.put("l_oppo_name", matchLog.getOpponentName());

                return params;
            }
        };

        // The tag lets pending match log requests be cancelled together by tag.
        requester.setTag("matchLogs");

        // load api queue after request
        int timeout = 20000;
        // 20 second timeout, zero retries, backoff multiplier 1, so each send is a single attempt.
        requester.setRetryPolicy(new DefaultRetryPolicy(timeout, 0, 1f));
        apiQueue.add(requester);
    }

    // handle response from portal on logs
    private void handleMatchLogResponse(String response, MatchLog matchLog) {
        if (response != null) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.has("status")) {
                    // The local row is deleted only when status is "200" and message matches this
                    // exact string. Any other reply, a parse error or a network error leaves the
                    // row stored for a later send.
                    if (jsonObject.getString("status").equals("200")) {
                        // A reply with "status" but no "message" throws JSONException here, which
                        // is caught below, so the row is kept.
                        if (jsonObject.getString("message").equals("sussess"))
                            database.deleteMatchDetails(getApplicationContext(), matchLog.getId());
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    // stores a finished match in the local database
    private void saveMatchRecord(String turnsPlayed, String coinsWon, String antiPoisonUsed,
                                 String snakeBites, String ladderClimbed, String youKilledOpponent, String opponentKilledYou,
                                 String blackCards, String redCards,
                                 int matchType, int matchStatus, String score, String opponentName) {

        ContentValues cv = new ContentValues();
        // Milliseconds are cut down to whole seconds, so 125900 ms is stored as "125".
        cv.put("col_match_duration", String.valueOf(TimeUnit.MILLISECONDS.toSeconds(Long.valueOf(matchDuration).longValue())));
        cv.put("col_turns_played", turnsPlayed);
        cv.put("col_coins_won", coinsWon);
        cv.put("col_antipoision_used", antiPoisonUsed);

        cv.put("col_snake_bites", snakeBites);
        cv.put("col_ladder_climbed", ladderClimbed);
        cv.put("col_you_killed_opponent", youKilledOpponent);
        cv.put("col_opponent_killed_you", opponentKilledYou);

        cv.put("col_black_cards", blackCards);
        cv.put("col_red_cards", redCards);
        // Type and status are stored as text like every other column.
        cv.put("col_match_type", String.valueOf(matchType));
        cv.put("col_match_status", String.valueOf(matchStatus));

        cv.put("col_match_score", score);
        cv.put("col_opponent_name", opponentName);

        database.insertMatchDetails(getApplicationContext(), cv);
    }

    private e.a.k.a_2<String> createPieceListener() {
        // Every string received is passed to handlePieceStep; the other two callbacks do nothing.
        return new e.a.k.a_2<String>() {
            @Override
            public void b(String s) {
                handlePieceStep(s);
            }

            @Override
            public void a(Throwable e) {

            }

            @Override
            public void b() {

            }
        };
    }

    private void updatePlayer2CoinsText() {
        player2CoinsText.setText(String.valueOf(player2Position));
    }

    // y position on screen
    private int getScreenY(View tile) {
        int[] location = new int[2];
        tile.getLocationOnScreen(location);
        return location[1];
    }

    // y distance between two views
    private int verticalDistance(View snakeHead, View snakeTail) {
        // Positive when snakeHead lies below snakeTail on screen.
        return getScreenY(snakeHead) - getScreenY(snakeTail);
    }

    // slides a pawn from a snake's head down to its tail
    private void animateSnakeBite(final int tilePos, final ImageView cred) {
        soundEvents.b("playSnakeBiteSound");
        disableRollButton();
        incrementSnakeBiteCounter(cred);

        // A snake must start at tilePos; an empty list makes get(0) throw.
        List<Snake> cellList = database.getSnakesFrom(getApplicationContext(), tilePos);

        int startPoint = Integer.valueOf(cellList.get(0).getStartCell());
        final int endPoint = Integer.valueOf(cellList.get(0).getEndCell());
        Integer.valueOf(cellList.get(0).getStartColumn()).intValue();
        Integer.valueOf(cellList.get(0).getEndColumn()).intValue();
        Integer.valueOf(cellList.get(0).getRowSpan()).intValue();

        // clean up views
        resetAnimationState();
        clearCloudState();

        Path motionPath = new Path();
        // Both offsets are measured from tail to head and then applied reversed. The pawn moves by
        // the head-to-tail offset, so it lands on the tail cell whatever the board orientation.
        int xValue = horizontalDistance(cellViews.get(Integer.valueOf(endPoint)), cellViews.get(Integer.valueOf(startPoint)));
        int yValue = verticalDistance(cellViews.get(Integer.valueOf(endPoint)), cellViews.get(Integer.valueOf(startPoint)));

        motionPath.moveTo(cred.getX(), cred.getY());
        motionPath.lineTo(cred.getX() - xValue, cred.getY() + yValue);

        ObjectAnimator anim = ObjectAnimator.ofFloat(cred, View.X, View.Y, motionPath);
        anim.setDuration(AppConfig.SNAKE_DELAY_MS);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.start();

        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                soundEvents.b("stopSnakeBiteSound");
                // Both current and target become the tail cell.
                setPiecePositionAndWait(cred, endPoint, endPoint);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationStart(Animator animation) {
            }
        });
        clearCloudState();
    }

    // track snake bite count
    private void incrementSnakeBiteCounter(ImageView cred) {
        switch (cred.getId()) {
            case R.id.imageViewPlayer1:
                snakeBites++;
                break;

            case R.id.imageViewPlayer2:
                player2SnakeBites++;
                break;

            default:
                break;
        }
    }

    // adds coins when a pawn lands on a coin it has not collected yet
    private void collectCoin(ImageView cred, int detectedCell) {

        switch (cred.getId()) {
            case R.id.imageViewPlayer1:
                // detectedCell must have an entry in coinStates, or get returns null and the flag
                // check throws. The flags are only read here, never set.
                if (!coinStates.get(detectedCell).isFlagA()) {
                    // player1Position holds a coin total, not a board cell. Each coin adds
                    // coinValue: 150 by default, 200 in computer mode, so two coins give 300.
                    player1Position += coinValue;
                    soundEvents.b("playCoinCollectedSound");
                    showFloatingScore(detectedCell);
                    updatePlayer1CoinsText();
                }
                break;

            case R.id.imageViewPlayer2:
                // In multiplayer, player 2 is checked against flag B. Otherwise player 2 collects
                // only when delayTurnSwitch is set. In plain computer mode player 2 never gets
                // coins.
                if ((isMultiplayer) ? !coinStates.get(Integer.valueOf(detectedCell)).isFlagB() : (delayTurnSwitch && !coinStates.get(Integer.valueOf(detectedCell)).isFlagB())) {
                    player2Position += coinValue;
                    soundEvents.b("playCoinCollectedSound");
                    showFloatingScore(detectedCell);
                    updatePlayer2CoinsText();
                }
                break;

            default:
                break;
        }
    }

    // sets the pawn position after a snake bite
    private void setPiecePositionAndWait(ImageView cred, int position, int counterOne) {
        // Same as setPiecePosition, but cancels the timer before refreshing.
        switch (cred.getId()) {
            case R.id.imageViewPlayer1:
                counterTwo = position;
                this.counterOne = counterOne;
                cancelTimerOne();
                refreshPlayer1Position();
                break;

            case R.id.imageViewPlayer2:
                counterFour = position;
                counterThree = counterOne;
                cancelTimerOne();
                refreshPlayer2Position();
                break;

            default:
                break;
        }
    }

    // slides a pawn vertically to the next row
    private void animatePieceDown(final ImageView cred, View start, View end, final int steps) {
        disableRollButton();
        soundEvents.b("pieceMoveSound");

        // get difference between start and end Y positions
        int yDiff = verticalDistance(start, end);
        start.getX();
        start.getY();
        end.getX();
        end.getY();

        float xDest = cred.getX();
        // yDiff is start minus end, so subtracting it moves the pawn by the start-to-end vertical
        // offset. X is kept.
        float yDest = cred.getY() - yDiff;

        Path motionPath = new Path();
        motionPath.moveTo(cred.getX(), cred.getY());
        motionPath.lineTo(xDest, yDest);

        ObjectAnimator anim = ObjectAnimator.ofFloat(cred, View.X, View.Y, motionPath);
        anim.setDuration(AppConfig.TICK_DELAY_MS);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.start();

        clearCloudState();

        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {

                soundEvents.b("stopPieceMoveSound");

                advancePieceSteps(cred, steps);
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }

            @Override
            public void onAnimationStart(Animator animator) {

            }
        });
    }

    // runs one setup step by its name
    private void runSetupStep(final String step) {
        switch (step) {
            // Names must match the emitted strings exactly, including the double space in the coin
            // pouch case. Unknown names are ignored.
            case "Check App Is Install For First Time":
                checkAppInstalledFirstTime();
                break;

            case "Deduct Coins As Per Match Type":
                deductCoinsForMode();
                break;

            case "Create Sound Pool":
                createSoundPool();
                break;

            case "Load Sound Pool":
                loadSounds();
                break;

            case "create HashMap Of Views":
                initViewMap();
                break;

            case "insert red card positions":
                insertRedCardPositions();
                break;

            case "insert black card positions":
                insertBlackCardPositions();
                break;

            case "insert coins positions":
                insertCoinPositions();
                break;

            case "insert coins pouch  positions":
                insertCoinPouchPositions();
                break;

            default:
                break;
        }
    }

    // sets the player names and the game mode
    private void setupPlayerNames(boolean twoPlayers) {
        int mode;
        // twoPlayers is checked before delayTurnSwitch, so it wins when both are set.
        if (twoPlayers) {
            player2NameLabel.setText(preferences.getString("player2Name"));
            player1NameText.setText(preferences.getString("player1Name"));
            mode = 0;
        } else if (delayTurnSwitch) {
            player1NameText.setText(preferences.getString("loginUserName"));
            player2NameLabel.setText(preferences.getString("botUserName"));
            AppPreferences prefs = preferences;
            // Copies the login and bot names into the player name keys, so later reads of
            // player1Name and player2Name see this match's names.
            prefs.setString("player2Name", prefs.getString("botUserName"));
            AppPreferences prefs1 = preferences;
            prefs1.setString("player1Name", prefs1.getString("loginUserName"));
            mode = 4;
        } else {
            player2NameLabel.setText("Comp");
            preferences.setString("player2Name", "COMP");
            player1NameText.setText(preferences.getString("player1Name"));
            // Computer mode raises the coin reward from 150 to 200 and entryValue from 750 to
            // 1000.
            coinValue = 200;
            entryValue = 1000;
            mode = 1;
        }
        gameMode = mode;
    }

    // coins won for the current match type and entry fee
    private int getWinningCoins() {
        // Empty entry fee: multiplayer gets the multiplayer constant and all else the computer
        // constant. A non-empty fee that is not a number makes Integer.valueOf throw
        // NumberFormatException.
        boolean empty = preferences.getString("entryFee").isEmpty();
        int coins = 10000;
        if (empty) {
            if (isMultiplayer) {
                return AppConfig.MULTIPLAYER_WIN_COINS;
            }
        } else {
            int entryFee = Integer.valueOf(preferences.getString("entryFee"));
            // With delayTurnSwitch, listed fees pay double (500 gives 1000, 25000 gives 50000).
            // Any unlisted fee, or zero or less, pays 0.
            if (delayTurnSwitch) {
                if (entryFee > 0) {
                    if (entryFee == 500) {
                        return 1000;
                    }
                    if (entryFee == 1000) {
                        return 2000;
                    }
                    if (entryFee == 2500) {
                        return 5000;
                    }
                    if (entryFee == 5000) {
                        // coins is still 10000 here, which is double the 5000 fee.
                        return coins;
                    }
                    if (entryFee == 10000) {
                        return 20000;
                    }
                    if (entryFee == 25000) {
                        return 50000;
                    }
                }
                return 0;
            }
            if (isMultiplayer) {
                return AppConfig.MULTIPLAYER_WIN_COINS;
            }
        }
        coins = AppConfig.COMPUTER_WIN_COINS;
        return coins;
    }

    private void updateCoinTallyTwoText() {
        coinTallyTwoText.setText(String.valueOf(coinTallyTwo));
    }

    // adds to the stored red and black card counts
    private void addCards(int redCards, int blackCards) {
        // Counts add onto the stored totals. A negative argument lowers them.
        int totalRed = preferences.getInt("redCards") + redCards;
        preferences.setInt("redCards", totalRed);
        int totalBlack = preferences.getInt("blackCards") + blackCards;
        preferences.setInt("blackCards", totalBlack);
    }

    // collects the anti poison when the pawn lands on one of its cells
    private void collectAntiPoison(int mask, ImageView cred) {
        int[] cells = this.snakeCells;
        // This method keeps no record of earlier pickups. Every call with a listed cell adds one,
        // and any other cell does nothing.
        for (int s : cells) {

            if (mask == s) {

                switch (cred.getId()) {

                    case R.id.imageViewPlayer1:
                        soundEvents.b("playAntiPoisonCollectedSound");
                        // The floating score appears at the pawn's current cell, not at mask.
                        showFloatingScore(counterOne);
                        player1Bonus++;
                        updateScoreLabel();
                        break;

                    case R.id.imageViewPlayer2:
                        soundEvents.b("playAntiPoisonCollectedSound");
                        showFloatingScore(counterThree);
                        player2Bonus++;
                        updatePlayer2AntiPoisonText();
                        break;

                    default:
                        break;
                }
            }
        }
    }
}
