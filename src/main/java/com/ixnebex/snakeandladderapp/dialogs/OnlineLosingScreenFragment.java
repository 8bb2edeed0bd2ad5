/*
 * Shows the end-of-match screen after an online loss: match figures are read as strings from the
 * fragment arguments and written into text views, together with the coin balance from
 * AppPreferences. onCreate sets the full-screen theme, loads the preferences, takes the app's
 * SocketWriter and switches the host window to immersive mode, and onViewCreated calls bindViews,
 * which does all of the filling. Of the three controls, the replay button sends a "playAgain" JSON
 * message naming the winner over the socket on a background thread and stays on this screen. The
 * other two leave: one goes to PlayWithFreinds and the quit image goes home, both clearing the
 * current activity stack. The back key is ignored.
 */
package com.ixnebex.snakeandladderapp.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;
import com.ixnebex.snakeandladder.R;
import com.ixnebex.snakeandladderapp.config.AppUtils;
import com.ixnebex.snakeandladderapp.database.DatabaseHelper;
import com.ixnebex.snakeandladderapp.main.AppPreferences;
import com.ixnebex.snakeandladderapp.main.MyApp;
import com.ixnebex.snakeandladderapp.socket.SocketWriter;
import com.ixnebex.snakeandladderapp.ui.HomeActivity;
import com.ixnebex.snakeandladderapp.ui.PlayWithFreinds;

import org.json.JSONObject;

