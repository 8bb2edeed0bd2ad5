/*
 * Exercises HomeActivity and the screens it leads to, with ravi01 signed in at 4200 coins against
 * the stubbed backend. It covers navigation buttons, the offline and refused-check panels, and the
 * upload of stored logs, purchases, friends and card counts on start. It also covers the
 * connection, daily-reward and force-update dialogs, token expiry and guest login, exit, and
 * sharing. Dialogs are found by fragment tag after idling frames, and network-bound steps wait on
 * the main looper for a visible state or a recorded backend call.
 */
package com.ixnebex.snakeandladderapp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.ixnebex.snakeandladder.R;
import com.ixnebex.snakeandladderapp.AppEnvironment;
import com.ixnebex.snakeandladderapp.Loopers;
import com.ixnebex.snakeandladderapp.database.DatabaseHelper;
import com.ixnebex.snakeandladderapp.database.RecentFriendsUri;
import com.ixnebex.snakeandladderapp.dialogs.DailyRewardDialogFragment;
import com.ixnebex.snakeandladderapp.dialogs.ForceUpdateDialogFragment;
import com.ixnebex.snakeandladderapp.dialogs.UnauthorizedTokenDialog;
import com.ixnebex.snakeandladderapp.main.AppPreferences;
import com.ixnebex.snakeandladderapp.model.Player;
import com.ixnebex.snakeandladderapp.stubs.BackendStub;
import com.ixnebex.snakeandladderapp.stubs.HomeEndpoints;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    @Rule
    public final AppEnvironment env = new AppEnvironment();

    private Application app;
    private AppPreferences prefs;
    private BackendStub.User user;

    @Before
    public void signIn() {
        app = RuntimeEnvironment.getApplication();
        prefs = AppPreferences.getInstance(app);
        // 4200 is the balance that the start-up sync must leave on the server and that the daily
        // reward adds to.
        user = AppEnvironment.signIn(env.backend.addUser("ravi01"), 4200);
    }

    private HomeActivity launch() {
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    private static Fragment shown(HomeActivity home, Class<?> dialog) {
        // The class-based lookups rely on the dialog's tag being its simple class name.
        return shown(home, dialog.getSimpleName());
    }

    private static Fragment shown(HomeActivity home, String tag) {
        // Fragment commits and dismissals are posted to the main looper, so idling first makes a
        // dialog that was just shown findable and one that was just dismissed absent.
        Loopers.idleFrames();
        return home.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void eachButtonOpensItsScreen() {
        // Each row pairs a button id with the class of the screen it must open; SettingsFragment
        // appears here as a started activity.
        Object[][] buttons = {
                {R.id.btn_play, PlayOnlineOffline.class}, {R.id.btn_how_to_play, HowToPlayActivity.class},
                {R.id.btn_settings, SettingsFragment.class}, {R.id.iv_rewards, RewardsActivity.class},
                {R.id.iv_plank, ProfileActivity.class}, {R.id.ll_profile_img, ProfileActivity.class},
                {R.id.iv_shop, ShopActivity.class}, {R.id.iv_rankings, RankingActivity.class},
                {R.id.iv_invite_n_earn, ReferNEarnActivity.class}};
        for (Object[] button : buttons) {
            // A fresh HomeActivity for each button means each click's started intent is read on
            // its own screen.
            HomeActivity home = launch();
            home.findViewById((Integer) button[0]).performClick();
            Loopers.idleMainLooperUntil(() -> shadowOf(home).peekNextStartedActivity() != null, 10_000);
            assertEquals(((Class<?>) button[1]).getName(),
                    shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        assertEquals(3, env.backend.calls("check_network").size());
    }

    @Test
    public void offlineTheServerScreensShowTheNoInternetPanel() {
        HomeActivity home = launch();
        // The active network is removed after launch, so the shop tap is refused on the device
        // itself: the panel shows and no screen starts.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        View panel = home.findViewById(R.id.ll_no_internet_online_home);

        home.findViewById(R.id.iv_shop).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertNull(shadowOf(home).getNextStartedActivity());
        home.findViewById(R.id.img_view_quit_match_home).performClick();
        // Closing the panel hides it as INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, panel.getVisibility());
    }

    @Test
    public void aRefusedServerCheckShowsThePanelAndEndsTheLoading() {
        // Here the device is online but the server's check answers that the network is down, so
        // each tap adds one check_network call and still ends on the panel.
        HomeEndpoints.networkUp = false;
        HomeActivity home = launch();
        View loading = home.findViewById(R.id.ll_loading_screen_home);
        View panel = home.findViewById(R.id.ll_no_internet_online_home);
        int[] buttons = {R.id.iv_shop, R.id.iv_rankings, R.id.iv_invite_n_earn};
        for (int i = 0; i < buttons.length; i++) {
            // checks copies i + 1 into an effectively final local so the lambda can use it; the
            // wait needs this tap's call to be counted and the loading panel gone.
            int checks = i + 1;
            home.findViewById(buttons[i]).performClick();
            Loopers.idleMainLooperUntil(() -> env.backend.calls("check_network").size() == checks
                    && loading.getVisibility() == View.GONE, 10_000);
            assertEquals(View.VISIBLE, panel.getVisibility());
            // The panel is closed before the next tap so the next assertion sees it shown again.
            home.findViewById(R.id.img_view_quit_match_home).performClick();
        }
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void resumeSendsPendingLogsFriendsPurchasesAndCoins() {
        DatabaseHelper db = new DatabaseHelper(app);
        ContentValues match = new ContentValues();
        // The counted columns all get "1", while duration, coins and opponent get distinct values
        // so that the uploaded log can be matched field by field.
        for (String column : new String[] {"col_turns_played", "col_antipoision_used", "col_snake_bites",
                "col_ladder_climbed", "col_you_killed_opponent", "col_opponent_killed_you", "col_black_cards",
                "col_red_cards", "col_match_type", "col_match_status", "col_match_score"}) {
            match.put(column, "1");
        }
        match.put("col_match_duration", "95000");
        match.put("col_coins_won", "750");
        match.put("col_opponent_name", "Computer");
        db.insertMatchDetails(app, match);
        ContentValues purchase = new ContentValues();
        purchase.put("col_item_id", "3");
        purchase.put("col_purchase_quantity", "1");
        purchase.put("col_total_amount", "1200");
        purchase.put("col_cardType", "Red Card");
        db.insertShopDetails(app, purchase);
        // The server knows the friend's full name and picture, but the local row stores only the
        // id "meena22" as its name, so a changed name shows that the friend was refreshed.
        BackendStub.User friend = env.backend.addUser("meena22");
        friend.firstName = "Meena";
        friend.lastName = "Iyer";
        friend.profilePic = "meena.png";
        ContentValues row = new ContentValues();
        row.put("user_name", "meena22");
        row.put("user_id", "meena22");
        row.put("profile_pic_url", "");
        app.getContentResolver().insert(RecentFriendsUri.recentFriendsUri, row);
        prefs.setInt("redCards", 4);
        prefs.setInt("blackCards", 2);

        launch();
        // The sync is done when both the match and shop tables are empty, the server's coins equal
        // 4200 and the friend's name is no longer the raw id.
        Loopers.idleMainLooperUntil(() -> db.getMatchDetails(app).isEmpty()
                && db.getShopDetails(app).isEmpty() && user.coins == 4200
                && !db.getRecentFriends(app).get(0).getName().equals("meena22"), 10_000);

        // The server keeps the upload under its own keys, such as l_match_ducation and
        // totla_amount, and the test reads them exactly as they are.
        Map<String, String> log = user.matchLogs.get(0);
        assertEquals("95000", log.get("l_match_ducation"));
        assertEquals("750", log.get("l_coin_won"));
        assertEquals("Computer", log.get("l_oppo_name"));
        assertEquals("1200", user.purchases.get(0).get("totla_amount"));
        // The card counts 4 and 2 from the preferences reach the server user.
        assertEquals(4, user.redCards);
        assertEquals(2, user.blackCards);
        List<Player> friends = db.getRecentFriends(app);
        assertEquals("Meena Iyer", friends.get(0).getName());
        assertEquals("meena.png", friends.get(0).getProfilePic());
    }

    @Test
    public void theConnectionDialogShowsTheStoredErrorMessage() {
        HomeActivity home = launch();
        // The message is stored after launch but before the dialog opens, and the dialog shows it.
        prefs.setString("errorMessage", "No Internet Connection!!");
        home.showConnectionRequestDialog();
        View dialog = shown(home, "InternetTimeoutDialog").requireView();
        assertEquals("No Internet Connection!!",
                ((TextView) dialog.findViewById(R.id.tv_error_msg_dialog)).getText().toString());
        dialog.findViewById(R.id.iv_ok).performClick();
        assertNull(shown(home, "InternetTimeoutDialog"));
    }

    @Test
    public void anInvalidTokenEndsTheSessionAndTheGuestGetsANewOne() {
        // guestId matches the backend user while the stored token is stale, so a request made on
        // start is refused and UnauthorizedTokenDialog appears.
        prefs.setString("guestId", "ravi01");
        prefs.setString("authorizationToken", "expired");
        HomeActivity home = launch();
        Loopers.idleMainLooperUntil(() -> shown(home, UnauthorizedTokenDialog.class) != null, 10_000);

        ((DialogFragment) shown(home, UnauthorizedTokenDialog.class)).requireView()
                .findViewById(R.id.img_view_ok).performClick();
        assertFalse(prefs.getBoolean("isLogin"));
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(Login.class.getName(), next.getComponent().getClassName());
        assertTrue(home.isFinishing());

        // "Play as Guest" asks the server for the guest's token
        Login login = Robolectric.buildActivity(Login.class, next).setup().get();
        login.findViewById(R.id.iv_guest_login).performClick();
        Loopers.idleMainLooperUntil(() -> shadowOf(login).peekNextStartedActivity() != null, 10_000);
        assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // The guest login stores the token that the backend holds for ravi01.
        assertEquals(user.token, prefs.getString("authorizationToken"));
        assertTrue(prefs.getBoolean("isLogin"));

        // a guest the server does not know signs up again
        prefs.setBoolean("isLogin", false);
        // The backend has no user with this id, so the guest login goes to SelectCountry instead
        // of HomeActivity.
        prefs.setString("guestId", "gone");
        Login again = Robolectric.buildActivity(Login.class).setup().get();
        again.findViewById(R.id.iv_guest_login).performClick();
        Loopers.idleMainLooperUntil(() -> shadowOf(again).peekNextStartedActivity() != null, 10_000);
        assertEquals(SelectCountry.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theDailyRewardIsOfferedOnceADayAndAddsCoins() {
        // AUTO_TIME is set to 1 for both launches. A claim 2 h old brings no reward dialog, and
        // one 25 h old brings one.
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AUTO_TIME, 1);
        prefs.setLong("rewardClaimStamp", System.currentTimeMillis() - 2 * 3600_000L);
        assertNull(shown(launch(), DailyRewardDialogFragment.class));

        prefs.setLong("rewardClaimStamp", System.currentTimeMillis() - 25 * 3600_000L);
        HomeActivity home = launch();
        DialogFragment reward = (DialogFragment) shown(home, DailyRewardDialogFragment.class);
        reward.requireView().findViewById(R.id.img_view_ok).performClick();
        // Claiming adds 100, so 4200 becomes 4300 in the preferences and on the coin label, and
        // the stamp moves to about now.
        assertEquals(4300, prefs.getInt("coinsLeft"));
        assertEquals("4300", ((TextView) home.findViewById(R.id.tv_user_coin)).getText().toString());
        assertTrue(System.currentTimeMillis() - prefs.getLong("rewardClaimStamp") < 60_000);
        assertNull(shown(home, DailyRewardDialogFragment.class));
    }

    @Test
    public void aForcedNewerVersionAsksForTheUpdate() {
        HomeActivity current = launch();
        // The first launch waits for both the version request and the coin update, so that with
        // the stub's default version no force-update dialog appears.
        Loopers.idleMainLooperUntil(() -> !env.backend.calls("get_app_version").isEmpty(), 10_000);
        Loopers.idleMainLooperUntil(() -> !env.backend.calls("update_earned_coins").isEmpty(), 10_000);
        assertNull(shown(current, ForceUpdateDialogFragment.class));

        // With this store version and the "t" flag, the next launch's version check shows a
        // force-update dialog that cannot be cancelled.
        HomeEndpoints.storeVersion = "1.01.02.00.0";
        HomeEndpoints.forceUpdate = "t";
        HomeActivity home = launch();
        Loopers.idleMainLooperUntil(() -> shown(home, ForceUpdateDialogFragment.class) != null, 10_000);
        DialogFragment update = (DialogFragment) shown(home, ForceUpdateDialogFragment.class);
        assertFalse(update.isCancelable());
        // The second get_app_version call sends the package name Base64-encoded; flag 0 is
        // Base64.DEFAULT.
        assertEquals("com.ixnebex.snakeandladder", new String(android.util.Base64.decode(
                env.backend.calls("get_app_version").get(1).param("package_name"), 0)));
        update.requireView().findViewById(R.id.img_view_ok_force_update).performClick();
        // Confirming the update opens the app's store page with ACTION_VIEW.
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.ixnebex.snakeandladder",
                store.getDataString());
    }

    @Test
    public void howToPlayShowsTheRulesAndGoesBack() {
        HowToPlayActivity rules = Robolectric.buildActivity(HowToPlayActivity.class).setup().get();
        ArrayList<View> shown = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches any view whose text contains "Exact 100", ignoring case,
        // and exactly one must match.
        rules.getWindow().getDecorView().findViewsWithText(shown, "Exact 100", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, shown.size());
        rules.findViewById(R.id.img_view_how_to_play_back).performClick();
        assertTrue(rules.isFinishing());
    }

    @Test
    public void exitAsksAndClosesTheApp() {
        HomeActivity home = launch();
        home.findViewById(R.id.tv_exit).performClick();
        // The no button dismisses the dialog and keeps HomeActivity open, while the yes button
        // below finishes it.
        shown(home, "Exit Dialog Fragment").requireView().findViewById(R.id.img_view_exit_no_btn).performClick();
        assertNull(shown(home, "Exit Dialog Fragment"));
        assertFalse(home.isFinishing());

        home.findViewById(R.id.tv_exit).performClick();
        shown(home, "Exit Dialog Fragment").requireView().findViewById(R.id.img_view_exit_yes_btn).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void shareAsksForStorageThenSharesTheImage() {
        HomeActivity home = launch();
        home.findViewById(R.id.iv_share_with_friends).performClick();
        // Without storage permission, sharing first requests it with request code 1007.
        assertEquals(1007, shadowOf(home).getLastRequestedPermission().requestCode);
        // Discards any intent the permission request recorded, so the later read sees only the
        // share chooser.
        shadowOf(home).getNextStartedActivity();

        // The test grants the permissions on the shadow application and then delivers the result
        // itself through onRequestPermissionsResult.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        home.onRequestPermissionsResult(1007, new String[] {Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[] {PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_GRANTED});
        // The chooser is started only after the image is ready, so the test idles the looper until
        // it appears.
        Loopers.idleMainLooperUntil(() -> shadowOf(home).peekNextStartedActivity() != null, 10_000);
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri image = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared image Uri uses the app's own provider authority, and the share carries a text
        // as well.
        assertEquals("com.ixnebex.snakeandladder.provider", image.getAuthority());
        assertNotNull(share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
