package com.ixnebex.snakeandladderapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.ixnebex.snakeandladder.R;
import com.ixnebex.snakeandladderapp.config.AppConfig;
import com.ixnebex.snakeandladderapp.database.DatabaseHelper;
import com.ixnebex.snakeandladderapp.main.AppPreferences;
import com.ixnebex.snakeandladderapp.main.MyApp;
import com.ixnebex.snakeandladderapp.model.MatchLog;
import com.ixnebex.snakeandladderapp.newUI.NewWinningScreen;
import com.ixnebex.snakeandladderapp.ui.HomeActivity;

import java.net.Socket;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.List;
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
 * The online board against an invited friend, as CountDown leaves it: every roll and event goes to
 * the game server stand-in; the opponent's turns pass when its turn timer runs out.
 */
@RunWith(RobolectricTestRunner.class)
public class GameUIOnlineActivityTest {
    @Rule
    public final AppEnvironment env = new AppEnvironment();

    private Application app;
    private DatabaseHelper db;
    private long waitDuration;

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
        env.gameServer.clear();
        // the dice animation before a roll is read: real time on an Rx scheduler
        waitDuration = AppConfig.waitDuration;
        AppConfig.waitDuration = 50;
    }

    @After
    public void disconnect() throws Exception {
        AppConfig.waitDuration = waitDuration;
        Socket socket = ((MyApp) app).getPlayerDataStore().getSocket();
        if (socket != null) {
            socket.close();
        }
    }

    /** The board, once its setup steps (a background stream) have stored the ladders. */
    private GameUIOnlineActivity open() {
        GameUIOnlineActivity game = Robolectric.buildActivity(GameUIOnlineActivity.class).setup().get();
        Loopers.idleMainLooperUntil(() -> db.getSnakeStartPoints(app).size() == 5, 10_000);
        Loopers.idleFrames();
        return game;
    }

    /** Lets fake time pass in small steps until done holds; the rolls show the given faces. */
    private static void play(BooleanSupplier done, int... faces) {
        Deque<Integer> rolls = new ArrayDeque<>();
        for (int face : faces) {
            rolls.add(face - 1);
        }
        long deadline = System.currentTimeMillis() + 60_000;
        try (MockedConstruction<Random> dice = Mockito.mockConstruction(Random.class,
                (mock, context) -> Mockito.when(mock.nextInt(6)).thenAnswer(roll -> rolls.remove()))) {
            while (!done.getAsBoolean()) {
                assertTrue("timed out", System.currentTimeMillis() < deadline);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
                try {
                    Thread.sleep(1);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        }
        assertTrue("faces left: " + rolls, rolls.isEmpty());
    }

    /** The board square under player 1's pawn, 0 while it is off the board. */
    private static int square(GameUIOnlineActivity game) {
        View pawn = game.findViewById(R.id.imageViewPlayer1);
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
        assertEquals("asha22", ((TextView) game.findViewById(R.id.tv_player1)).getText().toString());
        assertEquals("kiran5", ((TextView) game.findViewById(R.id.tv_player2)).getText().toString());
        View dice = game.findViewById(R.id.img_view_dice_play);
        assertTrue(dice.isEnabled());

        dice.performClick();
        play(() -> square(game) == 4, 4);
        assertEquals(dice(4), env.gameServer.awaitFrames(1, 5000));
        assertFalse(dice.isEnabled());
        play(dice::isEnabled);

        dice.performClick();
        play(() -> square(game) == 6 && dice.isEnabled(), 2);
        assertEquals(dice(4, 2), env.gameServer.awaitFrames(2, 5000));
    }

    @Test
    public void quittingSendsMatchQuitAndSavesTheMatch() throws Exception {
        GameUIOnlineActivity game = open();
        game.findViewById(R.id.image_view_quit_game).performClick();
        Loopers.idleFrames();
        DialogFragment pause = (DialogFragment) game.getSupportFragmentManager().findFragmentByTag("Pause Dialog Fragment");
        pause.requireView().findViewById(R.id.iv_quit_game).performClick();

        assertEquals(Collections.singletonList("{\"type\":\"event\",\"event\":\"matchQuit\"}"),
                env.gameServer.awaitFrames(1, 5000));
        List<MatchLog> matches = db.getMatchDetails(app);
        assertEquals(1, matches.size());
        assertEquals("kiran5", matches.get(0).getOppoName());
        assertEquals("0", matches.get(0).getMatchStatus());
        assertEquals(HomeActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anAntiPoisonUsedOnASnakeHeadReachesTheGameServer() throws Exception {
        GameUIOnlineActivity game = open();
        View dice = game.findViewById(R.id.img_view_dice_play);
        // 6, 12, 18, 24 climbs to 36; 38 holds an anti-poison; 42 is a snake's head
        int[] faces = {6, 6, 6, 6, 2};
        for (int i = 0; i < faces.length; i++) {
            int sent = i + 1;
            dice.performClick();
            play(() -> env.gameServer.frames().size() == sent && dice.isEnabled(), faces[i]);
        }
        assertEquals("1", ((TextView) game.findViewById(R.id.tv_anti_posion_count_player1)).getText().toString());
        dice.performClick();
        play(() -> game.getSupportFragmentManager().findFragmentByTag("AntiPosionFragment") != null, 4);
        DialogFragment offer = (DialogFragment) game.getSupportFragmentManager().findFragmentByTag("AntiPosionFragment");
        offer.requireView().findViewById(R.id.iv_use_anti_poison).performClick();

        List<String> frames = dice(6, 6, 6, 6, 2, 4);
        frames.add("{\"type\":\"event\",\"event\":\"antiPoisonSelected\"}");
        assertEquals(frames, env.gameServer.awaitFrames(7, 5000));
        Loopers.idleFrames();
        assertEquals(42, square(game));
        assertEquals("0", ((TextView) game.findViewById(R.id.tv_anti_posion_count_player1)).getText().toString());
    }

    @Test
    public void exactlyOneHundredWins() throws Exception {
        GameUIOnlineActivity game = open();
        View dice = game.findViewById(R.id.img_view_dice_play);
        // 6, 12, 18, then 20 climbs to 80; 86, 87; 93, 99: a 6 rolls again, other faces wait out
        // the opponent's turn
        int[] faces = {6, 6, 6, 2, 6, 1, 6, 6};
        for (int i = 0; i < faces.length; i++) {
            int sent = i + 1;
            dice.performClick();
            play(() -> env.gameServer.frames().size() == sent && dice.isEnabled(), faces[i]);
        }
        assertEquals(99, square(game));
        dice.performClick();
        play(() -> shadowOf(game).peekNextStartedActivity() != null, 1);
        Intent won = shadowOf(game).getNextStartedActivity();
        assertEquals(NewWinningScreen.class.getName(), won.getComponent().getClassName());
        assertEquals("asha22", won.getStringExtra("winningPlayerName"));
        assertEquals(dice(6, 6, 6, 2, 6, 1, 6, 6, 1), env.gameServer.awaitFrames(9, 5000));
    }
}
