/*
 * Robolectric tests of Google and Facebook sign-in from Login, run against the stub SDKs. Each
 * test taps a button, fills in or cancels the stub's account screen (found by view tags), and
 * feeds that screen's result back to Login. The checks cover AppPreferences, the backend stub's
 * users and calls, and the stub SDKs' own preference files. openSignIn builds a fresh Login before
 * each test. answerAccountScreen must run before landsOnHome, which compares the saved token with
 * the one the backend stub holds for the account. logsOut then checks that logging out clears both
 * app and SDK state.
 */
package com.ixnebex.snakeandladderapp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.facebook.AccessToken;
import com.ixnebex.snakeandladder.R;
import com.ixnebex.snakeandladderapp.AppEnvironment;
import com.ixnebex.snakeandladderapp.Loopers;
import com.ixnebex.snakeandladderapp.main.AppPreferences;
import com.ixnebex.snakeandladderapp.stubs.BackendStub;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SocialSignInTest {
    /**
     * Serves as both the account's email and the expected login user name. Together with the name
     * "Asha Rao", it yields the first and last names checked in landsOnHome.
     */
    private static final String EMAIL = "asha.rao@example.com";

    @Rule
    public final AppEnvironment env = new AppEnvironment();

    private Application app;
    private AppPreferences preferences;
    private Login login;

    @Before
    public void openSignIn() {
        app = RuntimeEnvironment.getApplication();
        preferences = AppPreferences.getInstance(app);
        login = Robolectric.buildActivity(Login.class).setup().get();
    }

    /**
     * Taps a sign-in button and answers the stand-in's account screen: the account typed in, or
     * cancel when name is null.
     */
    @SuppressWarnings("unchecked")
    private void answerAccountScreen(int button, String name) throws Exception {
        login.findViewById(button).performClick();
        // The screen class is read from the recorded intent, so one helper serves both
        // SignInHubActivity (Google) and FacebookActivity.
        ShadowActivity.IntentForResult request = shadowOf(login).getNextStartedActivityForResult();
        Class<? extends Activity> screenClass =
                (Class<? extends Activity>) Class.forName(request.intent.getComponent().getClassName());
        // Built with the request intent because the screens read it: FacebookActivity takes its
        // permissions list from it in onCreate, and SignInHubActivity copies its extras (such as
        // requestEmail) into the result.
        Activity screen = Robolectric.buildActivity(screenClass, request.intent).setup().get();
        View form = screen.getWindow().getDecorView();
        if (name == null) {
            // Both stub screens answer cancel with RESULT_CANCELED and no data intent.
            form.findViewWithTag("cancel").performClick();
        } else {
            ((EditText) form.findViewWithTag("email")).setText(EMAIL);
            ((EditText) form.findViewWithTag("name")).setText(name);
            form.findViewWithTag("sign_in").performClick();
        }
        // A finished screen shows the form accepted the input; an empty email or name would leave
        // it open with an error.
        assertTrue(screen.isFinishing());
        // Robolectric does not deliver results on its own. receiveResult matches the request
        // intent, so Login's onActivityResult gets the request code it used.
        shadowOf(login).receiveResult(request.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        Loopers.idleFrames();
    }

    /** Signed in and on the home screen, as the account's user. */
    private void landsOnHome(String type) {
        // Login finishing is the sign that sign-in has completed.
        Loopers.idleMainLooperUntil(login::isFinishing, 10_000);
        assertTrue(preferences.getBoolean("isLogin"));
        assertEquals(type, preferences.getString("loginType"));
        assertEquals(EMAIL, preferences.getString("loginUserName"));
        assertEquals(EMAIL, preferences.getString("loginUserEmailId"));
        // The name is split at its first space: "Asha Rao" gives first name "Asha" and last name
        // "Rao".
        assertEquals("Asha", preferences.getString("firstName"));
        assertEquals("Rao", preferences.getString("lastName"));
        // The saved token must be the one the backend stub issued to this account.
        assertEquals(env.backend.user(EMAIL).token, preferences.getString("authorizationToken"));
        Intent home = shadowOf(login).getNextStartedActivity();
        HomeActivity homeActivity = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        assertEquals(EMAIL, ((TextView) homeActivity.findViewById(R.id.tv_user_name_home)).getText().toString());
    }

    /** Profile → logout → yes, online with nothing pending: the sign-in screen, signed out. */
    private void logsOut() {
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        profile.findViewById(R.id.iv_profile_logout).performClick();
        Loopers.idleFrames();
        ((DialogFragment) profile.getSupportFragmentManager().findFragmentByTag("Logout")).requireView()
                .findViewById(R.id.img_view_logout_yes_btn).performClick();
        Loopers.idleMainLooperUntil(profile::isFinishing, 10_000);
        assertEquals(Login.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
        assertFalse(preferences.getBoolean("isLogin"));
        // After logout these keys are expected to read as empty strings.
        assertEquals("", preferences.getString("loginUserName"));
        assertEquals("", preferences.getString("authorizationToken"));
        assertEquals("", preferences.getString("loginType"));
    }

    @Test
    public void googleRegistersANewAccountLandsOnHomeAndSignsOut() throws Exception {
        answerAccountScreen(R.id.iv_google_login, "Asha Rao");
        landsOnHome("gmail");
        BackendStub.User user = env.backend.user(EMAIL);
        assertEquals("gmail", user.loggedInWith);
        // A newly registered social account starts with 10000 coins.
        assertEquals(10000, preferences.getInt("coinsLeft"));
        SharedPreferences googleAccount = app.getSharedPreferences("com.google.android.gms.signin", 0);
        // The Google stub keeps the signed-in account in this file, and its signOut clears the
        // whole file, which is what the later isEmpty check shows.
        assertEquals(EMAIL, googleAccount.getString("email", null));

        logsOut();
        assertTrue(googleAccount.getAll().isEmpty());
    }

    @Test
    public void facebookRegistersANewAccountLandsOnHomeAndLogsOut() throws Exception {
        answerAccountScreen(R.id.iv_facebook_login, "Asha Rao");
        landsOnHome("facebook");
        assertEquals("facebook", env.backend.user(EMAIL).loggedInWith);
        // The Facebook stub derives the user id from the email, so it is the same each time for
        // the same account.
        String facebookId = AccessToken.getCurrentAccessToken().getUserId();
        assertEquals(facebookId, preferences.getString("authId"));
        SharedPreferences facebook = app.getSharedPreferences("com.facebook.sdk", 0);
        // FacebookActivity writes this "granted." key when the user continues.
        assertTrue(facebook.contains("granted." + facebookId));

        logsOut();
        assertNull(AccessToken.getCurrentAccessToken());
        // Logout must both clear the current token and revoke the grant, the latter through the
        // stub's DELETE /me/permissions request.
        assertFalse(facebook.contains("granted." + facebookId));
    }

    @Test
    public void aKnownUserSignsInWithTheCoinsTheServerKeeps() throws Exception {
        BackendStub.User known = env.backend.addUser(EMAIL);
        // A backend account that already exists, holding coins different from the 10000 a new
        // account gets.
        known.coins = 4200;
        answerAccountScreen(R.id.iv_google_login, "Asha Rao");
        landsOnHome("gmail");
        // Sign-in takes the server's coin count, and no "new_user" call is made for a known
        // account.
        assertEquals(4200, preferences.getInt("coinsLeft"));
        assertEquals(0, env.backend.calls("new_user").size());
    }

    @Test
    public void aCancelledSignInShowsTheErrorDialog() throws Exception {
        // A null name cancels, and the Google stub fails a result with no data as
        // SIGN_IN_CANCELLED.
        answerAccountScreen(R.id.iv_google_login, null);
        View dialog = ((DialogFragment) login.getSupportFragmentManager().findFragmentByTag("Social Media Error")).requireView();
        assertEquals("Google Sign In Cancelled", ((TextView) dialog.findViewById(R.id.tv_error_msg)).getText().toString());
        // Dismissing the dialog matters: otherwise the lookup after the Facebook attempt could
        // find the Google dialog still attached under the same tag.
        dialog.findViewById(R.id.img_view_ok).performClick();
        Loopers.idleFrames();
        assertNull(login.getSupportFragmentManager().findFragmentByTag("Social Media Error"));

        answerAccountScreen(R.id.iv_facebook_login, null);
        dialog = ((DialogFragment) login.getSupportFragmentManager().findFragmentByTag("Social Media Error")).requireView();
        assertEquals("Facebook Sign In Cancelled", ((TextView) dialog.findViewById(R.id.tv_error_msg)).getText().toString());
        assertFalse(preferences.getBoolean("isLogin"));
        assertFalse(login.isFinishing());
        // Neither cancelled attempt reached the backend.
        assertEquals(0, env.backend.calls("check_user_exist").size());
    }
}
