/*
 * Routes every sign-in path into the shared preferences and then the home screen. Google results
 * arrive in onActivityResult and Facebook results through callbackManager and a Graph profile
 * request. Both end in signIn, which keeps the account in fields and asks the server whether the
 * user exists. onResponse picks its next step from the request tag ("guestSignIn",
 * "checkUserExist" or "socialSignUp") and the reply status. It either stores the session through
 * openGuestHome or openHome, registers through NEW_USER_URL, or hands a guest to SelectCountry.
 * Each new sign-in overwrites the account fields, so a reply is always read against the account
 * started last.
 */
package com.ixnebex.snakeandladderapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.VolleyError;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.ixnebex.snakeandladder.R;
import com.ixnebex.snakeandladderapp.config.ApiUrls;
import com.ixnebex.snakeandladderapp.config.AppConfig;
import com.ixnebex.snakeandladderapp.config.AppUtils;
import com.ixnebex.snakeandladderapp.dialogs.SocialMediaErrorDialogFragment;
import com.ixnebex.snakeandladderapp.listener.NetworkCallback;
import com.ixnebex.snakeandladderapp.main.AppPreferences;
import com.ixnebex.snakeandladderapp.network.RequestManager;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The launcher. A signed-in user goes straight to HomeActivity; anyone else gets the sign-in
 * screen. Its guest button hands this device's id to SelectCountry through guestIdTemp, or, when
 * this device's guest has signed up before (guestId, which logout keeps), asks the server
 * (CHECK_USER_EXIST_URL) for that guest's token and signs the guest in again. Google and Facebook
 * sign the account in with the server (CHECK_USER_EXIST_URL, or NEW_USER_URL for a new one) under
 * the account's email.
 */
public class Login extends AppCompatActivity implements View.OnClickListener, NetworkCallback {
    /**
     * Request code that lets onActivityResult tell the Google result apart; every other result
     * goes to the Facebook callback manager.
     */
    private static final int GOOGLE_SIGN_IN = 1010;

