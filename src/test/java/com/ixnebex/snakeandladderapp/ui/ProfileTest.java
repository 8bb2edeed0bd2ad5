package com.ixnebex.snakeandladderapp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.ixnebex.snakeandladder.R;
import com.ixnebex.snakeandladderapp.AppEnvironment;
import com.ixnebex.snakeandladderapp.Loopers;
import com.ixnebex.snakeandladderapp.main.AppPreferences;
import com.ixnebex.snakeandladderapp.stubs.BackendStub;
import com.ixnebex.snakeandladderapp.stubs.ProfileEndpoints;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    private static final String MOBILE = "9876543210";

    @Rule
    public final AppEnvironment env = new AppEnvironment();

    private AppPreferences preferences;
    private BackendStub.User user;

    /** A guest signed in on the stand-in, as SelectCountry leaves the preferences. */
    @Before
    public void signIn() {
        user = env.backend.addUser("guest-7f3a");
        preferences = AppPreferences.getInstance(RuntimeEnvironment.getApplication());
        preferences.setString("loginUserName", user.userName);
        preferences.setString("authorizationToken", user.token);
        preferences.setString("loginType", "guest");
        preferences.setString("country", "Norway");
        preferences.setInt("coinsLeft", 7500);
        preferences.setBoolean("isLogin", true);
    }

    private static View dialogView(ProfileActivity profile, String tag) {
        DialogFragment dialog = (DialogFragment) profile.getSupportFragmentManager().findFragmentByTag(tag);
        return dialog == null || !dialog.isAdded() ? null : dialog.requireView();
    }

    /** Profile → mobile number → password from the stand-in → the screen shows the verified number. */
    private ProfileActivity requestPassword() {
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        profile.findViewById(R.id.iv_profile_verify_mobile).performClick();
        Loopers.idleFrames();
        View numberDialog = dialogView(profile, "Otp Screen");
        ((EditText) numberDialog.findViewById(R.id.et_mob_no)).setText(MOBILE);
        numberDialog.findViewById(R.id.btn_get_otp).performClick();
        Loopers.idleMainLooperUntil(() -> dialogView(profile, "Verify Otp") != null, 10_000);
        assertNull(dialogView(profile, "Otp Screen"));
        return profile;
    }

    @Test
    public void mobileNumberIsVerifiedAndShown() {
        ProfileActivity profile = requestPassword();
        View verifyDialog = dialogView(profile, "Verify Otp");
        assertEquals(MOBILE, ((TextView) verifyDialog.findViewById(R.id.tv_entered_mob_no)).getText().toString());
        ((EditText) verifyDialog.findViewById(R.id.et_otp)).setText(ProfileEndpoints.passwordSentTo(MOBILE));
        verifyDialog.findViewById(R.id.btn_verify_otp).performClick();
        TextView mobileText = profile.findViewById(R.id.tv_profile_mobile_no);
        Loopers.idleMainLooperUntil(() -> mobileText.getText().toString().equals(MOBILE), 10_000);

        assertEquals(MOBILE, preferences.getString("mobileNumber"));
        assertEquals(1, preferences.getInt("isDeviceVerified"));
        assertEquals(MOBILE, ProfileEndpoints.mobileNumber(user));
        assertNull(dialogView(profile, "Verify Otp"));
    }

    @Test
    public void aWrongPasswordIsRefusedAndTheResentOneWorks() {
        ProfileActivity profile = requestPassword();
        View verifyDialog = dialogView(profile, "Verify Otp");
        String first = ProfileEndpoints.passwordSentTo(MOBILE);
        String wrong = first.equals("000000") ? "111111" : "000000";
        ((EditText) verifyDialog.findViewById(R.id.et_otp)).setText(wrong);
        verifyDialog.findViewById(R.id.btn_verify_otp).performClick();
        Loopers.idleMainLooperUntil(() -> "Invalid OTP".equals(ShadowToast.getTextOfLatestToast()), 10_000);
        assertEquals("", preferences.getString("mobileNumber"));
        assertEquals(View.GONE, verifyDialog.findViewById(R.id.ll_loading_screen_verify_otp).getVisibility());

        verifyDialog.findViewById(R.id.btn_resend_otp).performClick();
        Loopers.idleMainLooperUntil(() -> env.backend.calls("send_otp").size() == 2
                && verifyDialog.findViewById(R.id.ll_loading_screen_verify_otp).getVisibility() == View.GONE, 10_000);
        ((EditText) verifyDialog.findViewById(R.id.et_otp)).setText(ProfileEndpoints.passwordSentTo(MOBILE));
        verifyDialog.findViewById(R.id.btn_verify_otp).performClick();
        TextView mobileText = profile.findViewById(R.id.tv_profile_mobile_no);
        Loopers.idleMainLooperUntil(() -> mobileText.getText().toString().equals(MOBILE), 10_000);
        assertEquals(MOBILE, ProfileEndpoints.mobileNumber(user));
    }

    @Test
    public void theVerifiedNumberIsNotSentAgain() {
        preferences.setString("mobileNumber", MOBILE);
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        assertEquals(MOBILE, ((TextView) profile.findViewById(R.id.tv_profile_mobile_no)).getText().toString());
        profile.findViewById(R.id.iv_profile_verify_mobile).performClick();
        Loopers.idleFrames();
        View numberDialog = dialogView(profile, "Otp Screen");
        ((EditText) numberDialog.findViewById(R.id.et_mob_no)).setText(MOBILE);
        numberDialog.findViewById(R.id.btn_get_otp).performClick();
        Loopers.idleFrames();
        assertEquals("Mobile Number is Already Verified  !!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, env.backend.calls("send_otp").size());
    }
}
