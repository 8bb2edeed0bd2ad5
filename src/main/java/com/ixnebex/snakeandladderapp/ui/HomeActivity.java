/*
 * Runs the game's home screen. It binds the menu buttons and sends each tap straight to another
 * screen, except shop, rankings and invite, which first go through a Volley reachability request
 * whose reply decides between opening the screen and showing the no-internet panel. On every
 * resume it pushes locally stored match logs, shop purchases and card usage to the server and
 * refreshes saved friend profiles, deleting local rows only after the server confirms them. On
 * create it checks the daily reward timer and the forced-update version. The share button writes a
 * bundled image to external storage on a background task and then hands it to a share chooser. All
 * requests use one queue, created in onCreate and stopped in onDestroy, and the launchingActivity
 * flag tells onStop whether to keep the music playing.
 */
package com.ixnebex.snakeandladderapp.ui;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ShareActionProvider;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;

import com.android.volley.NetworkError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;

import com.google.firebase.FirebaseApp;
import com.ixnebex.snakeandladder.R;
import com.ixnebex.snakeandladderapp.config.ApiUrls;
import com.ixnebex.snakeandladderapp.config.AppConfig;
import com.ixnebex.snakeandladderapp.config.AppUtils;
import com.ixnebex.snakeandladderapp.dialogs.DailyRewardDialogFragment;
import com.ixnebex.snakeandladderapp.dialogs.ExitDialogFragment;
import com.ixnebex.snakeandladderapp.dialogs.ForceUpdateDialogFragment;
import com.ixnebex.snakeandladderapp.dialogs.InternetTimeoutDialog;
import com.ixnebex.snakeandladderapp.dialogs.UnauthorizedTokenDialog;
import com.ixnebex.snakeandladderapp.listener.CompletionCallback;
import com.ixnebex.snakeandladderapp.main.BaseActivity;
import com.ixnebex.snakeandladderapp.main.MyApp;
import com.ixnebex.snakeandladderapp.model.MatchLog;
import com.ixnebex.snakeandladderapp.model.Player;
import com.ixnebex.snakeandladderapp.model.PurchaseItem;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click handler for every menu button, as the CompletionCallback whose onComplete
 * restarts the reward window and refreshes the coin label, and as the share-target listener for
 * the provider built in onCreate.
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener,
        CompletionCallback, ShareActionProvider.OnShareTargetSelectedListener {

    /**
     * Set to this activity in onCreate and cleared in onDestroy; the share task's failure toast
     * reads it.
     */
    private Context context;

    private TextView exitText, disconnectReasonText,
            userNameText, coinText;
    private ImageView rewardsButton, playButton, howToPlayButton, settingsButton,
            profilePicView, inviteButton, quitMatchButton, shareButton,
            plankButton, shopButton, rankingsButton;
    /**
     * Installed version string, filled by checkForAppUpdate before its request is queued and read
     * back in that request's response handler.
     */
    private String appVersion;

    private RelativeLayout noInternetLayout;
    private LinearLayout loadingLayout;
    private ImageView loadingImage;

    /**
     * Reloaded from the database on every resume by uploadPendingMatchLogs.
     */
    private List<MatchLog> pendingMatchLogs;
    /**
     * Reloaded from the database on every resume by refreshUserSessions.
     */
    private List<Player> savedUsers;

    /**
     * Built by shareImage from shareImageFile through the FileProvider, then attached to the share
     * intent by shareWithFriends.
     */
    private Uri shareImageUri;
    /**
     * Set by hasShareImage or by ShareImageTask once the share image is known to be on disk.
     */
    private File shareImageFile;
    private LinearLayout profileLayout;
    /**
     * Instant captured when scheduleRewardCheck measures the reward window; onComplete stores this
     * same value as the new claim stamp.
     */
    private long currentTime;
    /**
     * One Volley queue for every request on this screen; it is created in onCreate, so no request
     * method may run before that.
     */
    private RequestQueue requestQueue;
    /**
     * Set just before starting another screen and cleared in onResume; onStop pauses the music
     * only when it is false, so moving between this app's screens keeps the music going.
     */
    private boolean launchingActivity;

    /**
     * Looks up every view in activity_home and registers this activity as the click handler, so it
     * must run after setContentView. The banner view is looked up but gets no listener. The method
     * ends by hiding the system UI and filling the profile picture and user name from preferences.
     */
    @SuppressWarnings("ConstantConditions")
    private void bindViews() {
        loadingLayout = this.findViewById(R.id.ll_loading_screen_home);
        loadingImage = this.findViewById(R.id.pb_loading_home);
        playButton = this.findViewById(R.id.btn_play);
        howToPlayButton = this.findViewById(R.id.btn_how_to_play);
        settingsButton = this.findViewById(R.id.btn_settings);
        exitText = this.findViewById(R.id.tv_exit);
        userNameText = this.findViewById(R.id.tv_user_name_home);
        disconnectReasonText = this.findViewById(R.id.tv_disconnect_reason_home);
        coinText = this.findViewById(R.id.tv_user_coin);
        profilePicView = this.findViewById(R.id.iv_home_profile_pic);
        profileLayout = this.findViewById(R.id.ll_profile_img);
        rewardsButton = this.findViewById(R.id.iv_rewards);
        rankingsButton = this.findViewById(R.id.iv_rankings);
        inviteButton = this.findViewById(R.id.iv_invite_n_earn);
        plankButton = this.findViewById(R.id.iv_plank);
        shareButton = this.findViewById(R.id.iv_share_with_friends);
        quitMatchButton = this.findViewById(R.id.img_view_quit_match_home);
        shopButton = this.findViewById(R.id.iv_shop);
        ImageView homeScreenBanner = this.findViewById(R.id.iv_home_screen_banner);
        noInternetLayout = this.findViewById(R.id.ll_no_internet_online_home);
        playButton.setOnClickListener(this);
        howToPlayButton.setOnClickListener(this);
        settingsButton.setOnClickListener(this);
        exitText.setOnClickListener(this);
        profileLayout.setOnClickListener(this);
        rankingsButton.setOnClickListener(this);
        rewardsButton.setOnClickListener(this);
        inviteButton.setOnClickListener(this);
        quitMatchButton.setOnClickListener(this);
        shopButton.setOnClickListener(this);
        plankButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        hideSystemUi();
        loadProfilePic();
        updateUserNameText();
    }

    /**
     * Reads the system's automatic date-and-time setting; a missing value defaults to 0 and counts
     * as off, and in that case scheduleRewardCheck skips the reward entirely.
     */
    private boolean isAutoTimeEnabled() {
        return Settings.Global.getInt(
                getContentResolver(),
                Settings.Global.AUTO_TIME,
                0) == 1;
    }

    private void openHowToPlay() {
        Intent intent = new Intent(this, HowToPlayActivity.class);
        launchingActivity = true;
        startActivity(intent);
    }

    /**
     * Picks the picture in priority order: the login picture URL if set, otherwise the uploaded
     * picture when profileChanged is "t", otherwise the placeholder for guest logins. A non-guest
     * user who has only a profilePic while profileChanged is not "t" keeps whatever the view
     * already shows. Each download is resized to 300 by 300 and shows the placeholder while
     * loading and on error.
     */
    private void loadProfilePic() {
        if (!preferences.getString("loginProfilePicUrl").isEmpty() ||
                !preferences.getString("profilePic").isEmpty()) {
            // The outer test already knows at least one of the two keys is non-empty; this test
            // decides which one wins.
            if (!preferences.getString("loginProfilePicUrl").isEmpty()) {
                RequestCreator picasso = Picasso.get()
                        .load(preferences.getString("loginProfilePicUrl"));
                picasso.placeholder(R.drawable.ic_place_holder);
                picasso.error(R.drawable.ic_place_holder);
                picasso.resize(300, 300);
                picasso.into(profilePicView);
            } else if (preferences.getString("profileChanged").
                    equals("t")) {
                if (!preferences.getString("profilePic").isEmpty()) {
                    // The URL is AppConfig.PROFILE_PIC_URL with the stored file name appended as
                    // is; no separator is added here.
                    String profileUrl = AppConfig.PROFILE_PIC_URL +
                            preferences.getString("profilePic");
                    RequestCreator picasso = Picasso.get().load(profileUrl);
                    picasso.placeholder(R.drawable.ic_place_holder);
                    picasso.error(R.drawable.ic_place_holder);
                    picasso.resize(300, 300);
                    picasso.into(profilePicView);
                }
            } else {
                if (preferences.getString("loginType").equals("guest")) {
                    profilePicView.setImageResource(R.drawable.ic_place_holder);
                }
            }
        } else {
            // Reached when neither picture key holds a value, whatever the login type.
            profilePicView.setImageResource(R.drawable.ic_place_holder);
        }
    }

    /**
     * Sends a GET to the network-check URL and passes the reply to handleShopResponse. On failure
     * it hides the loading screen and shows either the error dialog, with a message stored first,
     * or the no-internet panel for a NetworkError.
     */
    private void checkShopAccess() {
        Request<String> stringRequest = new StringRequest(
                Request.Method.GET,
                ApiUrls.CHECK_NETWORK_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        handleShopResponse(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        hideLoading();
                        if (error instanceof TimeoutError) {
                            // The message goes to preferences under errorMessage before
                            // showErrorDialog opens its dialog.
                            preferences.setString("errorMessage",
                                    "Internet Connection Timeout..!!!");
                            showErrorDialog();
                        } else if (error instanceof ServerError) {
                            preferences.setString("errorMessage",
                                    "SomeThing went wrong!!");
                            showErrorDialog();
                        } else if (error instanceof NetworkError) {
                            noInternetLayout.setVisibility(View.VISIBLE);
                        } else {
                            preferences.setString("errorMessage",
                                    "SomeThing went wrong!!");
                            showErrorDialog();
                        }
                    }
                });
        // Sets a 20 000 ms timeout, zero retries and a backoff multiplier of 1, so a slow server
        // ends in a TimeoutError after 20 s instead of being asked again.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                0,
                1.0F));
        requestQueue.add(stringRequest);
    }

    /**
     * Sends the same request as checkShopAccess, but here the error branches only set the message
     * and share one showErrorDialog call at the end. The NetworkError branch returns early, so it
     * shows the panel without the dialog.
     */
    private void checkRankingsAccess() {
        Request<String> stringRequest = new StringRequest(
                Request.Method.GET,
                ApiUrls.CHECK_NETWORK_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        handleRankingsAccessResponse(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        hideLoading();
                        if (error instanceof TimeoutError) {
                            preferences.setString("errorMessage",
                                    "Internet Connection Timeout..!!!");
                        } else if (error instanceof ServerError) {
                            preferences.setString("errorMessage",
                                    "SomeThing went wrong!!");
                        } else if (error instanceof NetworkError) {
                            noInternetLayout.setVisibility(View.VISIBLE);
                            return;
                        } else {
                            preferences.setString("errorMessage",
                                    "SomeThing went wrong!!");
                        }
                        showErrorDialog();
                    }
                });
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                0,
                1.0F));
        requestQueue.add(stringRequest);
    }

    /**
     * Sends the same reachability request as checkRankingsAccess; a successful reply opens the
     * refer-and-earn screen through handleInviteAccessResponse.
     */
    private void checkInviteAccess() {
        Request<String> stringRequest = new StringRequest(
                Request.Method.GET,
                ApiUrls.CHECK_NETWORK_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        handleInviteAccessResponse(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        hideLoading();
                        if (error instanceof TimeoutError) {
                            preferences.setString("errorMessage",
                                    "Internet Connection Timeout..!!!");
                        } else if (error instanceof ServerError) {
                            preferences.setString("errorMessage",
                                    "SomeThing went wrong!!");
                        } else if (error instanceof NetworkError) {
                            noInternetLayout.setVisibility(View.VISIBLE);
                            return;
                        } else {
                            preferences.setString("errorMessage",
                                    "SomeThing went wrong!!");
                        }
                        showErrorDialog();
                    }
                });
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                0,
                1.0F));
        requestQueue.add(stringRequest);
    }

    /**
     * The substring test on "sussess" is a quick gate before parsing; a full accept also needs
     * status "200" and a message exactly equal to "sussess". Example:
     * {"status":"500","message":"sussess"} passes the gate, fails the check and shows the panel
     * with AppConfig.ERROR_MESSAGE.
     */
    private void handleInviteAccessResponse(String response) {
        if (response != null && response.contains("sussess")) {
            hideLoading();
            try {
                JSONObject replyJson = new JSONObject(response);
                String message, status;
                // getString throws JSONException when a key is missing, which drops control to the
                // fallback after the catch.
                status = replyJson.getString("status");
                message = replyJson.getString("message");
                if (status.equals("200")
                        && message.equals("sussess")) {
                    // Hides a panel left over from an earlier failed attempt before leaving for
                    // the next screen.
                    if (noInternetLayout.getVisibility() == View.VISIBLE) {
                        noInternetLayout.setVisibility(View.INVISIBLE);
                    }
                    openReferNEarn();
                    return;
                }
                noInternetLayout.setVisibility(View.VISIBLE);
                disconnectReasonText.setText(AppConfig.ERROR_MESSAGE);
                return;
            } catch (JSONException e) {
            }
        }
        // Reached for a null reply, one without the marker or one that fails to parse as JSON. All
        // show the no-internet panel with AppConfig.ERROR_MESSAGE.
        hideLoading();
        noInternetLayout.setVisibility(View.VISIBLE);
        disconnectReasonText.setText(AppConfig.ERROR_MESSAGE);
    }

    /**
     * Uses the same accept rule as the invite handler, written with explicit else branches instead
     * of early returns. Every failing path ends with the loading screen hidden and the panel
     * showing AppConfig.ERROR_MESSAGE.
     */
    private void handleShopResponse(String response) {
        if (response != null) {
            if (response.contains("sussess")) {
                hideLoading();
                try {
                    JSONObject replyJson = new JSONObject(response);
                    String message, status;
                    status = replyJson.getString("status");
                    message = replyJson.getString("message");
                    if (status.equals("200")
                            && message.equals("sussess")) {
                        if (noInternetLayout.getVisibility() == View.VISIBLE) {
                            noInternetLayout.setVisibility(View.INVISIBLE);
                        }
                        openShop();
                    } else {
                        noInternetLayout.setVisibility(View.VISIBLE);
                        disconnectReasonText.setText(AppConfig.ERROR_MESSAGE);
                    }
                } catch (JSONException e) {
                    noInternetLayout.setVisibility(View.VISIBLE);
                    disconnectReasonText.setText(AppConfig.ERROR_MESSAGE);
                    hideLoading();
                }
            } else {
                hideLoading();
                noInternetLayout.setVisibility(View.VISIBLE);
                disconnectReasonText.setText(AppConfig.ERROR_MESSAGE);
            }
        } else {
            hideLoading();
            noInternetLayout.setVisibility(View.VISIBLE);
            disconnectReasonText.setText(AppConfig.ERROR_MESSAGE);
        }
    }

    /**
     * Uses the same accept rule again and opens the rankings screen on success. hideLoading runs
     * inside the try, so it has already run if the JSON parse then fails.
     */
    private void handleRankingsAccessResponse(String response) {
        if (response != null && response.contains("sussess")) {
            try {
                hideLoading();
                JSONObject replyJson = new JSONObject(response);
                String message, status;
                status = replyJson.getString("status");
                message = replyJson.getString("message");
                if (status.equals("200")
                        && message.equals("sussess")) {
                    if (noInternetLayout.getVisibility() == View.VISIBLE) {
                        noInternetLayout.setVisibility(View.INVISIBLE);
                    }
                    openRankings();
                    return;
                }
                noInternetLayout.setVisibility(View.VISIBLE);
                disconnectReasonText.setText(AppConfig.ERROR_MESSAGE);
                return;
            } catch (JSONException e) {
            }
        }
        // Reached for a null reply, one without the marker or unparseable JSON, and shows the same
        // panel as a rejected reply.
        hideLoading();
        noInternetLayout.setVisibility(View.VISIBLE);
        disconnectReasonText.setText(AppConfig.ERROR_MESSAGE);
    }

    private void openSettings() {
        Intent intent = new Intent(this, SettingsFragment.class);
        launchingActivity = true;
        startActivity(intent);
    }

    /**
     * finishAffinity finishes this activity and those below it in the task that share its
     * affinity, so the back key from the game does not return to this home screen instance.
     */
    private void openPlayOnline() {
        Intent intent = new Intent(this, PlayOnlineOffline.class);
        launchingActivity = true;
        startActivity(intent);
        finishAffinity();
    }

    private void openProfile() {
        Intent intent = new Intent(this, ProfileActivity.class);
        launchingActivity = true;
        startActivity(intent);
    }

    /**
     * Like openPlayOnline, this clears the task below the rankings screen after starting it.
     */
    private void openRankings() {
        Intent intent = new Intent(this, RankingActivity.class);
        launchingActivity = true;
        startActivity(intent);
        finishAffinity();
    }

    /**
     * Posts the stored red and black card counts on each resume, with the coin count in the
     * headers. The only reaction is the session-expired dialog when the reply mentions an invalid
     * token, and network errors are ignored. If the handler throws, the raw reply is shown as a
     * toast.
     */
    private synchronized void updateEarnedCoins() {
        Request<String> stringRequest =
                new StringRequest(
                        Request.Method.POST,
                        ApiUrls.UPDATE_COINS_URL,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                try {
                                    onEarnedCoinsResponse(response);
                                } catch (Exception e) {
                                    Toast.makeText(getApplicationContext(),
                                            response, Toast.LENGTH_SHORT).show();
                                    e.printStackTrace();
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                            }
                        }) {
                    // The token, the version name and the coin count travel as headers, the counts
                    // as decimal text.
                    @Override
                    public Map<String, String> getHeaders() {
                        Map<String, String> params = new HashMap<>();
                        params.put("authorization_token",
                                preferences.getString("authorizationToken"));
                        params.put("app_version",
                                AppUtils.getVersionName(getApplicationContext()));
                        params.put("master_coin",
                                String.valueOf(preferences.getInt("coinsLeft")));
                        return params;
                    }

                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<>();
                        params.put("red_card_used",
                                String.valueOf(preferences.getInt("redCards")));
                        params.put("black_card_used",
                                String.valueOf(preferences.getInt("blackCards")));
                        return params;
                    }
                };
        stringRequest.setTag("rankingList");
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                0,
                1.0F));
        requestQueue.add(stringRequest);
    }

    private void openReferNEarn() {
        Intent intent = new Intent(this, ReferNEarnActivity.class);
        launchingActivity = true;
        startActivity(intent);
    }

    private void openRewards() {
        Intent intent = new Intent(this, RewardsActivity.class);
        launchingActivity = true;
        startActivity(intent);
    }

    /**
     * finishAffinity runs before startActivity here, the reverse of openRankings; the new screen
     * still starts because finishing an activity does not stop the rest of this method.
     */
    private void openShop() {
        Intent intent = new Intent(this, ShopActivity.class);
        launchingActivity = true;
        finishAffinity();
        startActivity(intent);
    }

    private void showExitDialog() {
        new ExitDialogFragment().show(getSupportFragmentManager(), "Exit Dialog Fragment");
    }

    /**
     * Reads every stored log and sends one request per log. The connection is checked before each
     * send, so logs skipped while offline stay in the database for a later resume.
     */
    private synchronized void uploadPendingMatchLogs() {
        pendingMatchLogs = databaseHelper.getMatchDetails(getApplicationContext());
        // An empty list sends nothing.
        if (pendingMatchLogs.size() > 0) {
            for (MatchLog pendingLog : pendingMatchLogs) {
                if (AppUtils.isNetworkConnected(getApplicationContext())) {
                    uploadMatchLog(pendingLog);
                }
            }
        }
    }

    /**
     * Shows the coin balance from preferences; it is called on create, on resume and after a
     * reward claim.
     */
    private void updateCoinText() {
        String stringCoins = String.valueOf(preferences.getInt("coinsLeft"));
        coinText.setText(stringCoins);
    }

    private void updateUserNameText() {
        String userNameString = preferences.getString("loginUserName");
        userNameText.setText(userNameString);
    }

    /**
     * Builds two fixed lines plus the ios_link string resource, with its HTML markup turned into
     * styled text, and opens a chooser. The image goes along as EXTRA_STREAM with a read grant, so
     * the receiving app can open the FileProvider URI even though the declared type is text/plain.
     * The loading screen is hidden right after the chooser starts.
     */
    private void shareWithFriends() {
        StringBuilder body = new StringBuilder();
        body.append("Let's cherish some old memories,").append("\n");
        body.append("Let's Play Snakes & Ladders together").append("\n");
        String htmlAsString = getResources().getString(R.string.ios_link);
        Spanned htmlAsSpanned = Html.fromHtml(htmlAsString);
        body.append(htmlAsSpanned).append("\n");
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Snakes & Ladders - Pro");
        shareIntent.putExtra(Intent.EXTRA_STREAM, shareImageUri);
        shareIntent.putExtra(Intent.EXTRA_TEXT, body.toString());
        startActivity(Intent.createChooser(shareIntent, "Share Image Using"));
        hideLoading();
    }

    /**
     * Shows the overlay and loads the animated drawable through Glide. hasShareImage and
     * shareImage both call it, and a second call while it is visible only reloads the animation.
     */
    private void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
        loadingImage.setVisibility(View.VISIBLE);
        Glide.with(getApplicationContext())
                .load(R.drawable.snake_loading)
                .into(loadingImage);
        loadingImage.animate();
    }

    private void hideLoading() {
        loadingLayout.setVisibility(View.GONE);
        loadingImage.setVisibility(View.GONE);
    }

    /**
     * When automatic time is on, measures whole hours since the last claim, or since first install
     * if no claim is stored, and shows the daily reward dialog once 24 or more hours have passed.
     * The first run only records the install time and returns, so no reward appears on first
     * launch. A stored claim stamp of 0 or less also ends the check.
     */
    private void scheduleRewardCheck() {
        if (isAutoTimeEnabled()) {
            if (!preferences.contains("rewardClaimStamp")) {
                long gameInstallTimeStamp = preferences.getLong("gameInstallTimeStamp");
                // A stored install stamp of 0 or less is treated as not yet recorded.
                if (gameInstallTimeStamp <= 0) {
                    preferences.setLong("gameInstallTimeStamp", System.currentTimeMillis());
                    return;
                }
                // Kept in the field so onComplete later stores the same instant this check used.
                currentTime = System.currentTimeMillis();
                long noOfHours = hoursBetween(gameInstallTimeStamp, currentTime);
                showRewardIfDue(noOfHours);
            } else {
                long claimTimeStamp = preferences.getLong("rewardClaimStamp");
                if (claimTimeStamp <= 0) {
                    return;
                }
                currentTime = System.currentTimeMillis();
                long noOfHours = hoursBetween(claimTimeStamp, currentTime);
                showRewardIfDue(noOfHours);
            }
        }
    }

    /**
     * Integer division drops the remainder: 30 hours 59 minutes is 111540000 ms, which gives 30.
     * An end before the start gives a negative count, which showRewardIfDue treats as not due.
     */
    private long hoursBetween(long startTimeStamp, long endTimeStamp) {
        return (endTimeStamp - startTimeStamp) / 3600000L;
    }

    /**
     * A count of 23 shows nothing and 24 or more opens the dialog, tagged with its class's simple
     * name.
     */
    private void showRewardIfDue(long noOfHours) {
        if (noOfHours >= 24L) {
            new DailyRewardDialogFragment().show(getSupportFragmentManager(), DailyRewardDialogFragment.class.getSimpleName());
        }
    }

    /**
     * Posts the base64-encoded package name with the auth token. A reply containing "Success" is
     * parsed for version and force_update. Only when force_update is "t", in any case, and the
     * installed version is below the server's does it show a non-cancelable update dialog. Without
     * a network it only shows a toast, and request errors are ignored.
     */
    public void checkForAppUpdate() {
        if (AppUtils.isNetworkAvailable(getApplicationContext())) {
            appVersion = AppUtils.getAppVersion(getApplicationContext(), AppConfig.PACKAGE_NAME);
            // Spaces in the configured URL are turned into %20 before the request is built.
            String versionInfoUrl =
                    AppConfig.VERSION_URL.replaceAll(" ", "%20");

            StringRequest request = new StringRequest(
                    Request.Method.POST,
                    versionInfoUrl,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            if (response.contains("Success")) {
                                // These defaults keep the dialog off when parsing fails, since
                                // forceUpdate stays "f"; optString returns "" for a missing key.
                                String version = "";
                                String forceUpdate = "f";
                                try {
                                    JSONObject result = new JSONObject(response);
                                    version = result.optString("version");
                                    forceUpdate = result.optString("force_update");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                if (forceUpdate.equalsIgnoreCase("t")) {
                                    // The server version is trimmed; both strings must have the
                                    // fixed layout isVersionAtLeast reads, otherwise substring or
                                    // parseInt throws inside this listener.
                                    if (!isVersionAtLeast(appVersion, version.trim())) {
                                        DialogFragment dialog = new ForceUpdateDialogFragment();
                                        // setCancelable(false) stops the back key and outside taps
                                        // from dismissing the dialog.
                                        dialog.setCancelable(false);
                                        dialog.show(HomeActivity.this.getSupportFragmentManager(), ForceUpdateDialogFragment.class.getSimpleName());
                                    }
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("authorization_token", preferences.getString("authorizationToken"));
                    return headers;
                }

                @Override
                protected Map<String, String> getParams() {
                    // The map is named headers but is returned as the POST form parameters.
                    Map<String, String> headers = new HashMap<>();
                    headers.put("package_name", AppUtils.encodeBase64(AppConfig.PACKAGE_NAME));
                    return headers;
                }
            };
            requestQueue.add(request);
        } else {
            Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
        }
    }


    // Compares two version strings field by field at fixed character positions.
    private boolean isVersionAtLeast(String versionActual, String versionRequired) {

        // Expected layout: one digit, a separator, two digits, a separator, two digits, a
        // separator, two digits, a separator, then the rest. For example, "1.02.03.04.5" gives 1,
        // 2, 3, 4 and 5. Shorter strings throw StringIndexOutOfBoundsException and non-digit
        // fields throw NumberFormatException.
        int majorActual = Integer.parseInt(versionActual.substring(0, 1));
        int minorActual = Integer.parseInt(versionActual.substring(2, 4));
        int patchActual = Integer.parseInt(versionActual.substring(5, 7));
        int buildIDActual = Integer.parseInt(versionActual.substring(8, 10));
        int revisionIDActual = Integer.parseInt(versionActual.substring(11));

        int majorRequired = Integer.parseInt(versionRequired.substring(0, 1));
        int minorRequired = Integer.parseInt(versionRequired.substring(2, 4));
        int patchRequired = Integer.parseInt(versionRequired.substring(5, 7));
        int buildIDRequired = Integer.parseInt(versionRequired.substring(8, 10));
        int revisionIDRequired = Integer.parseInt(versionRequired.substring(11));

        // Fields are compared from major down, and the first one that differs decides. There the
        // two values are unequal, so the parenthesised part is true and the return reduces to
        // actual > required. Example: actual 1.02.03.04.5 against required 1.02.04.00.0 stops at
        // patch, 3 against 4, and returns false, so the force-update dialog opens.
        if (majorActual == majorRequired) {

            if (minorActual == minorRequired) {

                if (patchActual == patchRequired) {

                    if (buildIDActual == buildIDRequired) {

                        // When every field matches, the first clause returns true, so an equal
                        // version counts as meeting the requirement.
                        return revisionIDActual == revisionIDRequired || (revisionIDActual >= revisionIDRequired == (revisionIDActual != revisionIDRequired || revisionIDActual <= revisionIDRequired));

                    } else
                        return buildIDActual >= buildIDRequired == (buildIDActual != buildIDRequired || buildIDActual <= buildIDRequired);

                } else
                    return patchActual >= patchRequired == (patchActual != patchRequired || patchActual <= patchRequired);

            } else
                return minorActual >= minorRequired == (minorActual != minorRequired || minorActual <= minorRequired);

        } else
            return majorActual >= majorRequired == (majorActual != majorRequired || majorActual <= majorRequired);
    }

    /**
     * Opens InternetTimeoutDialog; callers store the errorMessage preference before calling it.
     */
    private void showErrorDialog() {
        new InternetTimeoutDialog().show(getSupportFragmentManager(), InternetTimeoutDialog.class.getSimpleName());
    }

    /**
     * Also shows the loading screen. Looks for the share image in its folder under the external
     * storage root and records it in shareImageFile when present.
     */
    private boolean hasShareImage() {
        showLoading();
        File path = new File(Environment.getExternalStorageDirectory(), "Snake And Ladders Share Image");
        File file = new File(path, "ic_app_share.PNG");

        if (file.exists()) {
            shareImageFile = file;
        }
        return file.exists();
    }

    /**
     * If the image file is already on disk, wraps it in a FileProvider URI under the app's
     * provider authority and shares it. Otherwise it starts ShareImageTask, whose onPostExecute
     * calls this method again once the file exists, and then this first branch is taken.
     */
    private void shareImage() {
        showLoading();
        if (hasShareImage()) {
            shareImageUri = FileProvider.getUriForFile(
                    HomeActivity.this, "com.ixnebex.snakeandladder.provider", shareImageFile);
            shareWithFriends();
        } else {
            new ShareImageTask().execute();
        }
    }

    /**
     * Both read and write storage permissions must be granted to share at once; otherwise it asks
     * for them with request code 1007, which onRequestPermissionsResult matches.
     */
    private void requestStoragePermissionsAndShare() {
        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            shareImage();
        } else {
            ActivityCompat.requestPermissions(HomeActivity.this, AppConfig.STORAGE_PERMISSIONS,
                    1007);
        }
    }

    /**
     * Versions above Lollipop, API 22 and later, go through the permission check; older versions
     * share directly.
     */
    private void startShare() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            requestStoragePermissionsAndShare();
        } else {
            shareImage();
        }
    }

    /**
     * Posts one stored log's fields with the token, version and coin headers. The reply handler
     * receives the same log object so it can delete the matching row. Request errors are ignored,
     * which leaves the row for a later resume.
     */
    private synchronized void uploadMatchLog(final MatchLog matchLog) {
        Request<String> stringRequest =
                new StringRequest(
                        Request.Method.POST,
                        ApiUrls.MATCH_LOG_URL,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                handleMatchLogResponse(response, matchLog);
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                            }
                        }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        Map<String, String> params = new HashMap<>();
                        params.put("authorization_token",
                                preferences.getString("authorizationToken"));
                        params.put("app_version",
                                AppUtils.getVersionName(getApplicationContext()));
                        params.put("master_coin",
                                String.valueOf(preferences.getInt("coinsLeft")));
                        return params;
                    }

                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<>();
                        params.put("l_match_ducation", matchLog.getMatchDuration());
                        params.put("l_turn_played", matchLog.getTurnsPlayed());
                        params.put("l_coin_won", matchLog.getCoinsWon());
                        params.put("l_anti_poison_used", matchLog.getAntiPoisonUsed());
                        params.put("l_snake_bits", matchLog.getSnakeBites());
                        params.put("l_ladder_climbed", matchLog.getLadderClimbed());
                        params.put("l_you_killed_oppo", matchLog.getYouKilledOppo());
                        params.put("l_oppo_killed_you", matchLog.getOppoKilledYou());
                        params.put("l_black_card", matchLog.getBlackCards());
                        params.put("l_red_cards", matchLog.getRedCards());
                        params.put("l_match_type", matchLog.getMatchType());
                        params.put("l_match_status", matchLog.getMatchStatus());
                        params.put("l_score", matchLog.getScore());
                        params.put("l_oppo_name", matchLog.getOppoName());
                        return params;
                    }
                };
        stringRequest.setTag("matchLogs");
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                0,
                1.0F));
        requestQueue.add(stringRequest);
    }

    /**
     * Deletes the local log only for status "200" with message "sussess". Status "401" with the
     * invalid-token message opens the session-expired dialog. Any other reply, and any reply that
     * is not JSON, leaves the row to be sent again on a later resume.
     */
    private synchronized void handleMatchLogResponse(String response, MatchLog matchLog) {
        try {
            JSONObject replyJson = new JSONObject(response);
            if (replyJson.has("status")) {
                String status = replyJson.getString("status");
                if (status.equals("200")) {
                    String message = replyJson.getString("message");
                    if (message.equals("sussess")) {
                        databaseHelper.deleteMatchDetails(getApplicationContext(), matchLog.getId());
                    }
                } else if (status.equals("401")) {
                    String message = replyJson.getString("message");
                    if (message.equals("Authorization Token is Invalid")) {
                        showSessionExpiredDialog();
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Works on the raw reply text by substring match, without parsing JSON.
     */
    private synchronized void onEarnedCoinsResponse(String response) {
        if (response.contains("Authorization Token is Invalid")) {
            showSessionExpiredDialog();
        }
    }

    /**
     * Looks up one saved friend by user name and passes the reply to saveFriendProfile. Only a
     * NoConnectionError is handled: it stores a message and opens the connection dialog if the
     * activity is not finishing. Other errors are ignored.
     */
    private void checkFriendExists(final String userName) {
        Request<String> stringRequest =
                new StringRequest(
                        Request.Method.POST,
                        ApiUrls.PLAYER_DETAILS_URL,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                saveFriendProfile(response, userName);
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                if (error instanceof NoConnectionError) {
                                    preferences.setString("errorMessage", "No Internet Connection!!");
                                    if (!isFinishing()) showConnectionRequestDialog();
                                }
                            }
                        }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        Map<String, String> params = new HashMap<>();
                        params.put("authorization_token",
                                preferences.getString("authorizationToken"));
                        params.put("app_version",
                                AppUtils.getVersionName(getApplicationContext()));
                        return params;
                    }

                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<>();
                        params.put("user_name", userName);
                        return params;
                    }
                };
        stringRequest.setTag("checkFreindExists");
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                0,
                1.0F));
        requestQueue.add(stringRequest);
    }

    /**
     * On status "200", reads the player object under "message" and updates the friend row keyed by
     * the returned user_name. It stores first and last name joined by a space in the user_name
     * column, together with the picture URL; first "First" and last "Last" store "First Last". A
     * missing field raises JSONException, which is printed and leaves the row unchanged.
     */
    private void saveFriendProfile(String response, String userName) {
        try {
            JSONObject replyJson = new JSONObject(response);
            if (replyJson.has("status") && replyJson.getString("status").
                    equals("200")) {
                if (replyJson.has("message")) {
                    JSONObject msg = replyJson.getJSONObject("message");
                    String playerUserName = msg.getString("user_name");
                    String firstName = msg.getString("first_name");
                    String lastName = msg.getString("last_name");
                    String profilePicUrl = msg.getString("profile_pic");
                    ContentValues newUserValues = new ContentValues();
                    newUserValues.put("user_name",
                            firstName + " " + lastName);
                    newUserValues.put("profile_pic_url",
                            profilePicUrl);
                    databaseHelper.updateFriend(getApplicationContext(), newUserValues, playerUserName);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends each stored shop purchase in its own request and sets pendingPurchases to their count.
     * onPurchaseSuccess deletes each confirmed row and lowers the count, so unconfirmed rows stay
     * for the next resume. A null or empty list sends nothing and leaves the count as it was.
     */
    private synchronized void syncPurchases() {
        List<PurchaseItem> storedPurchases = databaseHelper.getShopDetails(getApplicationContext());
        if (storedPurchases != null) {
            if (storedPurchases.size() > 0) {
                pendingPurchases = storedPurchases.size();
                for (PurchaseItem purchase : storedPurchases) {
                    purchaseItem(purchase);
                }
            }
        }
    }

    /**
     * Posts item id, quantity and total amount with the usual headers. Response caching is off and
     * there are no retries, so a failed send is only tried again from the database on a later
     * resume.
     */
    private synchronized void purchaseItem(final PurchaseItem purchase) {
        Request<String> stringRequest =
                new StringRequest(
                        Request.Method.POST,
                        ApiUrls.PURCHASE_ITEM_URL,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                handlePurchaseResponse(response, purchase);
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                            }
                        }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        Map<String, String> params = new HashMap<>();
                        params.put("authorization_token",
                                preferences.getString("authorizationToken"));
                        params.put("app_version",
                                AppUtils.getVersionName(getApplicationContext()));
                        params.put("master_coin",
                                String.valueOf(preferences.getInt("coinsLeft")));
                        return params;
                    }

                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<>();
                        params.put("item_id", purchase.getItemId());
                        params.put("item_qty", purchase.getItemQty());
                        params.put("totla_amount", purchase.getTotalAmount());
                        return params;
                    }
                };
        stringRequest.setTag("purchaseItem");
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                0,
                0.0F));
        stringRequest.setShouldCache(false);
        requestQueue.add(stringRequest);
    }

    /**
     * Only status "200" with message "Successfully Purchased" counts as success. Status "401" with
     * the invalid-token message opens the session-expired dialog. Every other JSON reply is shown
     * as a toast: the raw text, or the message field when there is no status. A null or non-JSON
     * reply is ignored.
     */
    private synchronized void handlePurchaseResponse(String response, PurchaseItem purchase) {
        if (response != null) {
            try {
                JSONObject replyJson = new JSONObject(response);
                if (replyJson.has("status")) {
                    String status = replyJson.getString("status");
                    if (status.equals("200")) {
                        String message = replyJson.getString("message");
                        if (message.equals("Successfully Purchased")) {
                            onPurchaseSuccess(purchase);
                        } else {
                            Toast.makeText(getApplicationContext(), response,
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else if (status.equals("401")) {
                        String message = replyJson.getString("message");
                        if (message.equals("Authorization Token is Invalid")) {
                            showSessionExpiredDialog();
                        } else {
                            Toast.makeText(getApplicationContext(), response,
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), response,
                                Toast.LENGTH_SHORT).show();
                    }
                } else if (replyJson.has("message")) {
                    Toast.makeText(getApplicationContext(), replyJson.getString("message"),
                            Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), response,
                            Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Removes the stored purchase by its local id and records one fewer pending purchase.
     */
    private synchronized void onPurchaseSuccess(PurchaseItem purchase) {
        databaseHelper.deleteShopDetails(getApplicationContext(), (purchase.getId()));
        pendingPurchases--;
    }

    /**
     * Number of purchases from the current sync still awaiting confirmation; syncPurchases sets it
     * and onPurchaseSuccess lowers it.
     */
    int pendingPurchases = 0;

    /**
     * Reloads the recent friends and deletes any entry whose id equals the logged-in user name.
     * For each friend, while a connection is available, it asks the server for fresh profile data.
     */
    private synchronized void refreshUserSessions() {
        savedUsers = databaseHelper.getRecentFriends(getApplicationContext());
        if (savedUsers.size() > 0) {
            for (Player user : savedUsers) {
                if (user.getUserId().equals(preferences.getString("loginUserName"))) {
                    databaseHelper.deleteFriend(this, user.getUserId());
                }
                // The connection is checked per friend, so friends skipped while offline are
                // refreshed on a later resume.
                if (AppUtils.isNetworkConnected(getApplicationContext())) {
                    checkFriendExists(user.getUserId());
                }
            }
        }
    }

    /**
     * Opens UnauthorizedTokenDialog, tagged with its class's simple name; the match-log, coin and
     * purchase handlers all use it.
     */
    private synchronized void showSessionExpiredDialog() {
        new UnauthorizedTokenDialog().show(getSupportFragmentManager(), UnauthorizedTokenDialog.class.getSimpleName());
    }

    /**
     * Stores the instant captured by scheduleRewardCheck as the new claim stamp, so the next
     * reward is due 24 hours after the check that offered this one, then refreshes the coin label.
     */
    @Override
    public void onComplete() {
        preferences.setLong("rewardClaimStamp", currentTime);
        updateCoinText();
    }

    /**
     * Off the main thread, decodes the bundled share drawable and writes it as a PNG into a folder
     * under the external storage root, creating the folder on first use. The file is the one
     * hasShareImage looks for. onPostExecute hands over to shareImage when the file exists, and
     * otherwise hides the loading screen and shows a toast.
     */
    private class ShareImageTask extends AsyncTask<Void, Void, File> {
        /**
         * Stays null when the folder cannot be created, which sends onPostExecute down its toast
         * path.
         */
        private File imageFile;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoading();
        }

        @Override
        protected File doInBackground(Void... voids) {
            Bitmap image =
                    BitmapFactory.decodeResource(getResources(), R.drawable.ic_appshare);
            File path =
                    new File(Environment.getExternalStorageDirectory(),
                            "Snake And Ladders Share Image");
            if (!path.exists()) {
                // mkdir creates only this one folder level; if it fails, nothing is written.
                boolean isSuccess = path.mkdir();
                if (isSuccess) {
                    File file = new File(path, "ic_app_share.PNG");
                    imageFile = file;
                    shareImageFile = imageFile;
                    try {
                        OutputStream outputStream = null;
                        outputStream = new FileOutputStream(file);
                        // PNG is lossless, so the quality argument 10 is ignored and the full
                        // image is written.
                        image.compress(Bitmap.CompressFormat.PNG,
                                10, outputStream);
                        outputStream.flush();
                        outputStream.close();
                        imageFile = file;
                        shareImageFile = imageFile;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // When shareImageFile is already set, this branch writes nothing and imageFile
                // stays null.
                if (shareImageFile == null) {
                    File file = new File(path, "ic_app_share.PNG");
                    // Reuses a file already on disk instead of writing it again.
                    if (file.exists()) {
                        imageFile = file;
                        shareImageFile = imageFile;
                    } else {
                        try {
                            OutputStream outputStream = null;
                            outputStream = new FileOutputStream(file);
                            image.compress(Bitmap.CompressFormat.PNG,
                                    10, outputStream);
                            outputStream.flush();
                            outputStream.close();
                            imageFile = file;
                            shareImageFile = imageFile;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            return imageFile;
        }

        /**
         * Tests the task's own field, which holds the same file that doInBackground returned.
         */
        @Override
        protected void onPostExecute(File imageFile) {
            if (this.imageFile != null && this.imageFile.exists()) {
                shareImage();
            } else {
                hideLoading();
                Toast.makeText(context, "Image Not Saved ",
                        Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(imageFile);
        }
    }

    /**
     * Accepts only request code 1007 with a non-empty result array whose first entry is granted.
     * It then starts ShareImageTask directly rather than shareImage. Any other outcome, including
     * another request code, shows a cancel toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1007
                && grantResults.length == permissions.length &&
                grantResults.length > 0 &&
                grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            new ShareImageTask().execute();
        } else {
            Toast.makeText(this, "Cancelling, required permissions are not granted",
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * For request code 1008, starts the returned intent again when it names a component with a
     * non-empty short name; other codes go only to the superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1008) {
            if (data != null && data.getComponent() != null) {
                if (!TextUtils.isEmpty(data.getComponent().flattenToShortString())) {
                    startActivity(data);
                }
            }
        }
    }

    /**
     * Reads the chosen target's package name and returns false.
     */
    @Override
    public boolean onShareTargetSelected(ShareActionProvider source, Intent intent) {
        String packageName = intent.getComponent().getPackageName();
        return false;
    }

    /**
     * The body is empty and does not call super, so the back key does not close the home screen;
     * leaving goes through the exit text and its dialog.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Every tap plays the click sound first. Shop, rankings and invite check the connection on the
     * device, then show the loading screen and ask the server before opening; when offline they
     * show the no-internet panel at once. The plank and profile views share one branch.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_play:
                playButtonClickSound();
                enableImmersiveMode();
                openPlayOnline();
                break;
            case R.id.btn_how_to_play:
                playButtonClickSound();
                openHowToPlay();
                break;
            case R.id.btn_settings:
                playButtonClickSound();
                openSettings();
                break;
            case R.id.tv_exit:
                playButtonClickSound();
                showExitDialog();
                break;
            case R.id.img_view_quit_match_home:
                playButtonClickSound();
                // The quit icon only closes the no-internet panel, which otherwise stays up after
                // a failed check.
                noInternetLayout.setVisibility(View.INVISIBLE);
                break;
            case R.id.iv_rankings:
                playButtonClickSound();
                if (AppUtils.isNetworkConnected(getApplicationContext())) {
                    showLoading();
                    checkRankingsAccess();
                } else {
                    noInternetLayout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.iv_rewards:
                playButtonClickSound();
                openRewards();
                break;
            case R.id.iv_invite_n_earn:
                playButtonClickSound();
                if (AppUtils.isNetworkConnected(getApplicationContext())) {
                    showLoading();
                    checkInviteAccess();
                } else {
                    noInternetLayout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.iv_plank:
            case R.id.ll_profile_img:
                playButtonClickSound();
                openProfile();
                break;
            case R.id.iv_shop:
                playButtonClickSound();
                if (AppUtils.isNetworkConnected(getApplicationContext())) {
                    showLoading();
                    checkShopAccess();
                } else {
                    noInternetLayout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.iv_share_with_friends:
                playButtonClickSound();
                startShare();
                break;
        }
    }

    /**
     * Order matters here. The layout must be set before bindViews finds its views, and the request
     * queue must exist before checkForAppUpdate queues its request and before onResume sends its
     * syncs. The share provider built here gets this activity as its listener.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableImmersiveMode();
        setContentView(R.layout.activity_home);
        context = this;
        MyApp application = (MyApp) getApplication();
        requestQueue = Volley.newRequestQueue(this);
        FirebaseApp.initializeApp(getApplicationContext());
        bindViews();
        scheduleRewardCheck();
        checkForAppUpdate();
        updateCoinText();
        ShareActionProvider provider = new ShareActionProvider(this);
        provider.setOnShareTargetSelectedListener(this);
    }

    /**
     * Clears the context field, stops the queue so no queued request is dispatched once the screen
     * is gone, and frees Glide's memory cache.
     */
    @Override
    protected void onDestroy() {
        if (context != null) {
            context = null;
        }
        super.onDestroy();
        requestQueue.stop();
        Glide.get(this).clearMemory();
    }

    /**
     * Resets launchingActivity so that a later onStop, such as going to the background, pauses the
     * music. It then refreshes the coin label and picture and runs the four server syncs, each of
     * which re-reads its data, so anything left from earlier attempts is sent again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        launchingActivity = false;
        if (musicManager != null) {
            musicManager.playMusic("gameMusic");
        }
        enableImmersiveMode();
        updateCoinText();
        loadProfilePic();
        uploadPendingMatchLogs();
        refreshUserSessions();
        syncPurchases();
        updateEarnedCoins();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * The music keeps playing only when the stop comes from opening another of this app's screens;
     * the cache and Glide memory are cleared on every stop.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (!launchingActivity) {
            if (musicManager != null) {
                musicManager.pauseMusic("gameMusic");
            }
        }
        AppUtils.clearCache(getApplicationContext());
        Glide.get(this).clearMemory();
    }
}
