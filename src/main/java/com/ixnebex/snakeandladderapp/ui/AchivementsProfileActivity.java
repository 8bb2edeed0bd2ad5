/*
 * Shows nine statistic rows for one player, with that player's name and picture. onCreate picks
 * playerName from the intent or the session, loads the picture, shows the progress bar, then
 * queues one POST request. Its response handler copies nine values into the activity's string
 * fields and builds the list through showStats. The error and non-200 paths hide the progress bar
 * instead. Music resumes in onResume and pauses in onStop unless the leaving flag, set just before
 * finishing, marks the exit as deliberate.
 */
package com.ixnebex.snakeandladderapp.ui;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;

import com.ixnebex.snakeandladder.R;
import com.ixnebex.snakeandladderapp.adapter.AchievementAdapter;
import com.ixnebex.snakeandladderapp.config.AppConfig;
import com.ixnebex.snakeandladderapp.config.ApiUrls;
import com.ixnebex.snakeandladderapp.config.AppUtils;
import com.ixnebex.snakeandladderapp.config.EffectSoundManager;
import com.ixnebex.snakeandladderapp.config.SoundManager;
import com.ixnebex.snakeandladderapp.main.AppPreferences;
import com.ixnebex.snakeandladderapp.main.MyApp;
import com.ixnebex.snakeandladderapp.model.Achievement;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows a player's stats (the signed-in player's, or those of the player a ranking row names),
 * fetched once per creation from the ranking endpoint and
 * listed in a RecyclerView. The only way out is the on-screen back icon.
 */
