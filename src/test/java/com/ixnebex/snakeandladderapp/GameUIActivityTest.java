package com.ixnebex.snakeandladderapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.ixnebex.snakeandladder.R;
import com.ixnebex.snakeandladderapp.config.AppConfig;
import com.ixnebex.snakeandladderapp.database.DatabaseHelper;
import com.ixnebex.snakeandladderapp.main.AppPreferences;
import com.ixnebex.snakeandladderapp.newUI.NewWinningScreen;
import com.ixnebex.snakeandladderapp.ui.PlayOnlineOffline;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.Random;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.MockedConstruction;
import org.mockito.Mockito;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The offline game from the play menu. The dice is the game's own: its roll is drawn with
 * new Random() on the main thread, and each test fixes the faces it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class GameUIActivityTest {
    @Rule
    public final AppEnvironment env = new AppEnvironment();

    private Application app;
    private AppPreferences prefs;
    private long splashDelay, waitDuration;

    @Before
    public void signIn() {
        app = RuntimeEnvironment.getApplication();
        prefs = AppPreferences.getInstance(app);
        prefs.setString("loginUserName", "ravi01");
        prefs.setInt("coinsLeft", 1000);
        // the dice animation before a roll is read: real time on an Rx scheduler
        splashDelay = AppConfig.SPLASH_DELAY_MS;
        waitDuration = AppConfig.waitDuration;
        AppConfig.SPLASH_DELAY_MS = 50;
        AppConfig.waitDuration = 50;
    }

    @After
    public void restoreDelays() {
        AppConfig.SPLASH_DELAY_MS = splashDelay;
        AppConfig.waitDuration = waitDuration;
    }

    /** Play menu → the given button → the game, once its setup steps (a background stream) ran. */
    private GameUIActivity startFromMenu(int button, int fee) {
        PlayOnlineOffline menu = Robolectric.buildActivity(PlayOnlineOffline.class).setup().get();
        menu.findViewById(button).performClick();
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(GameUIActivity.class.getName(), next.getComponent().getClassName());
        GameUIActivity game = Robolectric.buildActivity(GameUIActivity.class, next).setup().get();
        Loopers.idleMainLooperUntil(() -> prefs.getInt("coinsLeft") == 1000 - fee, 10_000);
        Loopers.idleFrames();
        return game;
    }

    /**
     * Lets fake time pass in small steps (animations, timers) until done holds. Each dice roll the
     * game makes meanwhile shows the next of faces.
     */
    private static void play(GameUIActivity game, BooleanSupplier done, int... faces) {
        Deque<Integer> rolls = new ArrayDeque<>();
        for (int face : faces) {
            rolls.add(face - 1);
        }
        long deadline = System.currentTimeMillis() + 60_000;
        try (MockedConstruction<Random> dice = Mockito.mockConstruction(Random.class,
                (mock, context) -> Mockito.when(mock.nextInt(6)).thenAnswer(roll -> rolls.remove()))) {
            while (!done.getAsBoolean()) {
                assertTrue("timed out", System.currentTimeMillis() < deadline);
                step();
            }
        }
        assertTrue("faces left: " + rolls, rolls.isEmpty());
    }

    private static void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
        try {
            Thread.sleep(1);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** The face the dice shows, 0 while it rolls (or before the first roll). */
    private static int face(GameUIActivity game) {
        Request shown = new DrawableImageViewTarget((ImageView) game.findViewById(R.id.img_view_dice_play)).getRequest();
        int[] faces = {R.drawable.ic_dice_score_1, R.drawable.ic_dice_score_2, R.drawable.ic_dice_score_3,
                R.drawable.ic_dice_score_4, R.drawable.ic_dice_score_5, R.drawable.ic_dice_score_6};
        for (int i = 0; i < faces.length; i++) {
            if (String.valueOf(shown).contains("model=" + faces[i] + ",")) {
                return i + 1;
            }
        }
        return 0;
    }

    /** The board square under the pawn's centre, 0 while it is off the board. */
    private static int square(GameUIActivity game, int pawnId) {
        View pawn = game.findViewById(pawnId);
        int[] p = new int[2];
        pawn.getLocationOnScreen(p);
        int x = p[0] + pawn.getWidth() / 2, y = p[1] + pawn.getHeight() / 2;
        for (int n = 1; n <= 100; n++) {
            View cell = game.findViewById(game.getResources().getIdentifier("rl_position" + n, "id", game.getPackageName()));
            int[] c = new int[2];
            cell.getLocationOnScreen(c);
            if (x >= c[0] && x < c[0] + cell.getWidth() && y >= c[1] && y < c[1] + cell.getHeight()) {
                return n;
            }
        }
        return 0;
    }

    private static boolean at(GameUIActivity game, int square1, int square2) {
        return square(game, R.id.imageViewPlayer1) == square1 && square(game, R.id.imageViewPlayer2) == square2;
    }

    private static String text(GameUIActivity game, int id) {
        return ((TextView) game.findViewById(id)).getText().toString();
    }

    @Test
    public void matchAgainstTheComputerStartsAndTakesTurns() {
        GameUIActivity game = startFromMenu(R.id.iv_play_computer, AppConfig.MIN_COINS);
        assertFalse(prefs.getBooleanDefaultTrue("isMultiPlayer"));
        assertEquals("ravi01", text(game, R.id.tv_player1));
        assertEquals("Comp", text(game, R.id.tv_player2));
        DatabaseHelper db = new DatabaseHelper(app);
        assertEquals(Arrays.asList(7, 20, 24, 33, 43, 72), db.getLadderStartPoints(app));
        assertEquals(Arrays.asList(42, 56, 76, 91, 98), db.getSnakeStartPoints(app));
        assertEquals("80", db.getLaddersFrom(app, 20).get(0).getEndCell());
        assertEquals("58", db.getSnakesFrom(app, 98).get(0).getEndCell());
        View dice = game.findViewById(R.id.img_view_dice_play);
        assertTrue(dice.isEnabled());
        assertEquals(View.VISIBLE, game.findViewById(R.id.iv_arrow).getVisibility());

        dice.performClick();
        play(game, () -> face(game) == 3 && at(game, 3, 0), 3);
        assertFalse(dice.isEnabled());
        // the computer rolls by itself, then it is player 1's turn again
        play(game, () -> face(game) == 2 && at(game, 3, 2) && dice.isEnabled(), 2);
    }

    @Test
    public void twoPlayersTakeTurnsWithTheDice() {
        GameUIActivity game = startFromMenu(R.id.iv_play_two_players, AppConfig.MAX_COINS);
        assertTrue(prefs.getBooleanDefaultTrue("isMultiPlayer"));
        assertEquals("Player 2", text(game, R.id.tv_player2));
        View dice = game.findViewById(R.id.img_view_dice_play);

        dice.performClick();
        play(game, () -> at(game, 4, 0) && dice.isEnabled(), 4);
        // nobody rolls for the second player
        for (int i = 0; i < 50; i++) {
            step();
        }
        assertEquals(4, face(game));
        assertTrue(at(game, 4, 0));

        dice.performClick();
        play(game, () -> at(game, 4, 5) && dice.isEnabled(), 5);
    }

    @Test
    public void sixesRepeatTheTurnALadderFootClimbsASnakeHeadBites() {
        GameUIActivity game = startFromMenu(R.id.iv_play_computer, AppConfig.MIN_COINS);
        View dice = game.findViewById(R.id.img_view_dice_play);
        int[] landing = {6, 12, 18, 36, 2};
        for (int square : landing) {
            dice.performClick();
            play(game, () -> at(game, square, 0) && dice.isEnabled(), 6);
        }
    }

    @Test
    public void aRollPastOneHundredDoesNotMoveAndExactlyOneHundredWins() {
        GameUIActivity game = startFromMenu(R.id.iv_play_computer, AppConfig.MIN_COINS);
        View dice = game.findViewById(R.id.img_view_dice_play);
        int[][] turns = {{6}, {6}, {6}, {2, 1}, {6}, {6}, {5, 1}};
        for (int[] faces : turns) {
            dice.performClick();
            play(game, () -> face(game) == faces[faces.length - 1] && dice.isEnabled(), faces);
        }
        assertTrue(at(game, 97, 2));

        dice.performClick();
        play(game, () -> at(game, 97, 3) && dice.isEnabled(), 4, 1);

        dice.performClick();
        play(game, () -> shadowOf(game).peekNextStartedActivity() != null, 3);
        assertEquals(100, square(game, R.id.imageViewPlayer1));
        Intent won = shadowOf(game).getNextStartedActivity();
        assertEquals(NewWinningScreen.class.getName(), won.getComponent().getClassName());
        assertEquals("ravi01", won.getStringExtra("winningPlayerName"));
        assertFalse(dice.isEnabled());
    }

    @Test
    public void theTimerHandsAMissedTurnOver() {
        GameUIActivity game = startFromMenu(R.id.iv_play_computer, AppConfig.MIN_COINS);
        View dice = game.findViewById(R.id.img_view_dice_play);
        ProgressBar timer = game.findViewById(R.id.progressbar_player1);
        play(game, () -> timer.getProgress() >= 50);
        assertTrue(dice.isEnabled());
        View banner = game.findViewById(R.id.ll_info_screen_turn_missed);
        play(game, () -> banner.getVisibility() == View.VISIBLE);
        assertEquals("Comp Turn", text(game, R.id.tv_player_turn));
        play(game, () -> at(game, 0, 5) && dice.isEnabled(), 5);
    }
}
