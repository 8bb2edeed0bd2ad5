/*
 * Checks the online random-match screen opened from the menu's online tile. Two clicks to the
 * right move the stake from its default of 500 to 2500 with a 5000 prize. After the network check
 * it opens HomeActivity with both values as string extras and sends a randomMatch frame to the
 * game server. It then destroys that screen and opens a second one to show that another start
 * still reaches HomeActivity.
 */
package com.ixnebex.snakeandladderapp.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.ixnebex.snakeandladder.R;
import com.ixnebex.snakeandladderapp.AppEnvironment;
import com.ixnebex.snakeandladderapp.Loopers;

import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ChallengeOnlinePlayerActivityTest {
    @Rule
    public final AppEnvironment env = new AppEnvironment();

    /** Picks a stake, starts, and returns the screen opened once the network check has passed. */
    private static Intent start(ChallengeOnlinePlayerActivity screen) {
        screen.findViewById(R.id.tv_start_challenge).performClick();
        // The started intent is the only sign here that the network check passed.
        Loopers.idleMainLooperUntil(() -> shadowOf(screen).peekNextStartedActivity() != null, 10_000);
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void theRandomMatchSendsTheEntryFeeAndGoesHomeWithTheStake() throws Exception {
        PlayOnlineOffline menu = Robolectric.buildActivity(PlayOnlineOffline.class).setup().get();
        menu.findViewById(R.id.iv_play_online).performClick();
        ActivityController<ChallengeOnlinePlayerActivity> controller = Robolectric.buildActivity(
                ChallengeOnlinePlayerActivity.class, shadowOf(menu).getNextStartedActivity()).setup();
        ChallengeOnlinePlayerActivity screen = controller.get();
        assertEquals("500", ((TextView) screen.findViewById(R.id.tv_entry_fee_value)).getText().toString());
        screen.findViewById(R.id.iv_right_arrow).performClick();
        screen.findViewById(R.id.iv_right_arrow).performClick();
        assertEquals("5000", ((TextView) screen.findViewById(R.id.tv_prize_money)).getText().toString());

        Intent home = start(screen);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("2500", home.getStringExtra("entryfee"));
        assertEquals("5000", home.getStringExtra("prizeMoney"));
        // awaitFrames waits up to 10 s for one frame, which carries the entry fee as the string
        // "2500" that was picked above.
        assertEquals(Collections.singletonList("{\"type\":\"randomMatch\",\"entryFee\":\"2500\"}"),
                env.gameServer.awaitFrames(1, 10_000));

        // Leaving the screen keeps the application's request queue running for the next one.
        controller.pause().stop().destroy();
        // The second screen is built without an intent and still reaches HomeActivity at its
        // default stake.
        ChallengeOnlinePlayerActivity again = Robolectric.buildActivity(ChallengeOnlinePlayerActivity.class).setup().get();
        assertEquals(HomeActivity.class.getName(), start(again).getComponent().getClassName());
    }
}
