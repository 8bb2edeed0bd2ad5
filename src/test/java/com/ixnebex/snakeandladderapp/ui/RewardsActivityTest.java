/*
 * Exercises the rewards screen's card tiles: red and black card counts read from preferences, a
 * not-enough-cards dialog below a tile's threshold, and scratch dialogs whose prize is forced to
 * the top of its tier by mocking Random construction. It checks that coins and cards change both
 * in preferences and on the backend, and that a coupon can be claimed after mobile verification.
 * scratch is the shared helper; it counts earlier update_earned_coins requests so it waits only
 * for the one its own scratch sends.
 */
package com.ixnebex.snakeandladderapp.ui;

import static com.ixnebex.snakeandladderapp.ui.ProfileTest.dialogView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ixnebex.snakeandladder.R;
import com.ixnebex.snakeandladderapp.AppEnvironment;
import com.ixnebex.snakeandladderapp.Loopers;
import com.ixnebex.snakeandladderapp.dialogs.NotEnoughMiniCardsDialog;
import com.ixnebex.snakeandladderapp.dialogs.RedCardRewardFragment;
import com.ixnebex.snakeandladderapp.main.AppPreferences;
import com.ixnebex.snakeandladderapp.stubs.BackendStub;
import com.ixnebex.snakeandladderapp.stubs.RewardsEndpoints;

