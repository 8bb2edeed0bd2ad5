/*
 * Confirms a sign-out and, when the user agrees while online, first pushes locally stored game
 * data to the server before leaving the session. A yes sends every stored match log as its own
 * POST. Once all are confirmed it sends every stored purchase. Once all of those are confirmed it
 * signs out through Google, Facebook or neither, based on the saved login type, then starts the
 * Login screen. A separate POST of card counts runs alongside and hides the loading view when it
 * replies. The shared loggingOut flag decides whether onStop pauses game music, and one
 * processedCount counter tracks confirmations for both upload phases in turn.
 */
package com.ixnebex.snakeandladderapp.dialogs;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.ixnebex.snakeandladder.R;
import com.ixnebex.snakeandladderapp.database.DatabaseHelper;
import com.ixnebex.snakeandladderapp.listener.BooleanCallback;
import com.ixnebex.snakeandladderapp.main.AppPreferences;
import com.ixnebex.snakeandladderapp.model.MatchLog;
import com.ixnebex.snakeandladderapp.model.PurchaseItem;
import com.ixnebex.snakeandladderapp.ui.Login;
import com.ixnebex.snakeandladderapp.ui.ProfileActivity;
import com.ixnebex.snakeandladderapp.config.ApiUrls;
import com.ixnebex.snakeandladderapp.config.AppUtils;
import com.ixnebex.snakeandladderapp.config.EffectSoundManager;
import com.ixnebex.snakeandladderapp.config.SoundManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LogoutDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Created once in onCreate; the coins, match-log and purchase requests all go through this
     * single queue.
     */
    private RequestQueue requestQueue;
    private GoogleSignInOptions signInOptions;
    private GoogleSignInClient googleSignInClient;


    /**
     * Supplies the auth token, coin count, card counts and login type read by the requests and by
     * signOutUser, and is the store that clearUserData blanks.
     */
    private AppPreferences userPrefs;

    /**
     * Set only when the host is ProfileActivity, so under any other host it stays null and every
     * onToggle(true) call in this class is skipped.
     */
    private BooleanCallback logoutListener;

    /**
     * Set to true on each exit path before the dialog closes or the activity changes, so onStop
     * leaves the game music playing.
     */
    private boolean loggingOut;
    private Context context;

    private SoundManager musicPlayer;
    private RelativeLayout noInternetLayout;

    private DatabaseHelper dataStore;
    private ImageView logoutYesButton;
    private ImageView logoutNoButton;

    private LinearLayout loadingLayout;
    private ImageView loadingImage;
    private ImageView logoutAnywayButton;
    private ImageView cancelButton;
    /**
     * Snapshot taken at the start of syncMatchLogs; its size is the total that processedCount must
     * reach before purchases are sent.
     */
    private List<MatchLog> pendingMatchLogs;
    /**
     * Size of the purchase list read in syncPendingPurchases, and the total onItemPurchased
     * compares against. It is not reset when that list is empty.
     */
    private int pendingPurchaseCount;
    private EffectSoundManager soundEffects;
    /*
     * life cycle starts here
     *
     * */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // Each time the dialog becomes visible again, for example after the app returns from the
        // background, the game music restarts.
        super.onResume();
        loggingOut = false;
        if (musicPlayer != null) {
            musicPlayer.playMusic("gameMusic");
        }
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();
        // Music pauses here only when no exit path has set loggingOut first. onResume() resets the flag
        // to false each time.
        if (!loggingOut) {

            if (musicPlayer != null) {
                musicPlayer.pauseMusic("gameMusic");
            }
        }
        // Runs on every stop, whatever loggingOut holds, and needs getActivity() to be non-null at
        // that point.
        AppUtils.clearCache(getActivity().getApplicationContext());
        Glide.get(getActivity()).clearMemory();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        // Alpha 100 out of 255 gives a white window background at about 39% opacity behind the
        // inflated layout.
        ColorDrawable colorDrawable = new ColorDrawable(getResources().getColor(android.R.color.white));
        colorDrawable.setAlpha(100);
        // requireDialog() throws if the fragment has no dialog, so this view must be built while
        // the DialogFragment has its dialog.
        requireDialog().getWindow().setBackgroundDrawable(colorDrawable);
        return inflater.inflate(R.layout.logout_dialog_fragment, container);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast holds only if ProfileActivity implements BooleanCallback; otherwise a
        // ClassCastException is thrown during attach.
        if (context instanceof ProfileActivity) {
            this.logoutListener = (BooleanCallback) context;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity is captured once here and reused for toasts, network checks, Glide and
        // the Login intents.
        context = getActivity();
        requestQueue = Volley.newRequestQueue(context);
        userPrefs = AppPreferences.getInstance(context.getApplicationContext());
        dataStore = new DatabaseHelper(context.getApplicationContext());
        musicPlayer = SoundManager.getInstance(getActivity());
        soundEffects = EffectSoundManager.getInstance(context);
        // setStyle must be called before the dialog is created, which is why it sits in onCreate.
        // The theme gives a black, title-less full-screen window.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar);
    }

    private void bindViews(View view) {
        loadingLayout = view.findViewById(R.id.ll_loading_screen_home);
        loadingImage = view.findViewById(R.id.pb_loading_home);

        LinearLayout soundButton = view.findViewById(R.id.toggleButtonSound);

        logoutYesButton = view.findViewById(R.id.img_view_logout_yes_btn);
        logoutNoButton = view.findViewById(R.id.img_view_logout_no_btn);
        logoutAnywayButton = view.findViewById(R.id.iv_logout_anyway);
        cancelButton = view.findViewById(R.id.iv_cancel);

        logoutAnywayButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        TextView logoutMessageText = view.findViewById(R.id.tv_logout_message);
        noInternetLayout = view.findViewById(R.id.ll_no_internet_logout);
        logoutYesButton.setOnClickListener(this);
        logoutNoButton.setOnClickListener(this);

        // Starts hidden. Only a yes pressed while offline shows it, exposing the logout-anyway and
        // cancel buttons.
        noInternetLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.img_view_logout_yes_btn:
                playClickSound();
                if (AppUtils.isNetworkConnected(context)) {
                    if (logoutListener != null) {
                        // The host is notified before any upload starts, whether or not the sync
                        // later reaches sign-out.
                        logoutListener.onToggle(true);
                    }
                    showLoading();
                    // Both chains start together. updateEarnedCoins hides the loading view on its
                    // own reply, whatever state the match-log and purchase uploads are in.
                    syncMatchLogs();
                    updateEarnedCoins();
                } else {
                    // Offline, nothing is uploaded and no loading view appears. The user picks
                    // between iv_logout_anyway and iv_cancel on this panel.
                    noInternetLayout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.iv_cancel:
                playClickSound();
                if (logoutListener != null) {
                    logoutListener.onToggle(true);
                }
                noInternetLayout.setVisibility(View.INVISIBLE);
                loggingOut = true;
                dismiss();
                break;
            // Logs out locally with no sync and no Google or Facebook sign-out. clearUserData
            // touches only preferences, so stored match logs and purchases stay in the database.
            case R.id.iv_logout_anyway:
                playClickSound();
                noInternetLayout.setVisibility(View.INVISIBLE);
                clearUserData();
                dismiss();
                Intent loginIntent = new Intent(context,
                        Login.class);
                loggingOut = true;
                if (logoutListener != null) {
                    logoutListener.onToggle(true);
                }
                // finishAffinity closes this activity and those below it in the same task, so
                // Login becomes the only screen once it starts.
                getActivity().finishAffinity();
                if (logoutListener != null) {
                    logoutListener.onToggle(true);
                }
                startActivity(loginIntent);
                break;
            case R.id.img_view_logout_no_btn:
                playClickSound();
                if (logoutListener != null) {
                    logoutListener.onToggle(true);
                }
                loggingOut = true;
                dismiss();
                break;
            default:
                break;
        }
    }

    private void syncMatchLogs() {
        // Each yes counts its own confirmations, whatever an earlier refused attempt counted.
        processedCount = 0;
        // The result is used with size() without a null check, so getMatchDetails must return a
        // list, possibly empty.
        pendingMatchLogs = dataStore.getMatchDetails(context.getApplicationContext());
        if (pendingMatchLogs.size() > 0) {
            // One request per log, so replies can arrive in any order and completion is detected
            // only by count. If the network drops mid-loop, each remaining log shows a toast
            // instead of a request. For example, with 3 logs and one sent, the count can reach at
            // most 1 of 3, and the purchase phase never starts.
            for (MatchLog matchLog : pendingMatchLogs) {
                if (AppUtils.isNetworkConnected(context.getApplicationContext())) {
                    uploadMatchLog(matchLog);
                } else {
                    Toast.makeText(context, "No Internet Connection  !!", Toast.LENGTH_SHORT).show();
                    hideLoading();
                }


            }
        } else {
            // With no stored logs, the purchase phase starts at once with processedCount already
            // reset to 0.
            syncPendingPurchases();
        }
    }


    private void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
        loadingImage.setVisibility(View.VISIBLE);
        // Glide loads the snake_loading drawable into the image, so the loader runs as long as the
        // layout is visible.
        Glide.with(context.getApplicationContext()).load(R.drawable.snake_loading).into(loadingImage);
        loadingImage.animate();
    }

    /**
     * Posts the current red and black card counts, with the coin count in a header. Success and
     * error both hide the loading view, so that view can close while match-log or purchase uploads
     * are still pending.
     */
    private void updateEarnedCoins() {
        String url = ApiUrls.UPDATE_COINS_URL;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        hideLoading();

                        // Any exception from the response handler shows the raw response text as a
                        // toast instead of crashing.
                        try {
                            onEarnedCoinsResponse(response);
                        } catch (Exception e) {
                            Toast.makeText(context.getApplicationContext(), response, Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        hideLoading();
                    }
                }) {


            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<String, String>();
                // Header values are read from userPrefs each time getHeaders() runs, so they carry the
                // token and coin count current at that moment.
                headers.put("authorization_token", userPrefs.getString("authorizationToken"));
                headers.put("app_version", AppUtils.getVersionName(context.getApplicationContext()));
                headers.put("master_coin", String.valueOf(userPrefs.getInt("coinsLeft")));

                return headers;
            }

            @Override
            protected Map<String, String> getParams() {

                HashMap<String, String> params = new HashMap<String, String>();
                // getInt values are sent as decimal strings; for example, 2 red cards stored gives
                // "2".
                params.put("red_card_used", String.valueOf(userPrefs.getInt("redCards")));
                params.put("black_card_used", String.valueOf(userPrefs.getInt("blackCards")));


                return params;
            }
        };
        // The tag lets the queue cancel this request by name. The policy gives a 20000 ms timeout
        // with 0 retries, so there is exactly one attempt and the 1.0 backoff multiplier never
        // applies.
        stringRequest.setTag("rankingList");
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000,
                0, 1.0F));


        requestQueue.add(stringRequest);
    }

    /**
     * matchLog is final so the anonymous listener and getParams can read it. The same object is
     * handed back on success so its database row can be deleted by id.
     */
    private void uploadMatchLog(final MatchLog matchLog) {
        String url = ApiUrls.MATCH_LOG_URL;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,

                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        onMatchLogUploaded(response, matchLog);

                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failure on one log hides the loading view, but the other requests
                        // still run. Because this log is never counted, the count cannot reach the
                        // total, so the purchase phase and sign-out do not start on this attempt.
                        hideLoading();
                        Toast.makeText(context, error.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }) {


            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("authorization_token", userPrefs.getString("authorizationToken"));
                headers.put("app_version", AppUtils.getVersionName(context.getApplicationContext()));

                headers.put("master_coin", String.valueOf(userPrefs.getInt("coinsLeft")));

                return headers;
            }

            @Override
            protected Map<String, String> getParams() {

                HashMap<String, String> params = new HashMap<String, String>();
                // Server field names are passed exactly as written, and each value is the MatchLog
                // getter's result.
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
        // Same single 20-second attempt as the coins request, under its own tag.
        stringRequest.setTag("matchLogs");
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000,
                0, 1.0F));
        requestQueue.add(stringRequest);
    }

    /**
     * One POST per stored PurchaseItem. A confirmed reply goes to onPurchaseResponse with the same
     * item so its row can be removed.
     */
    private void uploadPurchase(final PurchaseItem purchase) {
        String url = ApiUrls.PURCHASE_ITEM_URL;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        onPurchaseResponse(response, purchase);
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        hideLoading();
                        Toast.makeText(context, error.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }) {


            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("authorization_token", userPrefs.getString("authorizationToken"));
                headers.put("app_version", AppUtils.getVersionName(context.getApplicationContext()));
                headers.put("master_coin", String.valueOf(userPrefs.getInt("coinsLeft")));

                return headers;
            }

            @Override
            protected Map<String, String> getParams() {

                HashMap<String, String> params = new HashMap<String, String>();
                params.put("item_id", purchase.getItemId());
                params.put("item_qty", purchase.getItemQty());
                params.put("totla_amount", purchase.getTotalAmount());


                return params;
            }
        };
        stringRequest.setTag("purchaseItem");
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000,
                0, 0.0F));
        // Keeps this request out of Volley's response cache, and its retry policy again allows one
        // 20-second attempt.
        stringRequest.setShouldCache(false);
        requestQueue.add(stringRequest);
    }


    private void onEarnedCoinsResponse(String response) {
    }

    /**
     * Shared by both phases. It is zeroed at the start of syncMatchLogs and again after the last
     * match log is confirmed, so the purchase phase counts from zero.
     */
    int processedCount = 0;

    /**
     * A log counts as delivered only when the JSON has "status" equal to "200" and "message" equal
     * to the exact literal compared below. For example, with 2 pending logs, the first success
     * makes the count 1 and the second makes it 2, which matches the size and starts the purchase
     * phase.
     */
    private void onMatchLogUploaded(String response, MatchLog log) {
        try {
            JSONObject obj = new JSONObject(response);
            if (obj.has("status")) {
                if (obj.getString("status").equals("200")) {
                    if (obj.getString("message").equals("sussess")) {
                        dataStore.deleteMatchDetails(context.getApplicationContext(), log.getId());
                        processedCount++;
                        if (processedCount == pendingMatchLogs.size()) {
                            syncPendingPurchases();
                            // The reset runs after syncPendingPurchases returns. Volley delivers
                            // replies on the main thread, so no purchase reply can be counted
                            // before this line.
                            processedCount = 0;
                        }
                        return;

                    }
                }


            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A log the server did not confirm stays stored, and sign-out does not follow.
        hideLoading();

    }




    /**
     * A null response is ignored, leaving the loading view up. Each non-success branch hides the
     * loading view and toasts either the server message or the raw text.
     */
    private void onPurchaseResponse(String response, PurchaseItem purchase) {
        if (response != null) {

            try {
                JSONObject obj = new JSONObject(response);
                if (obj.has("status")) {
                    if (obj.getString("status").equals("200")) {
                        // Only this exact message counts as confirmed. Any other text under status
                        // "200" is shown to the user and the purchase stays stored.
                        if (obj.getString("message").equals("Successfully Purchased")) {

                            onItemPurchased(purchase);
                        } else {
                            hideLoading();
                            Toast.makeText(context.getApplicationContext(), response, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        hideLoading();
                        Toast.makeText(context.getApplicationContext(), response, Toast.LENGTH_SHORT).show();
                    }

                } else if (obj.has("message")) {
                    hideLoading();
                    Toast.makeText(context.getApplicationContext(), obj.getString("message"), Toast.LENGTH_SHORT).show();
                } else {
                    hideLoading();
                    Toast.makeText(context.getApplicationContext(), response, Toast.LENGTH_SHORT).show();

                }

            } catch (JSONException e) {
                e.printStackTrace();
                hideLoading();
            }
        }
    }

    /**
     * Called from every failure branch and from the coins reply, so the view can be hidden more
     * than once per attempt.
     */
    private void hideLoading() {
        loadingLayout.setVisibility(View.GONE);
        loadingImage.setVisibility(View.GONE);
    }

    /**
     * Removes the confirmed row and counts it. Sign-out starts when the count equals
     * pendingPurchaseCount. For example, with 3 purchases, the third success triggers signOutUser,
     * and one rejected purchase means it is never reached.
     */
    private void onItemPurchased(PurchaseItem purchase) {
        dataStore.deleteShopDetails(context.getApplicationContext(), purchase.getId());
        processedCount++;
        if (pendingPurchaseCount == processedCount) {
            signOutUser();
        }

    }

    private void syncPendingPurchases() {
        List<PurchaseItem> pendingPurchases = dataStore.getShopDetails(context.getApplicationContext());
        // A null or empty list falls to the else branch below.
        if (pendingPurchases != null && pendingPurchases.size() > 0) {
            pendingPurchaseCount = pendingPurchases.size();
            // The loop has no braces, so the whole if/else beneath is its body, checking the
            // network once for each purchase.
            for (PurchaseItem purchase : pendingPurchases)
                if (AppUtils.isNetworkConnected(context.getApplicationContext())) {
                    uploadPurchase(purchase);
                } else {
                    Toast.makeText(context, "No Internet Connection  !!", Toast.LENGTH_SHORT).show();
                    hideLoading();
                }
        } else {
            // With nothing pending the user is signed out only when online. Offline it shows a
            // toast and calls dismiss() instead, so the session is kept.
            if (AppUtils.isNetworkConnected(context.getApplicationContext())) {
                signOutUser();
            } else {
                Toast.makeText(context, "No Internet Connection", Toast.LENGTH_SHORT).show();
                dismiss();
            }
        }
    }

    private void signOutUser() {
        // getString("loginType") is compared with equals, so it must not be null. Values other
        // than "gmail" and "facebook" take the final branch.
        if (userPrefs.getString("loginType").equals("gmail")) {
            signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()
                    .build();
            // The client is built with email scope. The completion handler ignores the task
            // result, so local logout follows even if the Google sign-out fails.
            googleSignInClient = GoogleSignIn.getClient(context, signInOptions);
            googleSignInClient.signOut().addOnCompleteListener(getActivity(), new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {

                    clearUserData();
                    loggingOut = true;
                    Intent loginIntent = new Intent(context,
                            Login.class);
                    if (logoutListener != null) {
                        logoutListener.onToggle(true);
                    }
                    // Prefs are cleared and loggingOut is set before the activity stack is closed,
                    // so onStop does not pause the music.
                    getActivity().finishAffinity();
                    LogoutDialogFragment.this.startActivity(loginIntent);
                }
            });
        } else if (userPrefs.getString("loginType").equals("facebook")) {

            // Facebook logout runs only with a non-null current access token that has not expired.
            // Otherwise nothing is cleared, no screen change happens and the loading view stays
            // visible.
            if (AccessToken.getCurrentAccessToken() != null && AccessToken.getCurrentAccessToken().isExpired() != true) {
                logOutOfFacebook();
            }
        } else {
            // This path sets only isLogin to false. Unlike the Google and Facebook paths, it does
            // not call clearUserData, so the token and profile values stay stored.
            if (logoutListener != null) {
                logoutListener.onToggle(true);
            }
            userPrefs.setBoolean("isLogin", false);
            Intent loginIntent = new Intent(context,
                    Login.class);
            getActivity().finishAffinity();
            loggingOut = true;
            startActivity(loginIntent);
        }

    }

    /* Clears the stored user session and profile data. */
    private void clearUserData() {
        // Each key is overwritten with an empty string or zero rather than removed.
        userPrefs.setString("loginUserName", "");
        userPrefs.setString("firstName", "");
        userPrefs.setString("lastName", "");
        userPrefs.setString("mobileNumber", "");
        userPrefs.setString("loginUserEmailId", "");
        userPrefs.setString("authId", "");
        userPrefs.setString("loginType", "");
        userPrefs.setString("loginCreatedDate", "");
        userPrefs.setString("lastOnline", "");
        userPrefs.setString("totalMatches", "");
        userPrefs.setString("matchesWon", "");
        userPrefs.setString("maxTurnsPlayed", "");
        userPrefs.setString("minTurnsPlayed", "");
        userPrefs.setString("poisonUsed", "");
        userPrefs.setString("snakeBites", "");
        userPrefs.setString("ladderClimb", "");
        userPrefs.setString("totalKill", "");
        userPrefs.setString("totalDeath", "");
        userPrefs.setString("userLocation", "");
        userPrefs.setString("coinsEarned", "");
        userPrefs.setString("maxDuration", "");
        userPrefs.setString("minDuration", "");
        userPrefs.setString("totalHourPlayed", "");
        userPrefs.setString("referralCode", "");
        userPrefs.setString("fireBaseToken", "");
        userPrefs.setString("authorizationToken", "");
        // isLogin false together with isLogout true marks the session as ended.
        userPrefs.setBoolean("isLogin", false);
        userPrefs.setBoolean("isLogout", true);
        userPrefs.setString("loginProfilePicUrl", "");
        userPrefs.setString("loginType", "");
        // Card counts reset to 0, so a later coins request sends "0" for both.
        userPrefs.setInt("redCards", 0);
        userPrefs.setInt("blackCards", 0);
        userPrefs.setString("country", "");
        userPrefs.setString("profilePic", "");

    }

    private void playClickSound() {
        if (musicPlayer != null) {
            // Plays the buttonClickSound effect through EffectSoundManager.
            soundEffects.playSound("buttonClickSound");
        }

    }

    /* logout out of facebook */
    private void logOutOfFacebook() {


        if (AccessToken.getCurrentAccessToken() == null) {
            return; // already logged out
        }

        // The Graph API DELETE on /me/permissions/ revokes the app's permissions for this user.
        // The callback does not inspect graphResponse, so the local logout below runs whether or
        // not the revoke succeeded.
        new GraphRequest(AccessToken.getCurrentAccessToken(), "/me/permissions/", null, HttpMethod.DELETE, new GraphRequest
                .Callback() {
            @Override
            public void onCompleted(GraphResponse graphResponse) {

                // Clears the Facebook SDK session on the device; the current token is also
                // explicitly set to null afterwards.
                LoginManager.getInstance().logOut();
                AccessToken.setCurrentAccessToken(null);
                clearUserData();
                Intent intent = new Intent(context, Login.class);
                // Same order as the other exit paths: close the task's activities, set loggingOut,
                // notify the host, then open Login.
                getActivity().finishAffinity();
                loggingOut = true;
                if (logoutListener != null) {
                    logoutListener.onToggle(true);
                }
                LogoutDialogFragment.this.startActivity(intent);


            }
        }).executeAsync();
    }

}