    private AppPreferences preferences;
    /**
     * Created in onCreate and fed by onActivityResult; it passes Facebook's login result to the
     * callback registered below.
     */
    private CallbackManager callbackManager;
    /**
     * The social account being signed in: its type ("gmail" or "facebook"), id, email, first and
     * last name and picture URL, kept until the server has answered.
     */
    private String loginType, authId, email, firstName, lastName, pictureUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = AppPreferences.getInstance(getApplicationContext());
        // A stored session skips this screen entirely; the return keeps a finishing activity from
        // inflating the layout and registering callbacks.
        if (preferences.getBoolean("isLogin")) {
            startActivity(new Intent(this, HomeActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_login);
        ImageView guestButton = findViewById(R.id.iv_guest_login);
        guestButton.setOnClickListener(this);
        findViewById(R.id.iv_google_login).setOnClickListener(this);
        findViewById(R.id.iv_facebook_login).setOnClickListener(this);
        // The manager must exist before any Facebook login starts, since onActivityResult forwards
        // into it.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                // A successful login only yields a token, so the profile is fetched next and
                // signIn runs from that reply.
                requestFacebookProfile(result.getAccessToken());
            }

            @Override
            public void onCancel() {
                showSignInError("facebook", "Facebook Sign In Cancelled");
            }

            @Override
            public void onError(FacebookException error) {
                showSignInError("facebook", error.getMessage());
            }
        });
    }

    @Override
    public void onClick(View v) {
        // This branch must come before the plain guest branch: a device whose guest signed up
        // before is signed in again rather than registered anew.
        if (v.getId() == R.id.iv_guest_login && !preferences.getString("guestId").isEmpty()) {
            // The server answers this guest's current token, read in onResponse.
            loginType = "guest";
            // The guest id rides in email so userParams sends it as both user_name and email_id.
            email = preferences.getString("guestId");
            RequestManager.getInstance(this).sendRequest(ApiUrls.CHECK_USER_EXIST_URL, userParams(), this, "guestSignIn");
        } else if (v.getId() == R.id.iv_guest_login) {
            signUpAsGuest();
        } else if (v.getId() == R.id.iv_google_login) {
            // The email is requested because it becomes the user name sent to the server.
            GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()
                    .build();
            startActivityForResult(GoogleSignIn.getClient(this, options).getSignInIntent(), GOOGLE_SIGN_IN);
        } else if (v.getId() == R.id.iv_facebook_login) {
            // The "email" permission lets the Graph request below return the email field.
            LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email"));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GOOGLE_SIGN_IN) {
            try {
                // getResult throws ApiException for any failed or cancelled Google sign-in, and
                // all of them show the same cancelled message.
                GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class);
                // A missing photo becomes an empty URL, which makes the profile screen fall back
                // to an uploaded picture or the placeholder.
                signIn("gmail", account.getId(), account.getEmail(), account.getGivenName(), account.getFamilyName(),
                        account.getPhotoUrl() == null ? "" : account.getPhotoUrl().toString());
            } catch (ApiException e) {
                showSignInError("gmail", "Google Sign In Cancelled");
            }
        } else {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void requestFacebookProfile(AccessToken accessToken) {
        GraphRequest request = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject me, GraphResponse response) {
                // optString gives an empty string for any field the reply lacks, for example no
                // email when that permission was declined. Facebook sign-ins always store an empty
                // picture URL.
                signIn("facebook", me.optString("id"), me.optString("email"), me.optString("first_name"),
                        me.optString("last_name"), "");
            }
        });
        Bundle fields = new Bundle();
        fields.putString("fields", "id,email,first_name,last_name");
        request.setParameters(fields);
        // Runs in the background; onCompleted calls signIn later.
        request.executeAsync();
    }

    private void showSignInError(String type, String message) {
        SocialMediaErrorDialogFragment dialog = new SocialMediaErrorDialogFragment();
        Bundle args = new Bundle();
        // The dialog receives the sign-in type and the message under these two argument keys.
        args.putString("socialMediaLogintypeReq", type);
        args.putString("socialMediaErrorMessage", message);
        dialog.setArguments(args);
        dialog.show(getSupportFragmentManager(), "Social Media Error");
    }

    /**
     * Asks the server whether the account's user exists; the reply (onResponse) signs them in or
     * registers them.
     */
    private void signIn(String type, String id, String accountEmail, String first, String last, String picture) {
        loginType = type;
        authId = id;
        email = accountEmail;
        // A null first or last name becomes an empty string, so openHome stores strings only.
        firstName = first == null ? "" : first;
        lastName = last == null ? "" : last;
        pictureUrl = picture;
        // The "checkUserExist" tag steers the reply in onResponse.
        RequestManager.getInstance(this).sendRequest(ApiUrls.CHECK_USER_EXIST_URL, userParams(), this, "checkUserExist");
    }

    /**
     * Reads the current loginType and email fields, so they must be set before each call. The
     * country is the device locale's display name, e.g. "United States" for an en_US device.
     */
    private Map<String, String> userParams() {
        Map<String, String> params = new HashMap<>();
        params.put("logged_in_with", loginType);
        params.put("user_name", email);
        params.put("email_id", email);
        params.put("app_version", AppUtils.getVersionName(getApplicationContext()));
        params.put("country_name", Locale.getDefault().getDisplayCountry());
        return params;
    }

    /**
     * RequestManager's error callback.
     */
    @Override
    public void onErrorResponse(VolleyError error, String tag) {
        // Any network failure, for any of the three tags, only shows a toast; the stored account
        // fields stay for the next attempt.
        Toast.makeText(this, AppConfig.ERROR_MESSAGE, Toast.LENGTH_SHORT).show();
    }

    /**
     * RequestManager's reply callback. An existing user signs in with the token and coins the
     * server keeps; an unknown one is registered and starts, as a new guest does, with 10000 coins.
     * A stored guest signs in with the token the server answers, or signs up again if unknown.
     */
    @Override
    public void onResponse(String response, String tag) {
        try {
            JSONObject reply = new JSONObject(response);
            // Success needs both status "200" and exactly this message text; any other reply falls
            // through to the status-specific branches below.
            boolean success = reply.getString("status").equals("200") && reply.getString("message").equals("sussess");
            if (success && tag.equals("guestSignIn")) {
                openGuestHome(reply.getString("authorization_token"));
            } else if (tag.equals("guestSignIn") && reply.getString("status").equals("400")) {
                // A 400 for a stored guest means the server no longer knows it, so the guest signs
                // up again.
                signUpAsGuest();
            } else if (success && tag.equals("checkUserExist")) {
                // An existing user keeps the server's coin count; a missing or non-numeric "coins"
                // throws and shows the raw reply.
                openHome(reply.getString("authorization_token"), reply.getInt("coins"));
            } else if (success) {
                // Reached only for a successful "socialSignUp" reply, as both other tags are
                // handled above.
                openHome(reply.getString("authorization_token"), 10000);
            } else if (tag.equals("checkUserExist") && reply.getString("status").equals("400")) {
                // An unknown social account is registered with the same parameters, and the reply
                // returns here tagged "socialSignUp".
                RequestManager.getInstance(this).sendRequest(ApiUrls.NEW_USER_URL, userParams(), this, "socialSignUp");
            } else {
                Toast.makeText(this, reply.getString("message"), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            // A reply that is not JSON is shown as it came.
            Toast.makeText(this, response, Toast.LENGTH_SHORT).show();
        }
    }

    private void signUpAsGuest() {
        // The device's Android id becomes the prospective guest id; SelectCountry carries on from
        // there. This screen is not finished, so it stays beneath.
        preferences.setString("guestIdTemp",
                Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
        startActivity(new Intent(this, SelectCountry.class));
    }

    private void openGuestHome(String token) {
        // The guest's stored id doubles as the user name; coins and profile fields are left as
        // they are.
        preferences.setString("loginUserName", preferences.getString("guestId"));
        preferences.setString("authorizationToken", token);
        preferences.setString("loginType", "guest");
        preferences.setBoolean("isLogin", true);
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }

    /**
     * Stores the session and the account as logout expects to clear them, then opens the home
     * screen.
     */
    private void openHome(String token, int coins) {
        // Writes every key logout clears. isLogin lets the next launch skip this screen, and
        // finish keeps back from returning here.
        preferences.setString("authorizationToken", token);
        preferences.setString("loginUserName", email);
        preferences.setString("loginType", loginType);
        preferences.setString("loginUserEmailId", email);
        preferences.setString("firstName", firstName);
        preferences.setString("lastName", lastName);
        preferences.setString("authId", authId);
        preferences.setString("loginProfilePicUrl", pictureUrl);
        preferences.setString("country", Locale.getDefault().getDisplayCountry());
        preferences.setInt("coinsLeft", coins);
        preferences.setBoolean("isLogin", true);
        preferences.setBoolean("isLogout", false);
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }
}