import java.time.Duration;
import java.util.Map;
import java.util.Random;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.MockedConstruction;
import org.mockito.Mockito;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RewardsActivityTest {
    /**
     * Entered during verification and expected back in preferences and in the claim request.
     */
    private static final String MOBILE = "9876543210";

    @Rule
    public final AppEnvironment env = new AppEnvironment();

    private AppPreferences prefs;
    private BackendStub.User user;

    @Before
    public void signIn() {
        prefs = AppPreferences.getInstance(RuntimeEnvironment.getApplication());
        user = AppEnvironment.signIn(env.backend.addUser("ravi01"), 1000);
        prefs.setString("country", "India");
    }

    private static String text(android.app.Activity root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Taps a tile and scratches its card, whose prize is drawn as the last of its tier; returns
     * once the prize is in and the counts are sent.
     */
    private View scratch(RewardsActivity rewards, int tile) {
        // Taking the count before the tap makes the wait at the end pass only on a request this
        // scratch sends.
        int sent = env.backend.calls("update_earned_coins").size();
        rewards.findViewById(tile).performClick();
        View card = dialogView(rewards, RedCardRewardFragment.class.getSimpleName());
        card.findViewById(R.id.iv_reward_red_card).performClick();
        card.findViewById(R.id.iv_reward_red_card).performClick(); // one card, one scratch
        // the prize shows 1.5 s after the tap
        try (MockedConstruction<Random> draw = Mockito.mockConstruction(Random.class,
                (mock, context) -> Mockito.when(mock.nextInt(Mockito.anyInt())).thenAnswer(
                        call -> (int) call.getArgument(0) - 1))) {
            // Only Random objects built inside this block are mocks, and each nextInt(n) returns n
            // - 1, the last choice. The 1.5 s idle runs inside the block so the prize draw uses a
            // mock. For example, among 0, 2500 and 5000, index 2 picks 5000.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        }
        // The prize value is visible once the reveal has run.
        assertEquals(View.VISIBLE, card.findViewById(R.id.tv_random_value_red_card).getVisibility());
        Loopers.idleMainLooperUntil(() -> env.backend.calls("update_earned_coins").size() > sent, 10_000);
        return card;
    }

    @Test
    public void aTileShortOfCardsSaysMoreAreNeeded() {
        // Each count is one short of its tile's threshold: 9 of 10 red and 19 of 20 black, shown
        // as "count/threshold".
        prefs.setInt("redCards", 9);
        prefs.setInt("blackCards", 19);
        RewardsActivity rewards = Robolectric.buildActivity(RewardsActivity.class).setup().get();
        assertEquals("9/10", text(rewards, R.id.tv_red_cards_won));
        assertEquals("19/20", text(rewards, R.id.tv_royal_reward_black));

        // A short tile opens NotEnoughMiniCardsDialog instead of a scratch card, and OK dismisses
        // it.
        rewards.findViewById(R.id.tv_red_cards_won).performClick();
        View dialog = dialogView(rewards, NotEnoughMiniCardsDialog.class.getSimpleName());
        assertNull(dialogView(rewards, RedCardRewardFragment.class.getSimpleName()));
        dialog.findViewById(R.id.img_view_ok).performClick();
        assertNull(dialogView(rewards, NotEnoughMiniCardsDialog.class.getSimpleName()));
        rewards.findViewById(R.id.tv_royal_reward_black).performClick();
        assertNotNull(dialogView(rewards, NotEnoughMiniCardsDialog.class.getSimpleName()));
        // Failed taps take no cards.
        assertEquals(9, prefs.getInt("redCards"));
    }

    @Test
    public void scratchingAFullTileAddsAPrizeOfItsTierAndTakesTheCards() {
        // Twelve red cards cover the mini red tile's ten, and exactly twenty black cover the royal
        // tile.
        prefs.setInt("redCards", 12);
        prefs.setInt("blackCards", 20);
        RewardsActivity rewards = Robolectric.buildActivity(RewardsActivity.class).setup().get();
        scratch(rewards, R.id.tv_red_cards_won).findViewById(R.id.tv_cancel_red_card).performClick();

        // mini red: 0, 2500 or 5000
        assertEquals(1000 + 5000, prefs.getInt("coinsLeft"));
        // 12 - 10 = 2 red cards remain, on screen, in preferences and on the backend.
        assertEquals(2, prefs.getInt("redCards"));
        assertEquals("2/10", text(rewards, R.id.tv_red_cards_won));
        assertEquals(2, user.redCards);
        assertEquals(1000 + 5000, user.coins);
        assertNull(dialogView(rewards, RedCardRewardFragment.class.getSimpleName()));

        // royal black: 10000 to 20000
        scratch(rewards, R.id.tv_royal_reward_black);
        // The royal black prize is forced to its top of 20000, so 6000 + 20000; all 20 black cards
        // are used up.
        assertEquals(6000 + 20000, prefs.getInt("coinsLeft"));
        assertEquals(0, prefs.getInt("blackCards"));
        assertEquals(0, user.blackCards);
    }

    @Test
    public void aVerifiedMobileNumberClaimsTheCouponOfTheScratchedTile() {
        // Exactly the ten cards the mini black tile needs.
        prefs.setInt("blackCards", 10);
        RewardsActivity rewards = Robolectric.buildActivity(RewardsActivity.class).setup().get();
        // Claim closes the scratch dialog and starts mobile verification instead of just
        // cancelling.
        scratch(rewards, R.id.tv_mini_rewards_black_card).findViewById(R.id.tv_claim_red_card).performClick();

        assertNull(dialogView(rewards, RedCardRewardFragment.class.getSimpleName()));
        ProfileTest.verifyMobile(rewards, MOBILE);
        // Waits for the claim request and for the loading overlay that covers it to close.
        Loopers.idleMainLooperUntil(() -> !RewardsEndpoints.claims.isEmpty()
                && rewards.findViewById(R.id.ll_loading_screen_rewards).getVisibility() == View.GONE, 10_000);

        assertEquals(MOBILE, prefs.getString("mobileNumber"));
        Map<String, String> claim = RewardsEndpoints.claims.get(0);
        // The claim names the scratched tile's tier and the verified number.
        assertEquals("mini black", claim.get("offer_type"));
        assertEquals(MOBILE, claim.get("mobile_no"));
        // The success toast ends with the coupon code the server returned.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().endsWith("Coupon: " + claim.get("coupen_code")));
        // The won coupon is saved as one row in the app's table_offers_won provider under
        // coupon_code.
        try (Cursor won = rewards.getContentResolver().query(Uri.parse("content://com.ixnebex.snakeandladderapp/table_offers_won"), null, null, null, null)) {
            assertEquals(1, won.getCount());
            won.moveToFirst();
            assertEquals(claim.get("coupen_code"), won.getString(won.getColumnIndexOrThrow("coupon_code")));
        }
        // 10 - 10 = 0 black cards remain after the claim.
        assertEquals(0, prefs.getInt("blackCards"));
        assertEquals("0/10", text(rewards, R.id.tv_mini_rewards_black_card));

        // The back icon finishes the screen.
        rewards.findViewById(R.id.img_view_rewards_back).performClick();
        assertTrue(rewards.isFinishing());
    }
}
