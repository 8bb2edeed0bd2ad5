/*
 * Drives the online board against the invited friend kiran5 and checks, as a list, each JSON frame
 * the board sends to env.gameServer. Every roll sends one dice frame. Quitting, using an
 * anti-poison and asking for a replay each send their own frame. The opponent never answers, so
 * after each non-6 roll the opponent's turn timer hands the dice back. open builds the board and
 * waits until its setup has stored the snakes, and rollEach moves by counting frames. Each test
 * starts from the friend and user stored in invite.
 */
package com.ixnebex.snakeandladderapp;

import static com.ixnebex.snakeandladderapp.GameDriver.diceEnabled;
import static com.ixnebex.snakeandladderapp.GameDriver.play;
import static com.ixnebex.snakeandladderapp.GameDriver.roll;
import static com.ixnebex.snakeandladderapp.GameDriver.square;
import static com.ixnebex.snakeandladderapp.GameDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.ixnebex.snakeandladder.R;
import com.ixnebex.snakeandladderapp.database.DatabaseHelper;
import com.ixnebex.snakeandladderapp.dialogs.OnlineLosingScreenFragment;
import com.ixnebex.snakeandladderapp.main.AppPreferences;
import com.ixnebex.snakeandladderapp.model.MatchLog;
import com.ixnebex.snakeandladderapp.newUI.NewWinningScreen;
import com.ixnebex.snakeandladderapp.ui.HomeActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.RuleChain;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The online board against an invited friend, as CountDown leaves it: every roll and event goes to
 * the game server stand-in; the opponent's turns pass when its turn timer runs out.
 */
@RunWith(RobolectricTestRunner.class)
public class GameUIOnlineActivityTest {
    public final AppEnvironment env = new AppEnvironment();
    @Rule
    public final RuleChain rules = RuleChain.outerRule(env).around(new GameDriver());

    private Application app;
    private DatabaseHelper db;

    /**
     * Stores the user, the opponent's name and the requestor role, and adds a friend row whose id
     * matches otherPlayerNickName, before any test calls open.
     */
    @Before
    public void invite() {
        app = RuntimeEnvironment.getApplication();
        db = new DatabaseHelper(app);
        AppPreferences prefs = AppPreferences.getInstance(app);
        prefs.setString("loginUserName", "asha22");
        prefs.setString("otherPlayerNickName", "kiran5");
        prefs.setString("userRole", "MESSAGE_REQUESTOR");
        ContentValues friend = new ContentValues();
        friend.put("user_name", "");
        friend.put("user_id", "kiran5");
        friend.put("profile_pic_url", "");
        db.insertFriend(app, friend);
    }

    /** The board, once its setup steps (a background stream) have stored the ladders and snakes. */
    private GameUIOnlineActivity open() {
        GameUIOnlineActivity game = Robolectric.buildActivity(GameUIOnlineActivity.class).setup().get();
        // Setup stores the board on a background stream, so the test waits, with a limit of
        // 10_000, until all five snake starts can be read; idleFrames then lets layout and drawing
        // finish.
        Loopers.idleMainLooperUntil(() -> db.getSnakeStartPoints(app).size() == 5, 10_000);
        Loopers.idleFrames();
        return game;
    }

    /** Rolls the faces one click each; a 6 rolls again, other faces wait out the opponent's turn. */
    private void rollEach(GameUIOnlineActivity game, int... faces) {
        // Counts the frames already sent, so that each face waits for exactly one more. From 0
        // frames, rollEach(6, 6, 6, 6, 2) waits for 1, 2, 3, 4 and then 5 frames.
        int sent = env.gameServer.frames().size();
        for (int face : faces) {
            // A copy is needed because the lambda needs an effectively final value. The dice must
            // also be enabled again: right away after a 6, or after the opponent's timer for other
            // faces.
            int frames = ++sent;
            roll(game, () -> env.gameServer.frames().size() == frames && diceEnabled(game), face);
        }
    }

    /**
     * Builds the dice frames expected for the given values, in order, as
     * {"type":"dice","value":N}.
     */
    private static List<String> dice(int... values) {
        List<String> frames = new ArrayList<>();
        for (int value : values) {
            frames.add("{\"type\":\"dice\",\"value\":" + value + "}");
        }
        return frames;
    }

    @Test
    public void eachRollReachesTheGameServerAndTheOpponentsTimerHandsTheTurnBack() throws Exception {
        GameUIOnlineActivity game = open();
        assertEquals("asha22", text(game, R.id.tv_player1));
        assertEquals("kiran5", text(game, R.id.tv_player2));
        assertTrue(diceEnabled(game));

        // Player 1 moves from 0 to 4. The roll sends one frame, and the dice stays disabled until
        // the opponent's timer has run out.
        roll(game, () -> square(game, R.id.imageViewPlayer1) == 4, 4);
        assertEquals(dice(4), env.gameServer.awaitFrames(1, 10_000));
        assertFalse(diceEnabled(game));
        play(game, () -> diceEnabled(game));

        roll(game, () -> square(game, R.id.imageViewPlayer1) == 6 && diceEnabled(game), 2);
        // The server keeps every frame, so the expected list holds both rolls: 4 and then 2, which
        // leaves player 1 on 6.
        assertEquals(dice(4, 2), env.gameServer.awaitFrames(2, 10_000));
    }

