/*
 * Screen shown after a won game, filled from string extras in the launching intent and from the
 * entry fee stored in preferences. onCreate sets preferences before initViews, which reads the
 * extras, labels the replay button and writes each stat into its TextView. When matchType is "4",
 * the button reads "Play Again" and the coin text comes from the stored entry fee; otherwise the
 * text shows the replayCoins extra. Exit starts HomeActivity. Replay either opens
 * ChallengeActivity after a coin check or restarts GameUIActivity, and then finishes this screen.
 */
package com.ixnebex.snakeandladderapp.newUI;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixnebex.snakeandladder.R;
import com.ixnebex.snakeandladderapp.GameUIActivity;
import com.ixnebex.snakeandladderapp.config.AppUtils;
import com.ixnebex.snakeandladderapp.database.DatabaseHelper;
import com.ixnebex.snakeandladderapp.dialogs.NotEnoughCoinsDialog;
import com.ixnebex.snakeandladderapp.main.AppPreferences;
import com.ixnebex.snakeandladderapp.main.MyApp;
import com.ixnebex.snakeandladderapp.ui.ChallengeActivity;
import com.ixnebex.snakeandladderapp.ui.HomeActivity;

public class NewWinningScreen extends AppCompatActivity implements View.OnClickListener{

    // ------------------------------------------
    // variables

    private AppPreferences preferences;

    private Button exitButton;
    private Button replayButton;

    /**
     * Every match value arrives as a string and is shown unchanged, except matchDuration, which is
     * parsed as a long and formatted.
     */
    private String matchType, matchDuration, replayCoins,blackCards,redCards,antiPoisonUsed,ladderClimbed,snakeBites,oppKilledYou,turnsPlayed,youKilledOpp,winningPlayerName,losingPlayerName,winningPlayerCoins,winningScore;

    private TextView winningText;
    private TextView winningScoreText;
    private TextView oppPlayerNameText;
    private TextView replayCoinsText;
    private TextView matchDurationText;
    private TextView turnsPlayedText;
    private TextView coinsWonText;
    private TextView antiPoisonUsedText;
    private TextView snakeBitesText;
    private TextView ladderClimbedText;
    private TextView youKilledOppText;
    private TextView oppKilledYouText;
    private TextView blackCardsText;
    private TextView redCardsText;

    // ------------------------------------------
    // Views and actions


    private void initViews(){
        exitButton = (Button) findViewById(R.id.btn_exit);
        replayButton = (Button) findViewById(R.id.btn_replay);
        winningText =  (TextView) findViewById(R.id.tv_winning_text);
        winningScoreText = (TextView) findViewById(R.id.tv_winning_score);
        replayCoinsText = (TextView) findViewById(R.id.tv_winning_screen_replay_coins);
        oppPlayerNameText = (TextView) findViewById(R.id.tv_opp_playerName);
        matchDurationText = (TextView) findViewById(R.id.tv_winning_match_duration);
        turnsPlayedText = (TextView) findViewById(R.id.tv_winning_turns_played);
        coinsWonText = (TextView) findViewById(R.id.tv_winning_coins_won);
        antiPoisonUsedText = (TextView) findViewById(R.id.tv_winning_antipoison_used);
        snakeBitesText = (TextView) findViewById(R.id.tv_winning_snake_bites);
        ladderClimbedText = (TextView) findViewById(R.id.tv_winning_ladder_climbed);
        youKilledOppText = (TextView) findViewById(R.id.tv_winning_you_killed_opp);
        oppKilledYouText = (TextView) findViewById(R.id.tv_winning_opp_killed_you);
        blackCardsText = (TextView) findViewById(R.id.tv_black_cards_winning);
        redCardsText = (TextView) findViewById(R.id.tv_red_cards_winning);

        // click listener handler

        exitButton.setOnClickListener(this);
        replayButton.setOnClickListener(this);

        // retrive data
        Bundle extras = getIntent().getExtras();
        // The launching intent must carry extras, because getExtras returns null when it has none;
        // a missing key gives a null string.
        winningPlayerName = extras.getString("winningPlayerName");
        // The key must match the sender's spelling exactly, "loosinggPlayerName".
        losingPlayerName = extras.getString("loosinggPlayerName");
        winningScore = extras.getString("winningScore");
        turnsPlayed = extras.getString("turnsPlayed");
        winningPlayerCoins = extras.getString("winningPlayerCoins");
        antiPoisonUsed = extras.getString("antiPoisonUsed");
        snakeBites = extras.getString("snakeBites");
        ladderClimbed = extras.getString("ladderClimbed");
        // This key starts with a capital O, unlike youKilledOpp.
        oppKilledYou = extras.getString("OppKilledYou");
        youKilledOpp = extras.getString("youKilledOpp");
        matchDuration = extras.getString("matchDuration");
        replayCoins = extras.getString("replayCoins");
        matchType = extras.getString("matchType");
        extras.getString("matchStatus");
        redCards = extras.getString("redCards");
        blackCards = extras.getString("blackCards");
        extras.getString("playerScore");
        // set into views.

        configureReplayButton();

        // A name of 10 or more characters is drawn at 16sp; shorter names keep the size set by the
        // layout.
        if(losingPlayerName.length() > 9) {
            oppPlayerNameText.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
        }

        oppPlayerNameText.setText("Oppo : "+ losingPlayerName);

        winningText.setText(winningPlayerName+" Won !");
        winningScoreText.setText("Score : "+winningScore);
        turnsPlayedText.setText(turnsPlayed);
        coinsWonText.setText(winningPlayerCoins);
        antiPoisonUsedText.setText(antiPoisonUsed);
        snakeBitesText.setText(snakeBites);
        ladderClimbedText.setText(ladderClimbed);
        youKilledOppText.setText(youKilledOpp);
        oppKilledYouText.setText(oppKilledYou);
        // matchDuration must be a decimal long string, for example "125" becomes 125 before
        // formatting; anything else makes Long.valueOf throw NumberFormatException.
        matchDurationText.setText(AppUtils.formatTime(Long.valueOf(matchDuration)));
        redCardsText.setText(redCards);
        blackCardsText.setText(blackCards);
    }

