package com.ixnebex.snakeandladderapp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.ixnebex.snakeandladder.R;
import com.ixnebex.snakeandladderapp.AppEnvironment;
import com.ixnebex.snakeandladderapp.Loopers;
import com.ixnebex.snakeandladderapp.dialogs.NotEnoughMiniCardsDialog;
import com.ixnebex.snakeandladderapp.dialogs.RedCardRewardFragment;
import com.ixnebex.snakeandladderapp.main.AppPreferences;
import com.ixnebex.snakeandladderapp.stubs.BackendStub;
import com.ixnebex.snakeandladderapp.stubs.ProfileEndpoints;
import com.ixnebex.snakeandladderapp.stubs.RewardsEndpoints;

import java.time.Duration;
import java.util.Arrays;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RewardsActivityTest {
    private static final String MOBILE = "9876543210";

    @Rule
    public final AppEnvironment env = new AppEnvironment();

    private AppPreferences prefs;
    private BackendStub.User user;

    @Before
    public void signIn() {
        prefs = AppPreferences.getInstance(RuntimeEnvironment.getApplication());
        user = env.backend.addUser("ravi01");
        prefs.setString("loginUserName", "ravi01");
        prefs.setString("authorizationToken", user.token);
        prefs.setString("country", "India");
        prefs.setInt("coinsLeft", 1000);
        prefs.setBoolean("isLogin", true);
    }

    private static View dialogView(RewardsActivity rewards, String tag) {
        Loopers.idleFrames();
        DialogFragment dialog = (DialogFragment) rewards.getSupportFragmentManager().findFragmentByTag(tag);
        return dialog == null || !dialog.isAdded() ? null : dialog.requireView();
    }

    private static String text(android.app.Activity root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Taps a tile and scratches its card; returns once the prize is in and the counts are sent. */
    private View scratch(RewardsActivity rewards, int tile) {
        int sent = env.backend.calls("update_earned_coins").size();
        rewards.findViewById(tile).performClick();
        View card = dialogView(rewards, RedCardRewardFragment.class.getSimpleName());
        card.findViewById(R.id.iv_reward_red_card).performClick();
        card.findViewById(R.id.iv_reward_red_card).performClick(); // one card, one scratch
        // the prize shows 1.5 s after the tap
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(View.VISIBLE, card.findViewById(R.id.tv_random_value_red_card).getVisibility());
        Loopers.idleMainLooperUntil(() -> env.backend.calls("update_earned_coins").size() > sent, 10_000);
        return card;
    }

    @Test
    public void aTileShortOfCardsSaysMoreAreNeeded() {
        prefs.setInt("redCards", 9);
        prefs.setInt("blackCards", 19);
        RewardsActivity rewards = Robolectric.buildActivity(RewardsActivity.class).setup().get();
        assertEquals("9/10", text(rewards, R.id.tv_red_cards_won));
        assertEquals("19/20", text(rewards, R.id.tv_royal_reward_black));

        rewards.findViewById(R.id.tv_red_cards_won).performClick();
        View dialog = dialogView(rewards, NotEnoughMiniCardsDialog.class.getSimpleName());
        assertNull(dialogView(rewards, RedCardRewardFragment.class.getSimpleName()));
        dialog.findViewById(R.id.img_view_ok).performClick();
        assertNull(dialogView(rewards, NotEnoughMiniCardsDialog.class.getSimpleName()));
        rewards.findViewById(R.id.tv_royal_reward_black).performClick();
        assertNotNull(dialogView(rewards, NotEnoughMiniCardsDialog.class.getSimpleName()));
        assertEquals(9, prefs.getInt("redCards"));
    }

    @Test
    public void scratchingAFullTileAddsAPrizeOfItsTierAndTakesTheCards() {
        prefs.setInt("redCards", 12);
        prefs.setInt("blackCards", 20);
        RewardsActivity rewards = Robolectric.buildActivity(RewardsActivity.class).setup().get();
        scratch(rewards, R.id.tv_red_cards_won).findViewById(R.id.tv_cancel_red_card).performClick();

        int prize = prefs.getInt("coinsLeft") - 1000;
        assertTrue("prize " + prize, Arrays.asList(0, 2500, 5000).contains(prize));
        assertEquals(2, prefs.getInt("redCards"));
        assertEquals("2/10", text(rewards, R.id.tv_red_cards_won));
        assertEquals(2, user.redCards);
        assertEquals(1000 + prize, user.coins);
        assertNull(dialogView(rewards, RedCardRewardFragment.class.getSimpleName()));

        scratch(rewards, R.id.tv_royal_reward_black);
        int royalPrize = prefs.getInt("coinsLeft") - 1000 - prize;
        assertTrue("prize " + royalPrize, Arrays.asList(10000, 12500, 15000, 17500, 20000).contains(royalPrize));
        assertEquals(0, prefs.getInt("blackCards"));
        assertEquals(0, user.blackCards);
    }

    @Test
    public void aVerifiedMobileNumberClaimsTheCouponOfTheScratchedTile() {
        prefs.setInt("blackCards", 10);
        RewardsActivity rewards = Robolectric.buildActivity(RewardsActivity.class).setup().get();
        scratch(rewards, R.id.tv_mini_rewards_black_card).findViewById(R.id.tv_claim_red_card).performClick();

        View numberDialog = dialogView(rewards, "Otp Screen");
        assertNull(dialogView(rewards, RedCardRewardFragment.class.getSimpleName()));
        ((EditText) numberDialog.findViewById(R.id.et_mob_no)).setText(MOBILE);
        numberDialog.findViewById(R.id.btn_get_otp).performClick();
        Loopers.idleMainLooperUntil(() -> dialogView(rewards, "Verify Otp") != null, 10_000);
        View verifyDialog = dialogView(rewards, "Verify Otp");
        String password = ProfileEndpoints.passwordSentTo(MOBILE);
        ((EditText) verifyDialog.findViewById(R.id.et_otp)).setText(password.equals("000000") ? "111111" : "000000");
        verifyDialog.findViewById(R.id.btn_verify_otp).performClick();
        Loopers.idleMainLooperUntil(() -> "Invalid OTP".equals(ShadowToast.getTextOfLatestToast()), 10_000);
        assertEquals("", prefs.getString("mobileNumber"));

        ((EditText) verifyDialog.findViewById(R.id.et_otp)).setText(password);
        verifyDialog.findViewById(R.id.btn_verify_otp).performClick();
        Loopers.idleMainLooperUntil(() -> !RewardsEndpoints.claims.isEmpty()
                && rewards.findViewById(R.id.ll_loading_screen_rewards).getVisibility() == View.GONE, 10_000);

        assertEquals(MOBILE, prefs.getString("mobileNumber"));
        Map<String, String> claim = RewardsEndpoints.claims.get(0);
        assertEquals("mini black", claim.get("offer_type"));
        assertEquals(MOBILE, claim.get("mobile_no"));
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().endsWith("Coupon: " + claim.get("coupen_code")));
        assertEquals(0, prefs.getInt("blackCards"));
        assertEquals("0/10", text(rewards, R.id.tv_mini_rewards_black_card));

        rewards.findViewById(R.id.img_view_rewards_back).performClick();
        assertTrue(rewards.isFinishing());
    }
}