    @Test
    public void quittingSendsMatchQuitAndSavesTheMatch() throws Exception {
        GameUIOnlineActivity game = open();
        // Sleeping more than a second lets the saved match duration reach at least 1.
        Thread.sleep(1100);
        game.findViewById(R.id.image_view_quit_game).performClick();
        Loopers.idleFrames();
        // The quit icon opens a pause dialog; its own quit button ends the match.
        DialogFragment pause = (DialogFragment) game.getSupportFragmentManager().findFragmentByTag("Pause Dialog Fragment");
        pause.requireView().findViewById(R.id.iv_quit_game).performClick();

        assertEquals(Collections.singletonList("{\"type\":\"event\",\"event\":\"matchQuit\"}"),
                env.gameServer.awaitFrames(1, 10_000));
        // Quitting stores exactly one match, against kiran5, with status "0", and then opens
        // HomeActivity.
        List<MatchLog> matches = db.getMatchDetails(app);
        assertEquals(1, matches.size());
        assertEquals("kiran5", matches.get(0).getOppoName());
        assertEquals("0", matches.get(0).getMatchStatus());
        assertTrue(Long.parseLong(matches.get(0).getMatchDuration()) >= 1);
        assertEquals(HomeActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anAntiPoisonUsedOnASnakeHeadReachesTheGameServer() throws Exception {
        GameUIOnlineActivity game = open();
        // 6, 12, 18, 24 climbs to 36; 38 holds an anti-poison; 42 is a snake's head
        rollEach(game, 6, 6, 6, 6, 2);
        assertEquals("1", text(game, R.id.tv_anti_posion_count_player1));
        // 38+4=42 is a snake head, so the board offers the anti-poison instead of moving the piece
        // down.
        roll(game, () -> game.getSupportFragmentManager().findFragmentByTag("AntiPosionFragment") != null, 4);
        DialogFragment offer = (DialogFragment) game.getSupportFragmentManager().findFragmentByTag("AntiPosionFragment");
        offer.requireView().findViewById(R.id.iv_use_anti_poison).performClick();

        List<String> frames = dice(6, 6, 6, 6, 2, 4);
        frames.add("{\"type\":\"event\",\"event\":\"antiPoisonSelected\"}");
        // Seven frames: six dice frames and then the antiPoisonSelected event. After that, the
        // piece stays on 42 and the count drops from 1 to 0.
        assertEquals(frames, env.gameServer.awaitFrames(7, 10_000));
        Loopers.idleFrames();
        assertEquals(42, square(game, R.id.imageViewPlayer1));
        assertEquals("0", text(game, R.id.tv_anti_posion_count_player1));
    }

    /**
     * The board shows its losing screen when the opponent reaches 100, which it never does here
     * (nothing is received from the game server): the screen is shown as the board shows it.
     */
    @Test
    public void theLosingScreenAsksTheWinnerToPlayAgainOrGoesHome() throws Exception {
        GameUIOnlineActivity game = open();
        // The test builds the arguments itself, with the key spellings the fragment reads; the
        // match duration is given as "61000".
        Bundle result = new Bundle();
        result.putString("loosinggPlayerName", "asha22");
        result.putString("winningPlayerName", "kiran5");
        result.putString("matchDuration", "61000");
        OnlineLosingScreenFragment lost = new OnlineLosingScreenFragment();
        lost.setArguments(result);
        lost.show(game.getSupportFragmentManager(), "Loosing  Screen");
        Loopers.idleFrames();
        assertEquals("Oppo :  kiran5", ((TextView) lost.requireView().findViewById(R.id.tv_loosing_opp_name)).getText().toString());

        // The replay button sends a playAgain frame for the opponent's id. The quit button then
        // starts HomeActivity and finishes the board.
        lost.requireView().findViewById(R.id.btn_replay_loosing_screen_online).performClick();
        assertEquals(Collections.singletonList("{\"type\":\"playAgain\",\"userId\":\"kiran5\"}"),
                env.gameServer.awaitFrames(1, 10_000));
        lost.requireView().findViewById(R.id.iv_quit_game_loosing).performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        assertTrue(game.isFinishing());
    }

    @Test
    public void exactlyOneHundredWins() throws Exception {
        GameUIOnlineActivity game = open();
        // 6, 12, 18, then 20 climbs to 80; 86, 87; 93, 99
        rollEach(game, 6, 6, 6, 2, 6, 1, 6, 6);
        assertEquals(99, square(game, R.id.imageViewPlayer1));
        // 99+1 lands exactly on 100, so the board starts NewWinningScreen. The test waits until
        // that intent is queued.
        roll(game, () -> shadowOf(game).peekNextStartedActivity() != null, 1);
        Intent won = shadowOf(game).getNextStartedActivity();
        assertEquals(NewWinningScreen.class.getName(), won.getComponent().getClassName());
        // The winning screen is built from the board's own intent, so the names it shows come from
        // that intent.
        NewWinningScreen result = Robolectric.buildActivity(NewWinningScreen.class, won).setup().get();
        assertEquals("asha22 Won !", text(result, R.id.tv_winning_text));
        assertEquals("Oppo : kiran5", text(result, R.id.tv_opp_playerName));
        // All nine rolls, including the final 1, reached the server in order.
        assertEquals(dice(6, 6, 6, 2, 6, 1, 6, 6, 1), env.gameServer.awaitFrames(9, 10_000));
    }
}