public class OnlineLosingScreenFragment extends DialogFragment implements View.OnFocusChangeListener, View.OnClickListener {
    private TextView loosingText, scoreText, oppNameText, matchDurationText, turnsPlayedText,
            coinsWonText, antiPoisonText, snakeBitesText, ladderClimbText, youKilledOppText, oppKilledYouText,
            blackCardsText, redCardsText, userCoinText,playAgainText;
    private Button playWithFriendsButton, replayOnlineButton;
    private ImageView quitImage;
    private AppPreferences prefs;
    /**
     * The app-wide writer obtained from MyApp in onCreate; only replayOnline uses it.
     */
    private SocketWriter socketWriter;
    private String playerName, player1Score, player2Score,turnsPlayed, winningPlayerCoins, antiPoisonUsed, snakeBites,
            ladderClimbed, oppKilledYou, youKilledOpp, winningPlayerName, matchDuration, blackCards, redCards;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar);
        MyApp app = (MyApp) getActivity().getApplication();
        app.getRequestQueue();
        prefs = AppPreferences.getInstance(getActivity());
        socketWriter = app.getSocketWriter();
        new DatabaseHelper(getActivity().getApplicationContext());
        hideSystemUi();
    }

    /**
     * Called from onViewCreated; it binds the views, reads the arguments and fills every text, so
     * a field must be read before any step that uses it.
     */
    private void bindViews(View rootView) {
        playWithFriendsButton = rootView.findViewById(R.id.btn_play_with_online_freinds_loosing_screen);
        replayOnlineButton = rootView.findViewById(R.id.btn_replay_loosing_screen_online);
        loosingText = rootView.findViewById(R.id.tv_loosing_screen_text);
        scoreText = rootView.findViewById(R.id.tv_loosing_score);
        TextView replayCoinsText = rootView.findViewById(R.id.tv_loosing_screen_replay_coins);
        oppNameText = rootView.findViewById(R.id.tv_loosing_opp_name);
        matchDurationText = rootView.findViewById(R.id.tv_loosing_match_duration);
        turnsPlayedText = rootView.findViewById(R.id.tv_loosing_turns_played);
        coinsWonText = rootView.findViewById(R.id.tv_loosing_coins_won);
        antiPoisonText = rootView.findViewById(R.id.tv_antipoison_used);
        snakeBitesText = rootView.findViewById(R.id.tv_loosing_snake_bites);
        ladderClimbText = rootView.findViewById(R.id.tv_loosing_ladder_climb);
        youKilledOppText = rootView.findViewById(R.id.tv_loosing_you_killed_opp);
        oppKilledYouText = rootView.findViewById(R.id.tv_loosing_opp_killed_you);
        redCardsText = rootView.findViewById(R.id.tv_red_cards_loosing);
        blackCardsText = rootView.findViewById(R.id.tv_black_cards_loosing);
        userCoinText = rootView.findViewById(R.id.tv_user_coin_loosing_screen);
        playAgainText = rootView.findViewById(R.id.tv_play_again_online_loosing);
        quitImage = rootView.findViewById(R.id.iv_quit_game_loosing);
        playWithFriendsButton.setOnClickListener(this);
        replayOnlineButton.setOnClickListener(this);
        quitImage.setOnClickListener(this);
        // The stored int balance is shown as plain digits, for example 1200 becomes "1200".
        String userCoins = String.valueOf(prefs.getInt("coinsLeft"));
        userCoinText.setText(userCoins);

        Bundle userDataBundle = getArguments();
        playerName = userDataBundle.getString("loosinggPlayerName");
        // The name must be present or length() throws; a name longer than 9 characters, such as
        // "PlayerOne1", shrinks the opponent and headline texts to 16sp and left-aligns the
        // opponent name.
        if (playerName.length()>9){
            oppNameText.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
            oppNameText.setGravity(Gravity.LEFT);
            loosingText.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
        }
        player1Score = userDataBundle.getString("player1Score");
        player2Score = userDataBundle.getString("player2Score");
        userDataBundle.getString("replayCoins");
        turnsPlayed = userDataBundle.getString("turnsPlayed");
        winningPlayerCoins = userDataBundle.getString("winningPlayerCoins");
        antiPoisonUsed = userDataBundle.getString("antiPoisonUsed");
        snakeBites = userDataBundle.getString("snakeBites");
        ladderClimbed = userDataBundle.getString("ladderClimbed");
        oppKilledYou = userDataBundle.getString("OppKilledYou");
        youKilledOpp = userDataBundle.getString("youKilledOpp");
        winningPlayerName = userDataBundle.getString("winningPlayerName");
        matchDuration = userDataBundle.getString("matchDuration");
        blackCards = userDataBundle.getString("blackCards");
        redCards = userDataBundle.getString("redCards");
        userDataBundle.getString("matchType");
        userDataBundle.getString("matchStatus");
        userDataBundle.getString("playerScore");
        userDataBundle.getString("loosinggPlayerName");
        // Must follow the read of winningPlayerName above, because the replay label is built from
        // it.
        updateReplayText();
        AppUtils.isNetworkConnected(getActivity());
        // Produces a headline such as "PlayerOne1 you Lost!".
        loosingText.setText(playerName + " " + "you" + " " + "Lost!");
        // With scores "3" and "5" this shows "Score : 3 - 5".
        scoreText.setText("Score : " + player1Score + " - " + player2Score);
        oppNameText.setText("Oppo :" + "  " + winningPlayerName);
        turnsPlayedText.setText(turnsPlayed);
        coinsWonText.setText(winningPlayerCoins);
        antiPoisonText.setText(antiPoisonUsed);
        snakeBitesText.setText(snakeBites);
        ladderClimbText.setText(ladderClimbed);
        youKilledOppText.setText(youKilledOpp);
        oppKilledYouText.setText(oppKilledYou);
        blackCardsText.setText(blackCards);
        redCardsText.setText(redCards);
        // matchDuration must be a numeric string; Long.valueOf throws NumberFormatException on
        // null or on any other text.
        matchDurationText.setText(AppUtils.formatTime(Long.valueOf(matchDuration)));

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ColorDrawable mColorDrawable = new ColorDrawable(getResources().
                getColor(android.R.color.white));
        // requireDialog() works because onCreateDialog has already built the dialog before
        // onCreateView runs.
        requireDialog().getWindow().setBackgroundDrawable(mColorDrawable);
        return inflater.inflate(R.layout.loosing_screen_online_dialog_fragment, container);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_play_with_online_freinds_loosing_screen:
                openPlayWithFriends();
                break;
            case R.id.btn_replay_loosing_screen_online:
                // The opponent named in the "winningPlayerName" argument is the one asked to play
                // again.
                replayOnline(winningPlayerName);
                break;
            case R.id.iv_quit_game_loosing:
                openHome();
                break;
        }

    }


    /**
     * Builds a message with the fields type "playAgain" and userId, for example userId
     * "PlayerTwo", and sends it on a new thread so the UI thread does not wait. Any exception is
     * printed and dropped, and the user sees no sign that the send failed.
     */
    private void replayOnline(String user) {
        Runnable sendPlayAgain = () -> {
            try {
                socketWriter.getOutputStream();
                socketWriter.sendText(new JSONObject().put("type", "playAgain").put("userId", user).toString());
            } catch (Exception ex) {
                ex.printStackTrace();
                return;
            }
        };
        new Thread(sendPlayAgain).start();


    }


    /**
     * Clears the activities above any existing HomeActivity, then finishAffinity closes the
     * current activity stack so back does not return to the finished match.
     */
    private void openHome() {
        Intent openNextScreen = new Intent(getActivity(), HomeActivity.class);
        openNextScreen.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(openNextScreen);
        getActivity().finishAffinity();

    }

    /**
     * Same navigation pattern as openHome, but the target is PlayWithFreinds.
     */
    private void openPlayWithFriends() {
        Intent openNextScreen = new Intent(getActivity(), PlayWithFreinds.class);
        openNextScreen.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(openNextScreen);
        getActivity().finishAffinity();

    }


    private void updateReplayText() {
        // No space is added after "User", so a winner named "PlayerTwo" gives "Play Again with
        // UserPlayerTwo".
        playAgainText.setText("Play Again with " + "User" + winningPlayerName);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Frees the app cache and Glide's memory cache each time the screen stops.
        AppUtils.clearCache(getActivity().getApplicationContext());
        Glide.get(getActivity()).clearMemory();

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The empty onBackPressed makes the back key do nothing, so the user must use one of the
        // three controls; getTheme() returns the style set in onCreate.
        return new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {

            }
        };
    }

    /**
     * Keeps the screen on and applies sticky immersive fullscreen flags to the activity's decor
     * view, and the listener puts the same flags back whenever the system bars come back.
     */
    public void hideSystemUi() {
        int currentapiVersion = Build.VERSION.SDK_INT;
        // This work only for android 4.4+
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (currentapiVersion >= Build.VERSION_CODES.KITKAT) {
            getActivity().getWindow().getDecorView().setSystemUiVisibility(0x04000000
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                    | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            final View decorView = getActivity().getWindow().getDecorView();
            decorView
                    .setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                        @Override
                        public void onSystemUiVisibilityChange(int visibility) {
                            // Reapplies the flags only when the fullscreen bit is clear, for
                            // example after the user swipes the bars into view.
                            if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                                decorView.setSystemUiVisibility(0x04000000
                                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                                        | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                            }
                        }
                    });

        }
    }

}
