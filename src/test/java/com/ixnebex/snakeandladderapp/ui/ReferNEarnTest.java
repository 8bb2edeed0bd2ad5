/*
 * Checks the refer-and-earn screen against a referral count set for each user through
 * ReferralEndpoints. loaded treats a screen as ready once its loading overlay is gone, and count
 * reads the number shown. The tests open the screen from Home with a count below ten and no
 * scratch option, scratch once at twelve for a 10000-coin reward that lowers the count by ten both
 * locally and on the server, and verify a mobile number through ProfileTest's helper.
 */
package com.ixnebex.snakeandladderapp.ui;

import static com.ixnebex.snakeandladderapp.ui.ProfileTest.dialogView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ixnebex.snakeandladder.R;
import com.ixnebex.snakeandladderapp.AppEnvironment;
import com.ixnebex.snakeandladderapp.Loopers;
import com.ixnebex.snakeandladderapp.main.AppPreferences;
import com.ixnebex.snakeandladderapp.stubs.BackendStub;
import com.ixnebex.snakeandladderapp.stubs.ReferralEndpoints;

import java.time.Duration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReferNEarnTest {
    @Rule
    public final AppEnvironment env = new AppEnvironment();

    private AppPreferences preferences;
    private BackendStub.User user;

    @Before
    public void signIn() {
        // The guest user starts with 7500 coins; the reward test checks the balance against this
        // figure.
        user = AppEnvironment.signIn(env.backend.addUser("guest-51c0"), 7500);
        // Read after the screens run, to see what they stored.
        preferences = AppPreferences.getInstance(RuntimeEnvironment.getApplication());
    }

    /** The screen once the stand-in's count has arrived. */
    private static ReferNEarnActivity loaded(ReferNEarnActivity refer) {
        Loopers.idleMainLooperUntil(() -> refer.findViewById(R.id.ll_loading_screen_refer).getVisibility() == View.GONE, 10_000);
        return refer;
    }

    private static String count(ReferNEarnActivity refer) {
        return ((TextView) refer.findViewById(R.id.tv_referral_count)).getText().toString();
    }

    @Test
    public void homeOpensTheCountAndBelowTenThereIsNoScratch() {
        // Seven is below the threshold of ten, so no scratch icon should appear.
        ReferralEndpoints.setReferralCount(user, 7);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.iv_invite_n_earn).performClick();
        Loopers.idleMainLooperUntil(() -> shadowOf(home).peekNextStartedActivity() != null, 10_000);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(ReferNEarnActivity.class.getName(), next.getComponent().getClassName());

        ReferNEarnActivity refer = loaded(Robolectric.buildActivity(ReferNEarnActivity.class, next).setup().get());
        assertEquals("7", count(refer));
        // Besides showing the count, the screen stores it as a string under myReferralUsedCount.
        assertEquals("7", preferences.getString("myReferralUsedCount"));
        assertEquals(View.GONE, refer.findViewById(R.id.iv_refer_scratch).getVisibility());

        refer.findViewById(R.id.img_view_refer_back).performClick();
        assertTrue(refer.isFinishing());
    }

    @Test
    public void atTenTheScratchPaysOnceAndLowersTheCountHereAndOnTheServer() {
        // Twelve allows exactly one scratch, since 12 - 10 leaves 2, which is below ten.
        ReferralEndpoints.setReferralCount(user, 12);
        ReferNEarnActivity refer = loaded(Robolectric.buildActivity(ReferNEarnActivity.class).setup().get());
        assertEquals("12", count(refer));
        refer.findViewById(R.id.iv_refer_scratch).performClick();
        View card = dialogView(refer, "Scratch Reward");
        // Tapped twice, but the server-side count of one scratch checked below shows only one
        // reward is paid.
        card.findViewById(R.id.iv_reward).performClick();
        card.findViewById(R.id.iv_reward).performClick();
        // Advances the main looper clock by 1.6 s so the reveal posted by the tap runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));

        // 7500 + 10000 = 17500 coins, stored locally at once.
        assertEquals("10000\nCoins", ((TextView) card.findViewById(R.id.tv_random_value)).getText().toString());
        assertEquals(17500, preferences.getInt("coinsLeft"));
        // Waits for the server to record one scratch, take the new balance, and for the screen to
        // show 12 - 10 = 2.
        Loopers.idleMainLooperUntil(() -> ReferralEndpoints.scratches(user) == 1 && user.coins == 17500
                && count(refer).equals("2"), 10_000);
        assertEquals(2, ReferralEndpoints.referralCount(user));
        assertEquals("2", preferences.getString("myReferralUsedCount"));
        // With 2 left, below ten, the scratch icon is hidden again.
        assertEquals(View.GONE, refer.findViewById(R.id.iv_refer_scratch).getVisibility());
        // Cancel dismisses the reward dialog.
        card.findViewById(R.id.tv_cancel).performClick();
        assertNull(dialogView(refer, "Scratch Reward"));
    }

    @Test
    public void aVerifiedMobileNumberShowsOnTheScreen() {
        ReferNEarnActivity refer = loaded(Robolectric.buildActivity(ReferNEarnActivity.class).setup().get());
        // The verify icon opens the same mobile verification flow used on the profile screen.
        refer.findViewById(R.id.iv_refer_verify_mobile).performClick();
        ProfileTest.verifyMobile(refer, "9876543210");
        TextView number = refer.findViewById(R.id.tv_refer_mobile_no);
        Loopers.idleMainLooperUntil(() -> number.getText().toString().equals("9876543210"), 10_000);
        // The verified number is also stored in preferences under mobileNumber.
        assertEquals("9876543210", preferences.getString("mobileNumber"));
    }
}