public class AchivementsProfileActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Set to this in onCreate and nulled in onDestroy; showStats passes it to the adapter and the
     * layout manager.
     */
    private Context context;
    private ImageView profileImage, backButton;
    private TextView userNameText;
    private AppPreferences sessionManager;
    private ProgressBar progressBar;
    private RequestQueue requestQueue;
    private RecyclerView statsRecyclerView;
    private List<Achievement> statsList;
    private AchievementAdapter statsAdapter;
    /**
     * Whose statistics show: the player a ranking row names in the "userName" extra, else the
     * signed-in user.
     */
    private String playerName;
    /**
     * True only between the back icon's finish() and the next onResume; onStop reads it and skips
     * pausing the music while it is set.
     */
    private boolean leaving;
    private SoundManager musicPlayer;
    private EffectSoundManager soundPlayer;
    /**
     * Each statistic starts as the string "0" and changes only when a status 200 response supplies
     * all nine values; showStats reads these fields, not the JSON.
     */
    private String totalMatches = "0";
    private String matchesWon = "0";
    private String coinsEarned = "0";
    private String antiPoisonUsed = "0";
    private String snakeBites = "0";
    private String ladderClimbs = "0";
    private String youKilledOpponent = "0";
    private String opponentKilledYou = "0";
    private String totalScore = "0";

    /**
     * Not calling super leaves the system back key with no effect.
     */
    @Override
    public void onBackPressed() {
        // dont allow phone back button
    }

    @Override
    public void onClick(View v) {
        // The back icon is the only view registered with this listener; leaving is set before
        // finish() so the onStop that follows does not pause the music.
        switch (v.getId()) {
            case R.id.img_view_statistics_back:
                playButtonClickSound();
                leaving=true;
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistics);
        context = this;
        musicPlayer = SoundManager.getInstance(this);
        soundPlayer = EffectSoundManager.getInstance(context);
        sessionManager = AppPreferences.getInstance(getApplicationContext());
        // hasExtra is tested rather than a null result, so an intent that carries userName always
        // wins over the session's loginUserName, even when the extra's value is null.
        playerName = getIntent().hasExtra("userName") ? getIntent().getStringExtra("userName")
                : sessionManager.getString("loginUserName");
        MyApp app = (MyApp) getApplication();
        // Each creation gets its own queue, and onDestroy stops it.
        requestQueue = Volley.newRequestQueue(this);
        // keepScreenOnAndImmersive runs first, so on API 19 and above applyImmersiveMode's flags
        // replace the 67114758 value just set; the listener installed by the first call restores
        // 67114758 when a reported visibility lacks the fullscreen bit.
        keepScreenOnAndImmersive();
        applyImmersiveMode();
        // Views must be bound before loadProfilePic, showUserName and showProgress, which all
        // write to them.
        bindViews();
        loadProfilePic();
        showUserName();
        showProgress();
        // Only queues the request; the list appears later, when Volley delivers the response on
        // the main thread to handleRankingResponse.
        fetchRankingStats();
    }

    @Override
    protected void onDestroy() {
        // Stops the dispatchers of the queue created in onCreate.
        requestQueue.stop();
        // The adapter exists only if a status 200 response reached showStats, hence the null
        // check.
        if (statsAdapter != null)
            statsAdapter.releaseContext();
        if (context != null){
            Glide.get(this).clearMemory();
            context = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared on every return to the foreground, so a later onStop pauses the music again
        // unless a new exit sets the flag.
        leaving = false;
        if (musicPlayer != null)
            musicPlayer.playMusic("gameMusic");
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (!leaving){
            if (musicPlayer != null)
                musicPlayer.pauseMusic("gameMusic");
        }
        // Caches are cleared on every stop, whether or not the screen is being left.
        AppUtils.clearCache(getApplicationContext());
        Glide.get(this).clearMemory();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) { // hide navigation and status bars
        super.onWindowFocusChanged(hasFocus);
        // Reapplies the fixed value 67114758 only when focus is gained, not when it is lost.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(67114758);
        }
    }

    /**
     * Chooses flags by API level: 12 to 18 get the value 8, 19 and above get hide-navigation with
     * sticky immersive, and 11 or below return without touching the window. For example, API 16
     * sets 8 and API 10 sets nothing.
     */
    public void applyImmersiveMode() {
        int sdk = Build.VERSION.SDK_INT;
        View decorView;
        int flags;
        if (sdk > 11 && sdk < 19) {
            decorView = getWindow().getDecorView();
            flags = 8;
        } else {
            if (Build.VERSION.SDK_INT < 19) {
                return;
            }
            decorView = getWindow().getDecorView();
            flags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        decorView.setSystemUiVisibility(flags);
    }

    /**
     * The keep-screen-on window flag is added on every API level, but the 67114758 value and its
     * listener are installed only from API 19.
     */
    public void keepScreenOnAndImmersive() {
        int sdk = Build.VERSION.SDK_INT;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (sdk >= 19) {
            getWindow().getDecorView().setSystemUiVisibility(67114758);
            final View decorView = getWindow().getDecorView();
            // re-apply the immersive flags whenever the system bars come back
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    // Only the fullscreen bit of the reported visibility is tested; changes to
                    // other bits alone do not trigger a reapply.
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        decorView.setSystemUiVisibility(67114758);
                    }
                }
            });
        }
    }

    private void bindViews() {

        profileImage = (ImageView) findViewById(R.id.iv_staistics_profile_pic);
        backButton = (ImageView) findViewById(R.id.img_view_statistics_back);
        userNameText = (TextView) findViewById(R.id.tv_statistics_user_name);
        statsRecyclerView = (RecyclerView) findViewById(R.id.rv_achievements_profile);
        progressBar = (ProgressBar) findViewById(R.id.pb_loading_achivements_profile);

        backButton.setOnClickListener(this);
        // The scroll sound plays only while a finger drags the list; both idle and settling stop
        // it, so a fling goes quiet as soon as the finger lifts.
        statsRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        stopRankingScrollSound();
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        playRankingScrollSound();
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        stopRankingScrollSound();
                        break;
                }
            }
        });
    }

    private void loadProfilePic() {
        // The userName extra decides the branch. When it is present, only the profilePic extra is
        // used and the session keys are ignored.
        if (getIntent().hasExtra("userName")) {
            // Another player's picture: the file name their ranking row sent, empty when they
            // have none.
            String pic = getIntent().getStringExtra("profilePic");
            if (pic == null || pic.isEmpty()) {
                profileImage.setImageResource(R.drawable.ic_place_holder);
            } else {
                // The wait and any failed load both show the same placeholder, and the image is
                // resized to 300 by 300.
                Picasso.get().load(AppConfig.PROFILE_PIC_URL + pic).placeholder(R.drawable.ic_place_holder)
                        .error(R.drawable.ic_place_holder).resize(300, 300).into(profileImage);
            }
            return;
        }
        // For the signed-in player, loginProfilePicUrl is loaded as a full address and takes
        // priority. profilePic is a file name appended to PROFILE_PIC_URL and is used only when
        // profileChanged is "t". When both keys are empty, the placeholder is set directly.
        if (!sessionManager.getString("loginProfilePicUrl").isEmpty() || !sessionManager.getString("profilePic").isEmpty()) {
            RequestCreator requestCreator;
            if (!sessionManager.getString("loginProfilePicUrl").isEmpty()) {
                requestCreator = Picasso.get()
                        .load(sessionManager.getString("loginProfilePicUrl"));
            } else {
                if (sessionManager.getString("profileChanged").equals("t")) {
                    if (!sessionManager.getString("profilePic").isEmpty()) {
                        String imageUrl = AppConfig.PROFILE_PIC_URL + sessionManager.getString("profilePic");
                        requestCreator = Picasso.get()
                                .load(imageUrl);
                    } else {
                        return;
                    }
                } else {
                    // With profilePic set but profileChanged not "t", only guest logins get the
                    // placeholder; other login types return and keep whatever the layout shows.
                    if (sessionManager.getString("loginType").equals("guest"))
                        profileImage.setImageResource(R.drawable.ic_place_holder);
                    return;
                }
            }
            // Reached only from the two load branches, so both get the same placeholder, error
            // image and resize.
            requestCreator.placeholder(R.drawable.ic_place_holder);
            requestCreator.error(R.drawable.ic_place_holder);
            requestCreator.resize(300, 300);
            requestCreator.into(profileImage);
        } else {
            profileImage.setImageResource(R.drawable.ic_place_holder);
        }
    }

    private void showUserName() {
        userNameText.setText(playerName);
    }

    private void fetchRankingStats() {
        // Sends user_name as a form parameter, with the stored token and the app version as
        // headers. Volley calls getParams and getHeaders when it sends, so playerName and the
        // token are read then, not here.
        Request<String> request = new StringRequest(Request.Method.POST, ApiUrls.RANKING_BY_USERNAME_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                handleRankingResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                // A transport failure only hides the progress bar: no message appears and the
                // statistic fields keep their previous values.
                hideProgress();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> data = new HashMap<>();
                data.put("user_name", playerName);
                return data;
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> header = new HashMap<>();
                header.put("authorization_token", sessionManager.getString("authorizationToken"));
                header.put("app_version", AppUtils.getVersionName(getApplicationContext()));
                return header;
            }

        };
        request.setTag("rankingByUsername");
        // 20-second timeout with zero retries, so a failure reaches the error listener after a
        // single attempt.
        request.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                0,
                1
        ));
        requestQueue.add(request);
    }

    /**
     * Branches on the status string in the body, not on an HTTP code. A body without a status key
     * matches no branch, so the progress bar stays visible.
     */
    private void handleRankingResponse(String response) {
        try {
            JSONObject rootObject = new JSONObject(response);
            if (rootObject.has("status")) {
                String status = rootObject.getString("status");
                switch (status) {
                    case "200":
                        JSONObject messageObject = rootObject.getJSONObject("message");
                        // All nine keys are read into locals before any field is assigned, so one
                        // missing key throws JSONException into the catch and leaves every field
                        // as it was.
                        String totalMatches = messageObject.getString("total_matches");
                        String matchesWon = messageObject.getString("matched_won");
                        String coinsEarned = messageObject.getString("coin_earned");
                        String antiPoisonsUsed = messageObject.getString("anti_poison_used");
                        String snakeBites = messageObject.getString("snake_bits");
                        String ladderClimbs = messageObject.getString("ladder_climb");
                        String youKilledOpponent = messageObject.getString("you_killed_oppo");
                        String opponentKilledYou = messageObject.getString("oppo_killed_you");
                        String totalScore = messageObject.getString("total_score");

                        this.totalMatches = totalMatches;
                        this.matchesWon = matchesWon;
                        this.coinsEarned = coinsEarned;
                        this.antiPoisonUsed = antiPoisonsUsed;
                        this.snakeBites = snakeBites;
                        this.ladderClimbs = ladderClimbs;
                        this.youKilledOpponent = youKilledOpponent;
                        this.opponentKilledYou = opponentKilledYou;
                        this.totalScore = totalScore;

                        showStats();
                        break;
                    case "400":
                        JSONObject messageObjectError = rootObject.getJSONObject("message");
                        hideProgress();
                        // For status 400 the toast shows the user_name entry of the message
                        // object.
                        String error = messageObjectError.getString("user_name");
                        Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        hideProgress();
                        // Any other status shows the message object's JSON text as the toast; a
                        // message that is not an object throws into the catch instead.
                        JSONObject otherMessageObject = rootObject.getJSONObject("message");
                        String otherError = otherMessageObject.toString();
                        Toast.makeText(getApplicationContext(), otherError, Toast.LENGTH_SHORT).show();
                        break;
                }
            }

        } catch (JSONException e) {
            // Any parse failure, including a missing key in the 200 branch, ends here with the
            // progress bar hidden and no list shown.
            e.printStackTrace();
            hideProgress();
        }
    }

    private void showStats() {
        // Each call builds a new list and adapter in this fixed order, coins first; the values are
        // the raw strings from the response, shown without formatting.
        statsList = new ArrayList<>();
        statsList.add(new Achievement(R.drawable.ic_coin_won_rank, "Coins Won", coinsEarned));
        statsList.add(new Achievement(R.mipmap.ic_trophy, "Total Matches", totalMatches));
        statsList.add(new Achievement(R.drawable.ic_matches_won, "Matches Won", matchesWon));
        statsList.add(new Achievement(R.mipmap.ic_trophy, "Total Score", totalScore));
        statsList.add(new Achievement(R.drawable.ic_you_killed_opp, "You Killed Opponent", youKilledOpponent));
        statsList.add(new Achievement(R.drawable.ic_op_killed_you, "Opponent Killed You", opponentKilledYou));
        statsList.add(new Achievement(R.drawable.ic_ladder_climb, "Ladder Climb", ladderClimbs));
        statsList.add(new Achievement(R.drawable.ic_snake_bites, "Snake Bites", snakeBites));
        statsList.add(new Achievement(R.drawable.ic_anti_poison_screen, "AntiPoison Used", antiPoisonUsed));

        statsAdapter = new AchievementAdapter(context, statsList);
        statsRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        statsRecyclerView.setAdapter(statsAdapter);
        // The progress bar is hidden only after the adapter is attached.
        hideProgress();
    }

    private void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    private void playButtonClickSound() {
        if (musicPlayer != null){
            soundPlayer.playSound("buttonClickSound");
        }
    }

    private void playRankingScrollSound() {
        if (musicPlayer != null){
            soundPlayer.playSound("rankingScrollSound");
        }
    }

    private void stopRankingScrollSound() {
        if (musicPlayer != null){
            soundPlayer.stopSound("rankingScrollSound");
        }
    }

}
