/*
 * Drives the offline board from the play menu, against the computer or a second local player, and
 * checks the turns, the board's ladders and snakes and the turn timer. Each test signs a user in
 * with 1000 coins, and GameDriver starts the board through a menu button with an entry fee. The
 * driver's play steps the game until a condition holds. In those conditions, at(game, a, b)
 * compares the squares of player 1 and player 2, and face(game) reads the dice.
 */
package com.ixnebex.snakeandladderapp;

import static com.ixnebex.snakeandladderapp.GameDriver.at;
import static com.ixnebex.snakeandladderapp.GameDriver.face;
import static com.ixnebex.snakeandladderapp.GameDriver.play;
import static com.ixnebex.snakeandladderapp.GameDriver.step;
import static com.ixnebex.snakeandladderapp.GameDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.ProgressBar;

import com.ixnebex.snakeandladder.R;
import com.ixnebex.snakeandladderapp.config.AppConfig;
import com.ixnebex.snakeandladderapp.database.DatabaseHelper;
import com.ixnebex.snakeandladderapp.main.AppPreferences;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.RuleChain;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The offline game from the play menu: the match starts, the turns, the rules of a move (a roll
 * past 100 and the win at exactly 100: GameMatchTest).
 */
@RunWith(RobolectricTestRunner.class)
public class GameUIActivityTest {
    /**
     * Not a rule by itself: it runs only through the chain below, which makes it the outer rule,
     * so the environment is up before GameDriver starts and is torn down after it ends.
     */
    public final AppEnvironment env = new AppEnvironment();
    @Rule
    public final RuleChain rules = RuleChain.outerRule(env).around(new GameDriver());

    private Application app;
    private AppPreferences prefs;

    /**
     * Runs before every test and before startFromMenu, so the board reads this user name and
     * balance when it opens.
     */
    @Before
    public void signIn() {
        app = RuntimeEnvironment.getApplication();
        prefs = AppPreferences.getInstance(app);
        prefs.setString("loginUserName", "ravi01");
        prefs.setInt("coinsLeft", 1000);
    }

    /**
     * Passes 1000 as the balance so that it matches the coinsLeft stored in signIn.
     */
    private static GameUIActivity startFromMenu(int button, int fee) {
        return GameDriver.startFromMenu(button, 1000, fee);
    }

    @Test
    public void matchAgainstTheComputerStartsAndTakesTurns() {
        // Pays the smallest fee; the computer button also stores isMultiPlayer as false.
        GameUIActivity game = startFromMenu(R.id.iv_play_computer, AppConfig.MIN_COINS);
        assertFalse(prefs.getBooleanDefaultTrue("isMultiPlayer"));
        assertEquals("ravi01", text(game, R.id.tv_player1));
        assertEquals("Comp", text(game, R.id.tv_player2));
        DatabaseHelper db = new DatabaseHelper(app);
        // These starts and ends drive the later traces: for example, 20 climbs to 80 and 98 drops
        // to 58.
        assertEquals(Arrays.asList(7, 20, 24, 33, 43, 72), db.getLadderStartPoints(app));
        assertEquals(Arrays.asList(42, 56, 76, 91, 98), db.getSnakeStartPoints(app));
        assertEquals("80", db.getLaddersFrom(app, 20).get(0).getEndCell());
        assertEquals("58", db.getSnakesFrom(app, 98).get(0).getEndCell());
        View dice = game.findViewById(R.id.img_view_dice_play);
        assertTrue(dice.isEnabled());
        assertEquals(View.VISIBLE, game.findViewById(R.id.iv_arrow).getVisibility());

        // Player 1 rolls a 3 and moves from 0 to 3; the dice stays disabled while the computer
        // takes its turn.
        dice.performClick();
        play(game, () -> face(game) == 3 && at(game, 3, 0), 3);
        assertFalse(dice.isEnabled());
        // the computer rolls by itself, then it is player 1's turn again
        play(game, () -> face(game) == 2 && at(game, 3, 2) && dice.isEnabled(), 2);
    }

    /**
     * With two local players, the same dice serves both players in turn.
     */
    @Test
    public void twoPlayersTakeTurnsWithTheDice() {
        GameUIActivity game = startFromMenu(R.id.iv_play_two_players, AppConfig.MAX_COINS);
        assertTrue(prefs.getBooleanDefaultTrue("isMultiPlayer"));
        assertEquals("Player 2", text(game, R.id.tv_player2));
        View dice = game.findViewById(R.id.img_view_dice_play);

        dice.performClick();
        // Player 1 moves to 4, and the dice is enabled again for player 2.
        play(game, () -> at(game, 4, 0) && dice.isEnabled(), 4);
        // nobody rolls for the second player (the computer waits at most 2 s)
        for (int i = 0; i < 100; i++) {
            step();
        }
        assertEquals(4, face(game));
        assertTrue(at(game, 4, 0));

        // This click rolls for player 2, who moves to 5 while player 1 stays on 4.
        dice.performClick();
        play(game, () -> at(game, 4, 5) && dice.isEnabled(), 5);
    }

    @Test
    public void sixesRepeatTheTurnALadderFootClimbsASnakeHeadBites() {
        GameUIActivity game = startFromMenu(R.id.iv_play_computer, AppConfig.MIN_COINS);
        View dice = game.findViewById(R.id.img_view_dice_play);
        // Each 6 gives player 1 another roll while the computer stays on 0. 18+6=24 is a ladder
        // foot that climbs to 36, and 36+6=42 is a snake head that bites down to 2.
        int[] landing = {6, 12, 18, 36, 2};
        for (int square : landing) {
            dice.performClick();
            play(game, () -> at(game, square, 0) && dice.isEnabled(), 6);
        }
    }

    @Test
    public void theTimerHandsAMissedTurnOver() {
        // No one clicks: the test waits for player 1's timer to reach 50 while the dice is still
        // enabled.
        GameUIActivity game = startFromMenu(R.id.iv_play_computer, AppConfig.MIN_COINS);
        View dice = game.findViewById(R.id.img_view_dice_play);
        ProgressBar timer = game.findViewById(R.id.progressbar_player1);
        play(game, () -> timer.getProgress() >= 50);
        assertTrue(dice.isEnabled());
        View banner = game.findViewById(R.id.ll_info_screen_turn_missed);
        // When the timer runs out, the missed-turn banner shows, the turn label names the
        // computer, and the computer moves to 5 while player 1 stays on 0.
        play(game, () -> banner.getVisibility() == View.VISIBLE);
        assertEquals("Comp Turn", text(game, R.id.tv_player_turn));
        play(game, () -> at(game, 0, 5) && dice.isEnabled(), 5);
    }
}
