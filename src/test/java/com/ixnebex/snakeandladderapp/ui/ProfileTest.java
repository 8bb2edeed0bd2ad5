/*
 * Robolectric tests for ProfileActivity: verifying a mobile number through the "Otp Screen" and
 * "Verify Otp" dialogs, opening the profile and its statistics from home, logging out, and
 * changing the profile picture. Before each test a guest with 7500 coins is signed in on
 * env.backend, and its name, token and country are written to AppPreferences. The package-private
 * helpers dialogView, requestPassword and verifyMobile drive the two dialogs; requestPassword
 * needs the number dialog to be open, and verifyMobile calls it. Results are checked against
 * backend call records (env.backend.calls), the user's server-side lists, the local database and
 * preferences. Replies arrive asynchronously, so most checks poll with Loopers.idleMainLooperUntil
 * for up to 10 s.
 */
package com.ixnebex.snakeandladderapp.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.ixnebex.snakeandladder.R;
import com.ixnebex.snakeandladderapp.AppEnvironment;
import com.ixnebex.snakeandladderapp.Loopers;
import com.ixnebex.snakeandladderapp.database.DatabaseHelper;
import com.ixnebex.snakeandladderapp.database.MatchDetailsUri;
import com.ixnebex.snakeandladderapp.main.AppPreferences;
import com.ixnebex.snakeandladderapp.stubs.BackendStub;
import com.ixnebex.snakeandladderapp.stubs.ProfileEndpoints;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    private static final String MOBILE = "9876543210";
    private static final String OTHER_MOBILE = "9123456780";

    @Rule
    public final AppEnvironment env = new AppEnvironment();

    private Application app;
    private AppPreferences preferences;
    private DatabaseHelper db;
    private BackendStub.User user;

    /** A guest signed in on the stand-in, as SelectCountry leaves the preferences. */
    @Before
    public void signIn() {
        // The 7500 coins are what the profile is expected to display as "7500".
        user = AppEnvironment.signIn(env.backend.addUser("guest-7f3a"), 7500);
        app = RuntimeEnvironment.getApplication();
        db = new DatabaseHelper(app);
        preferences = AppPreferences.getInstance(app);
        // The guest keys set here are not cleared by logout; the logout test depends on them when
        // the guest button signs in again.
        preferences.setString("guestId", user.userName);
        preferences.setString("guestAuthorizationToken", user.token);
        preferences.setString("country", "Norway");
    }

    /**
     * Returns null both when no fragment has the tag and when it has been removed but not yet
     * forgotten, so callers can poll for a dialog to appear or disappear.
     */
    static View dialogView(FragmentActivity host, String tag) {
        Loopers.idleFrames();
        DialogFragment dialog = (DialogFragment) host.getSupportFragmentManager().findFragmentByTag(tag);
        return dialog == null || !dialog.isAdded() ? null : dialog.requireView();
    }

    /** In the mobile number dialog open on host: types the number, gets the password dialog. */
    static View requestPassword(FragmentActivity host, String number) {
        View numberDialog = dialogView(host, "Otp Screen");
        ((EditText) numberDialog.findViewById(R.id.et_mob_no)).setText(number);
        numberDialog.findViewById(R.id.btn_get_otp).performClick();
        Loopers.idleMainLooperUntil(() -> dialogView(host, "Verify Otp") != null, 10_000);
        assertNull(dialogView(host, "Otp Screen"));
        View verifyDialog = dialogView(host, "Verify Otp");
        assertEquals(number, ((TextView) verifyDialog.findViewById(R.id.tv_entered_mob_no)).getText().toString());
        return verifyDialog;
    }

    /** ... then types the password the stand-in sent to the number and verifies it. */
    static void verifyMobile(FragmentActivity host, String number) {
        View verifyDialog = requestPassword(host, number);
        ((EditText) verifyDialog.findViewById(R.id.et_otp)).setText(ProfileEndpoints.passwordSentTo(number));
        verifyDialog.findViewById(R.id.btn_verify_otp).performClick();
    }

    /** Profile → mobile number: the number dialog. */
    private ProfileActivity openMobileNumber() {
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        profile.findViewById(R.id.iv_profile_verify_mobile).performClick();
        return profile;
    }

    @Test
    public void mobileNumberIsVerifiedAndShown() {
        ProfileActivity profile = openMobileNumber();
        verifyMobile(profile, MOBILE);
        TextView mobileText = profile.findViewById(R.id.tv_profile_mobile_no);
        // Polls because the number reaches the profile text only after the verify reply arrives.
        Loopers.idleMainLooperUntil(() -> mobileText.getText().toString().equals(MOBILE), 10_000);

        assertEquals(MOBILE, preferences.getString("mobileNumber"));
        assertEquals(1, preferences.getInt("isDeviceVerified"));
        assertEquals(MOBILE, ProfileEndpoints.mobileNumber(user));
        assertFalse(env.backend.calls("verify_otp").get(0).params.containsKey("otp")); // only the typed one
        assertNull(dialogView(profile, "Verify Otp"));
    }

    @Test
    public void aWrongPasswordIsRefusedTheNumberEditedAndThePasswordSentAgain() {
        ProfileActivity profile = openMobileNumber();
        View verifyDialog = requestPassword(profile, MOBILE);
        String first = ProfileEndpoints.passwordSentTo(MOBILE);
        // Picks a value guaranteed to differ from the sent password: if "000000" was sent,
        // "111111" is typed, otherwise "000000".
        String wrong = first.equals("000000") ? "111111" : "000000";
        ((EditText) verifyDialog.findViewById(R.id.et_otp)).setText(wrong);
        verifyDialog.findViewById(R.id.btn_verify_otp).performClick();
        // A refused password leaves the number unsaved and hides the loading overlay, so the
        // dialog stays usable.
        Loopers.idleMainLooperUntil(() -> "Invalid OTP".equals(ShadowToast.getTextOfLatestToast()), 10_000);
        assertEquals("", preferences.getString("mobileNumber"));
        assertEquals(View.GONE, verifyDialog.findViewById(R.id.ll_loading_screen_verify_otp).getVisibility());

        // Edit returns to the number dialog, which requestPassword then finds under "Otp Screen".
        verifyDialog.findViewById(R.id.tv_edit_no).performClick();
        View edited = requestPassword(profile, OTHER_MOBILE);

        edited.findViewById(R.id.btn_resend_otp).performClick();
        // By now send_otp has run three times: for MOBILE, for OTHER_MOBILE, then the resend.
        // Index 2 is the resend, which must target the edited number.
        Loopers.idleMainLooperUntil(() -> env.backend.calls("send_otp").size() == 3
                && edited.findViewById(R.id.ll_loading_screen_verify_otp).getVisibility() == View.GONE, 10_000);
        assertEquals(OTHER_MOBILE, env.backend.calls("send_otp").get(2).param("mobile_no"));
        assertEquals("", preferences.getString("mobileNumber"));
    }

    @Test
    public void aReplyThatIsNeitherSuccessNorRefusalEndsTheLoading() {
        View verifyDialog = requestPassword(openMobileNumber(), MOBILE);
        ((EditText) verifyDialog.findViewById(R.id.et_otp)).setText(ProfileEndpoints.passwordSentTo(MOBILE));
        // A stale token makes the verify reply neither a success nor an "Invalid OTP" refusal, the
        // case this test covers.
        preferences.setString("authorizationToken", "stale");
        verifyDialog.findViewById(R.id.btn_verify_otp).performClick();
        Loopers.idleMainLooperUntil(() ->
                verifyDialog.findViewById(R.id.ll_loading_screen_verify_otp).getVisibility() == View.GONE, 10_000);
        // The toast carries the authorization error, and the number is still not saved.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Authorization Token is Invalid"));
        assertEquals("", preferences.getString("mobileNumber"));
    }

    @Test
    public void theVerifiedNumberIsNotSentAgain() {
        // With a number already verified, entering it again must only toast; zero send_otp calls
        // proves no request went out.
        preferences.setString("mobileNumber", MOBILE);
        ProfileActivity profile = openMobileNumber();
        assertEquals(MOBILE, ((TextView) profile.findViewById(R.id.tv_profile_mobile_no)).getText().toString());
        View numberDialog = dialogView(profile, "Otp Screen");
        ((EditText) numberDialog.findViewById(R.id.et_mob_no)).setText(MOBILE);
        numberDialog.findViewById(R.id.btn_get_otp).performClick();
        Loopers.idleFrames();
        assertEquals("Mobile Number is Already Verified  !!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, env.backend.calls("send_otp").size());
    }

    private static ProfileActivity openProfile() {
        return Robolectric.buildActivity(ProfileActivity.class).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Writes one pending match row with every counter "1" and the given coins. The logout-refusal
     * test passes the non-numeric "lots" to get a row the server refuses.
     */
    private void storeMatch(String coinsWon) {
        ContentValues match = new ContentValues();
        for (String column : new String[] {"col_match_duration", "col_turns_played", "col_antipoision_used",
                "col_snake_bites", "col_ladder_climbed", "col_you_killed_opponent", "col_opponent_killed_you",
                "col_black_cards", "col_red_cards", "col_match_type", "col_match_status", "col_match_score"}) {
            match.put(column, "1");
        }
        match.put("col_coins_won", coinsWon);
        match.put("col_opponent_name", "Computer");
        db.insertMatchDetails(app, match);
    }

    /**
     * Writes one pending shop row; logout is expected to upload and delete these along with match
     * rows.
     */
    private void storePurchase(String itemId) {
        ContentValues purchase = new ContentValues();
        purchase.put("col_item_id", itemId);
        purchase.put("col_purchase_quantity", "1");
        purchase.put("col_total_amount", "500");
        purchase.put("col_cardType", "Red Card");
        db.insertShopDetails(app, purchase);
    }

    /** Profile → logout → yes: the dialog that the test then drives. */
    private View confirmLogout(ProfileActivity profile) {
        profile.findViewById(R.id.iv_profile_logout).performClick();
        View logout = dialogView(profile, "Logout");
        logout.findViewById(R.id.img_view_logout_yes_btn).performClick();
        return logout;
    }

    @Test
    public void homeOpensTheProfileWithTheUserAndTheirStatistics() {
        // The statistics screen reads the user's server-side match logs, so one log with 450 coins
        // is added before opening it.
        Map<String, String> match = new HashMap<>();
        for (String key : new String[] {"l_anti_poison_used", "l_snake_bits", "l_ladder_climbed",
                "l_you_killed_oppo", "l_oppo_killed_you", "l_score", "l_match_status"}) {
            match.put(key, "1");
        }
        match.put("l_coin_won", "450");
        user.matchLogs.add(match);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The plank on home is expected to start ProfileActivity; that intent is reused to build
        // the profile.
        home.findViewById(R.id.iv_plank).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), next.getComponent().getClassName());

        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, next).setup().get();
        assertEquals("guest-7f3a", text(profile, R.id.tv_profile_user_name));
        assertEquals("7500", text(profile, R.id.tv_profile_coins));
        profile.findViewById(R.id.iv_profile_statistics).performClick();
        next = shadowOf(profile).getNextStartedActivity();
        assertEquals(AchivementsProfileActivity.class.getName(), next.getComponent().getClassName());
        AchivementsProfileActivity stats = Robolectric.buildActivity(AchivementsProfileActivity.class, next).setup().get();
        androidx.recyclerview.widget.RecyclerView rows = stats.findViewById(R.id.rv_achievements_profile);
        // The adapter is set only after the logs load; idleFrames then lays out the rows so
        // getChildAt(0) is the first row.
        Loopers.idleMainLooperUntil(() -> rows.getAdapter() != null, 10_000);
        Loopers.idleFrames();
        assertEquals("Coins Won", ((TextView) rows.getChildAt(0).findViewById(R.id.iv_achievement_title)).getText().toString());
        assertEquals("450", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_matches_won)).getText().toString());

        profile.findViewById(R.id.img_view_profile_back).performClick();
        assertTrue(profile.isFinishing());
    }

    @Test
    public void logoutSendsThePendingRowsThenLandsOnLoginSignedOutAndTheGuestComesBack() {
        // One match and two purchases are pending; all three must be uploaded before logout
        // completes.
        storeMatch("300");
        storePurchase("1");
        storePurchase("2");
        ProfileActivity profile = openProfile();
        confirmLogout(profile);
        Loopers.idleMainLooperUntil(profile::isFinishing, 10_000);

        assertEquals(1, user.matchLogs.size());
        assertEquals(2, user.purchases.size());
        // Uploaded rows are deleted locally, and no toast means no error was reported.
        assertEquals(0, db.getMatchDetails(app).size());
        assertEquals(0, db.getShopDetails(app).size());
        assertNull(ShadowToast.getLatestToast());
        assertFalse(preferences.getBoolean("isLogin"));
        Intent next = shadowOf(profile).getNextStartedActivity();
        assertEquals(Login.class.getName(), next.getComponent().getClassName());

        // the sign-in screen again: the guest button brings this device's guest back
        Login login = Robolectric.buildActivity(Login.class, next).setup().get();
        // The guest button must restore the same guest account left in preferences by signIn,
        // tokens included.
        login.findViewById(R.id.iv_guest_login).performClick();
        Loopers.idleMainLooperUntil(() -> shadowOf(login).peekNextStartedActivity() != null, 10_000);
        assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(preferences.getBoolean("isLogin"));
        assertEquals(user.userName, preferences.getString("loginUserName"));
        assertEquals(user.token, preferences.getString("authorizationToken"));
    }

    @Test
    public void noKeepsTheUserOfflineTheUserLogsOutAnywayAndTheRowsStay() {
        storeMatch("300");
        // A null active network makes the app see no connection.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        ProfileActivity profile = openProfile();
        profile.findViewById(R.id.iv_profile_logout).performClick();
        // No closes the dialog and leaves the user signed in.
        dialogView(profile, "Logout").findViewById(R.id.img_view_logout_no_btn).performClick();
        assertNull(dialogView(profile, "Logout"));
        assertTrue(preferences.getBoolean("isLogin"));

        View logout = confirmLogout(profile);
        // With no network, yes shows the no-internet panel instead of uploading.
        assertEquals(View.VISIBLE, logout.findViewById(R.id.ll_no_internet_logout).getVisibility());
        // Logging out anyway clears the session and token but keeps the pending row, and no
        // match_log request is made.
        logout.findViewById(R.id.iv_logout_anyway).performClick();
        Loopers.idleFrames();

        assertEquals(Login.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
        assertFalse(preferences.getBoolean("isLogin"));
        assertEquals("", preferences.getString("authorizationToken"));
        assertEquals(1, db.getMatchDetails(app).size());
        assertEquals(0, env.backend.calls("match_log").size());
    }

    @Test
    public void aMatchLogTheServerRefusesStopsTheLogoutUntilYesAgainOnceItIsAccepted() {
        storeMatch("300");
        storeMatch("lots");
        storePurchase("1");
        ProfileActivity profile = openProfile();
        View logout = confirmLogout(profile);
        // Waits until both match_log calls are done and loading has ended: one log is accepted,
        // the "lots" one refused.
        Loopers.idleMainLooperUntil(() -> logout.findViewById(R.id.ll_loading_screen_home).getVisibility() == View.GONE
                && env.backend.calls("match_log").size() == 2, 10_000);

        // The network is present, so the no-internet panel stays invisible, the user stays signed
        // in and the refused row stays in the database.
        assertEquals(View.INVISIBLE, logout.findViewById(R.id.ll_no_internet_logout).getVisibility());
        assertEquals(1, user.matchLogs.size());
        assertEquals(1, db.getMatchDetails(app).size());
        assertTrue(preferences.getBoolean("isLogin"));
        // one log confirmed, one refused; the refused one is put right, and yes is tapped again
        ContentValues accepted = new ContentValues();
        accepted.put("col_coins_won", "300");
        // A null selection updates every match row, which at this point is only the refused one,
        // setting its coins to "300".
        app.getContentResolver().update(MatchDetailsUri.matchDetailsUri, accepted, null, null);

        logout.findViewById(R.id.img_view_logout_yes_btn).performClick();
        Loopers.idleMainLooperUntil(profile::isFinishing, 10_000);
        // The server now holds both logs, the earlier accepted one plus the corrected one, and the
        // single purchase.
        assertEquals(2, user.matchLogs.size());
        assertEquals(1, user.purchases.size());
        assertFalse(preferences.getBoolean("isLogin"));
    }

    @Test
    public void aPickedPictureIsUploadedAndHomeShowsIt() throws Exception {
        // Copies a real PNG from the module's resources into the cache dir so the picker result
        // points at a readable file.
        File picked = new File(app.getCacheDir(), "picked.png");
        byte[] picture = Files.readAllBytes(new File("src/main/res/drawable/btn_ok.png").toPath());
        Files.write(picked.toPath(), picture);
        ProfileActivity profile = openProfile();
        profile.findViewById(R.id.iv_profile_change_pic).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        // Feeds the picker result back as if a file had been chosen; the upload is async, so the
        // test polls for "profileChanged" to become "t".
        shadowOf(profile).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Loopers.idleMainLooperUntil(() -> preferences.getString("profileChanged").equals("t"), 10_000);

        String name = preferences.getString("profilePic");
        // The saved name must match the user's server-side picture name, and the uploaded bytes
        // must equal the file's.
        assertEquals(user.profilePic, name);
        assertArrayEquals(picture, ProfileEndpoints.picture(name));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ImageView homePicture = home.findViewById(R.id.iv_home_profile_pic);
        // Home loads the picture in the background; the test polls until a bitmap 300 pixels wide
        // is displayed.
        Loopers.idleMainLooperUntil(() -> {
            Loopers.idleFrames(); // Picasso batches its results on a delay of the (paused) clock
            Drawable shown = homePicture.getDrawable();
            return shown instanceof BitmapDrawable && ((BitmapDrawable) shown).getBitmap().getWidth() == 300;
        }, 10_000);
        // Home is expected to request the picture by the name the upload saved.
        assertEquals(name, env.backend.calls("profile_pic").get(0).param("name"));
    }
}
