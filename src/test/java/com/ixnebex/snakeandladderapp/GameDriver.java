package com.ixnebex.snakeandladderapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application.ActivityLifecycleCallbacks;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.ixnebex.snakeandladder.R;
import com.ixnebex.snakeandladderapp.config.AppConfig;
import com.ixnebex.snakeandladderapp.main.AppPreferences;
import com.ixnebex.snakeandladderapp.ui.PlayOnlineOffline;

import io.reactivex.disposables.CompositeDisposable;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.mockito.MockedConstruction;
import org.mockito.Mockito;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Plays the offline and online games in tests (a JUnit rule inside AppEnvironment's: RuleChain).
 * The game's animation times are shortened while a test runs. The dice is the game's own: each roll is drawn
 * with new Random() on the main thread, and play() fixes the faces the rolls show. The board is read
 * from the screen: the square under a pawn, the face on the dice.
 */
public class GameDriver extends ExternalResource {
    /** The games created during the test (however they were started). */
    private final List<Activity> games = new ArrayList<>();
    private final ActivityLifecycleCallbacks watcher = new ActivityLifecycleCallbacks() {
        @Override public void onActivityCreated(Activity activity, Bundle state) {
            if (activity instanceof GameUIActivity || activity instanceof GameUIOnlineActivity) {
                games.add(activity);
            }
        }
        @Override public void onActivityStarted(Activity activity) {}
        @Override public void onActivityResumed(Activity activity) {}
        @Override public void onActivityPaused(Activity activity) {}
        @Override public void onActivityStopped(Activity activity) {}
        @Override public void onActivitySaveInstanceState(Activity activity, Bundle state) {}
        @Override public void onActivityDestroyed(Activity activity) {}
    };
    private long splash, wait, tick, climb, bite, move;

    @Override
    protected void before() {
        splash = AppConfig.SPLASH_DELAY_MS;
        wait = AppConfig.waitDuration;
        tick = AppConfig.TICK_DELAY_MS;
        climb = AppConfig.CLIMB_DELAY_MS;
        bite = AppConfig.SNAKE_DELAY_MS;
        move = AppConfig.MOVE_DELAY_MS;
        // the dice animation before a roll is read runs in real time, on an Rx scheduler
        AppConfig.SPLASH_DELAY_MS = 50;
        AppConfig.waitDuration = 50;
        AppConfig.TICK_DELAY_MS = 50;
        AppConfig.CLIMB_DELAY_MS = 100;
        AppConfig.SNAKE_DELAY_MS = 100;
        AppConfig.MOVE_DELAY_MS = 100;
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(watcher);
    }

    @Override
    protected void after() {
        // Each game asks for its board-launch sound 1 s (real time) after it starts, on an Rx thread:
        // its pending work is disposed, as the game does when a match ends, so that nothing reaches
        // the sound manager once AppEnvironment has reset it.
        RuntimeEnvironment.getApplication().unregisterActivityLifecycleCallbacks(watcher);
        try {
            for (Activity game : games) {
                for (Field field : game.getClass().getDeclaredFields()) {
                    if (field.getType() == CompositeDisposable.class) {
                        field.setAccessible(true);
                        ((CompositeDisposable) field.get(game)).dispose();
                    }
                }
            }
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
        AppConfig.SPLASH_DELAY_MS = splash;
        AppConfig.waitDuration = wait;
        AppConfig.TICK_DELAY_MS = tick;
        AppConfig.CLIMB_DELAY_MS = climb;
        AppConfig.SNAKE_DELAY_MS = bite;
        AppConfig.MOVE_DELAY_MS = move;
    }

    /**
     * Play menu → the given button → the game, once its setup steps (a background stream) ran: the
     * last coin balance was coins, the match's entry fee is fee.
     */
    public static GameUIActivity startFromMenu(int button, int coins, int fee) {
        AppPreferences prefs = AppPreferences.getInstance(RuntimeEnvironment.getApplication());
        PlayOnlineOffline menu = Robolectric.buildActivity(PlayOnlineOffline.class).setup().get();
        menu.findViewById(button).performClick();
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(GameUIActivity.class.getName(), next.getComponent().getClassName());
        GameUIActivity game = Robolectric.buildActivity(GameUIActivity.class, next).setup().get();
        Loopers.idleMainLooperUntil(() -> prefs.getInt("coinsLeft") == coins - fee, 10_000);
        Loopers.idleFrames();
        return game;
    }

    /**
     * Lets fake time pass in small steps (animations, timers) until done holds. Each dice roll the
     * game makes meanwhile shows the next of faces, and all of them must be rolled.
     */
    public static void play(Activity game, BooleanSupplier done, int... faces) {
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

    /** Clicks the dice, then plays on with the faces until done holds. */
    public static void roll(Activity game, BooleanSupplier done, int... faces) {
        game.findViewById(R.id.img_view_dice_play).performClick();
        play(game, done, faces);
    }

    public static void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
        try {
            Thread.sleep(1);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** The face the dice shows, 0 while it rolls (or before the first roll). */
    public static int face(Activity game) {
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
    public static int square(Activity game, int pawnId) {
        View pawn = game.findViewById(pawnId);
        int[] p = new int[2];
        pawn.getLocationOnScreen(p);
        int x = p[0] + pawn.getWidth() / 2, y = p[1] + pawn.getHeight() / 2;
        for (int n = 1; n <= 100; n++) {
            View cell = view(game, "rl_position" + n);
            int[] c = new int[2];
            cell.getLocationOnScreen(c);
            if (x >= c[0] && x < c[0] + cell.getWidth() && y >= c[1] && y < c[1] + cell.getHeight()) {
                return n;
            }
        }
        return 0;
    }

    /** Both pawns stand on these squares (0: off the board) and it is player 1's turn to roll. */
    public static boolean at(Activity game, int square1, int square2) {
        return square(game, R.id.imageViewPlayer1) == square1 && square(game, R.id.imageViewPlayer2) == square2;
    }

    public static boolean diceEnabled(Activity game) {
        return game.findViewById(R.id.img_view_dice_play).isEnabled();
    }

    public static View view(Activity game, String idName) {
        return game.findViewById(game.getResources().getIdentifier(idName, "id", game.getPackageName()));
    }

    public static String text(Activity game, int id) {
        return ((TextView) game.findViewById(id)).getText().toString();
    }
}