    /**
     * Unlike replay, this does not finish the screen; CLEAR_TOP removes it only when HomeActivity
     * is already below it in the task.
     */
    private void goHome() {
        Intent homeIntent = new Intent(NewWinningScreen.this,HomeActivity.class);
        homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(homeIntent);
    }

        private void onReplayClicked() {
            // The label is "Play Again" only when matchType is "4". That path needs more than 500
            // coins and opens the challenge screen; with 500 or fewer the dialog shows and the
            // early return keeps this screen open.
            if(replayButton.getText().equals("Play Again")){
                    if(preferences.getInt("coinsLeft") <= 500){
                        // show not enough point dialog.
                        NotEnoughCoinsDialog notEnoughCoinsDialog = new NotEnoughCoinsDialog();
                        notEnoughCoinsDialog.show(getSupportFragmentManager(), NotEnoughCoinsDialog.class.getSimpleName());
                        return;
                    }
                    startActivity(new Intent(NewWinningScreen.this, ChallengeActivity.class));
                    // finishAffinity finishes this activity and the ones below it in the task that
                    // share its affinity, so ChallengeActivity is left without the old game
                    // screens under it.
                    finishAffinity();
            }else {
                Intent replayIntent = new Intent(NewWinningScreen.this, GameUIActivity.class);
                replayIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(replayIntent);
            }
            // Reached on both paths that start a new activity; only the not-enough-coins return
            // skips it.
            finish();
        }

        private void configureReplayButton() {
            // Compared as the string "4", so a value such as "04" takes the else branch and shows
            // replayCoins.
            if(matchType.equals(String.valueOf(4))) {
                replayButton.setText("Play Again");
                showEntryFeeCoins();
            }else {
                replayCoinsText.setText(replayCoins);
            }
        }

        /**
         * Turns the stored entry fee into a short label, for example "2500" shows as "2.5K" and
         * "10000" as "10K". Any other value, including a missing key, matches no case and leaves
         * the text the layout gave it.
         */
        private void showEntryFeeCoins() {
            String entryFee = preferences.getString("entryFee");
            switch (entryFee) {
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
        public void onClick(View v) {
        // Only the two buttons registered in initViews send clicks here; any other id is ignored.
        switch (v.getId()) {

            case R.id.btn_exit:
                goHome();
                break;

            case R.id.btn_replay:
                onReplayClicked();
                break;
        }
    }

    // ------------------------------------------
    // Life-Cycle

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before initViews, which looks up every view by id in this layout.
        setContentView(R.layout.activity_new_winning_screen);
        MyApp app = (MyApp) getApplication();
        app.getRequestQueue();
        // Init Preferences
        preferences = AppPreferences.getInstance(getApplicationContext());
        DatabaseHelper dbHelper = new DatabaseHelper(getApplicationContext());

        initViews();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

}
