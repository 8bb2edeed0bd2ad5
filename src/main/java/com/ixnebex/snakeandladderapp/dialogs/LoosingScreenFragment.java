/*
 * Shows the end-of-match screen for a player who lost: match figures arrive as strings in the
 * fragment arguments and are written into text views, next to the coin balance read from
 * AppPreferences. onCreate sets the full-screen theme, loads the preferences and switches the host
 * window to immersive mode; onCreateView gives the dialog window a white background; onViewCreated
 * calls bindViews, which does all of the filling. The "matchType" argument decides what the replay
 * button does: with "4" it reads "Play Again", shows the stored entry fee, and opens
 * ChallengeActivity once the balance is high enough, and otherwise it relaunches GameUIActivity.
 * The dialog ignores the back key, so the user leaves only through the two buttons.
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
import com.ixnebex.snakeandladderapp.GameUIActivity;
import com.ixnebex.snakeandladderapp.config.AppUtils;
import com.ixnebex.snakeandladderapp.database.DatabaseHelper;
import com.ixnebex.snakeandladderapp.main.AppPreferences;
import com.ixnebex.snakeandladderapp.main.MyApp;
import com.ixnebex.snakeandladderapp.ui.ChallengeActivity;
import com.ixnebex.snakeandladderapp.ui.HomeActivity;

public class LoosingScreenFragment extends DialogFragment implements View.OnFocusChangeListener, View.OnClickListener {
    private TextView loosingText, scoreText, replayCoinsText, oppNameText, matchDurationText, turnsPlayedText,
            coinsWonText, antiPoisonText, snakeBitesText, ladderClimbText, youKilledOppText, oppKilledYouText,
            blackCardsText, redCardsText, userCoinText;
    private Button exitButton, replayButton;
    /**
     * Assigned in onCreate and read by bindViews and replayGame, both of which run later in the
     * fragment lifecycle.
     */
    private AppPreferences prefs;

    /**
     * All of these come from the arguments bundle in bindViews; a key that is missing leaves the
     * matching field null.
     */
    private String loosingPlayerName, player1Score, player2Score, replayCoins, turnsPlayed,
            winningPlayerCoins, antiPoisonUsed, snakeBites, ladderClimbed, oppKilledYou,
            youKilledOpp, winningPlayerName, matchDuration, blackCards, redCards, matchType;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar);
        MyApp app = (MyApp) getActivity().getApplication();
        app.getRequestQueue();
        prefs = AppPreferences.getInstance(getActivity());
        new DatabaseHelper(getActivity().getApplicationContext());
        // Acts on the host activity's window, not on this dialog's own window.
        hideSystemUi();
    }

    /**
     * Called from onViewCreated; besides binding views it reads the arguments and fills every
     * text, so the order of the steps below matters.
     */
    private void bindViews(View rootView) {
        exitButton = rootView.findViewById(R.id.btn_exit_loosing_screen);
        replayButton = rootView.findViewById(R.id.btn_replay_loosing_screen);
        loosingText = rootView.findViewById(R.id.tv_loosing_screen_text);
        scoreText = rootView.findViewById(R.id.tv_loosing_score);
        replayCoinsText = rootView.findViewById(R.id.tv_loosing_screen_replay_coins);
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
        ImageView imageView = (ImageView) rootView.findViewById(R.id.iv_loosing_screen_banner);
        exitButton.setOnClickListener(this);
        replayButton.setOnClickListener(this);
        // The stored int balance is shown as plain digits, for example 1200 becomes "1200".
        String userCoins = String.valueOf(prefs.getInt("coinsLeft"));
        System.out.println("User Coins Home Scrrens");
        userCoinText.setText(userCoins);

        Bundle userDataBundle = getArguments();
        loosingPlayerName = userDataBundle.getString("loosinggPlayerName");
        // The name must be present or length() throws; a name longer than 9 characters, such as
        // the 10-character "PlayerOne1", switches the opponent and headline texts to 16sp and
        // left-aligns the opponent name.
        if (loosingPlayerName.length() > 9) {
            oppNameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            oppNameText.setGravity(Gravity.LEFT);
            loosingText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        }
        player1Score = userDataBundle.getString("player1Score");
        player2Score = userDataBundle.getString("player2Score");
        replayCoins = userDataBundle.getString("replayCoins");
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
        matchType = userDataBundle.getString("matchType");
        userDataBundle.getString("matchStatus");
        userDataBundle.getString("playerScore");
        userDataBundle.getString("loosinggPlayerName");
        // This must come after matchType is read above, because setupReplayButton compares it
        // straight away.
        setupReplayButton();
        AppUtils.isNetworkConnected(getActivity());
        // Produces a headline such as "PlayerOne1 you Lost!".
        loosingText.setText(loosingPlayerName + " " + "you" + " " + "Lost!");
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
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ColorDrawable mColorDrawable = new ColorDrawable(getResources().
                getColor(android.R.color.white));
        // requireDialog() works here because the dialog from onCreateDialog already exists when
        // onCreateView runs.
        requireDialog().getWindow().setBackgroundDrawable(mColorDrawable);
        return inflater.inflate(R.layout.loosing_screen_dialog_fragment, container);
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
            case R.id.btn_exit_loosing_screen:
                openHome();
                break;
            case R.id.btn_replay_loosing_screen:
                replayGame();
                break;
        }

    }

    /**
     * finishAffinity closes the current activity and those below it in the task that share its
     * affinity, so back will not return to the finished match.
     */
    private void openChallenge() {
        Intent openNextScreen = new Intent(getActivity(), ChallengeActivity.class);
        startActivity(openNextScreen);
        getActivity().finishAffinity();

    }

    /**
     * Clears the activities above any existing HomeActivity, then closes the current activity
     * stack as openChallenge does.
     */
    private void openHome() {
        Intent openNextScreen = new Intent(getActivity(), HomeActivity.class);
        openNextScreen.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(openNextScreen);
        getActivity().finishAffinity();
    }

    /**
     * The mode is read from the button's label, which setupReplayButton sets to "Play Again" only
     * when matchType is "4"; a balance of 500 or less shows NotEnoughCoinsDialog (500 blocks, 501
     * proceeds), and any other label starts GameUIActivity without finishing the current activity.
     */
    private void replayGame() {
        if (replayButton.getText().equals("Play Again")) {
            if (prefs.getInt("coinsLeft") <= 500) {
                new NotEnoughCoinsDialog().show(getParentFragmentManager(), NotEnoughCoinsDialog.class.getSimpleName());
            } else {
                openChallenge();
                getActivity().finish();
            }
        } else {
            Intent openNextScreen = new Intent(getActivity(), GameUIActivity.class);
            openNextScreen.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(openNextScreen);
        }


    }

    private void setupReplayButton() {
        // For example matchType "4" shows the stored entry fee, while "2" shows the replayCoins
        // argument; matchType must not be null or equals throws.
        if (matchType.equals(String.valueOf(4))) {
            replayButton.setText("Play Again");
            setReplayEntryFee();
        } else {
            replayCoinsText.setText(replayCoins);
        }
    }

    /**
     * Turns the stored entry fee into a short label, for example "2500" becomes "2.5K"; a value
     * not listed leaves the text as it was, and a null value makes the string switch throw.
     */
    private void setReplayEntryFee() {
        String gamePrice = prefs.getString("entryFee");
        switch (gamePrice) {
            case "500":
                replayCoinsText.setText("500");
                break;
            case "1000":
                replayCoinsText.setText("1K");
                break;
            case "2500":
                replayCoinsText.setText("2.5K");
                break;
            case "5000":
                replayCoinsText.setText("5K");
                break;
            case "10000":
                replayCoinsText.setText("10K");
                break;
            case "25000":
                replayCoinsText.setText("25K");
                break;

        }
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
        // The anonymous Dialog overrides onBackPressed with an empty body, so the back key does
        // nothing; getTheme() returns the style set in onCreate.
        return new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {

            }
        };
    }

    /**
     * Keeps the screen on and puts the activity's decor view into sticky immersive fullscreen,
     * then adds a listener that puts the same flags back whenever the system bars return.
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
                            // Reapplies the flags only when the fullscreen bit has been cleared,
                            // for example after the user swipes the bars into view.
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
