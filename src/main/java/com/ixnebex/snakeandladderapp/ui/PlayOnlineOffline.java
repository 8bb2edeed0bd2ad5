package com.ixnebex.snakeandladderapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ixnebex.snakeandladder.R;
import com.ixnebex.snakeandladderapp.GameUIActivity;
import com.ixnebex.snakeandladderapp.main.BaseActivity;

/**
 * The play menu, opened by the home screen's play button, the game's quit button, the challenge
 * screen's back and BusyOpponentFragment. Against the computer and two players on one device write
 * what GameUIActivity reads when it starts (isMultiPlayer, isChallenge and the two player names)
 * and start it; challenge opens the stake picker; online opens the online stake picker and play
 * with friends the friends screen; back returns to the home screen.
 */
public class PlayOnlineOffline extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_online_offline);
        findViewById(R.id.iv_play_computer).setOnClickListener(this);
        findViewById(R.id.iv_play_two_players).setOnClickListener(this);
        findViewById(R.id.iv_play_challenge).setOnClickListener(this);
        findViewById(R.id.iv_play_online).setOnClickListener(this);
        findViewById(R.id.iv_play_friends).setOnClickListener(this);
        findViewById(R.id.iv_play_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        playButtonClickSound();
        switch (view.getId()) {
            case R.id.iv_play_computer:
                startOfflineGame(false, "COMP");
                break;
            case R.id.iv_play_two_players:
                startOfflineGame(true, "Player 2");
                break;
            case R.id.iv_play_challenge:
                startActivity(new Intent(this, ChallengeActivity.class));
                break;
            case R.id.iv_play_online:
                startActivity(new Intent(this, ChallengeOnlinePlayerActivity.class));
                break;
            case R.id.iv_play_friends:
                startActivity(new Intent(this, PlayWithFreinds.class));
                break;
            case R.id.iv_play_back:
                Intent home = new Intent(this, HomeActivity.class);
                home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(home);
                finish();
                break;
        }
    }

    private void startOfflineGame(boolean multiPlayer, String player2Name) {
        preferences.setBoolean("isMultiPlayer", multiPlayer);
        preferences.setBoolean("isChallenge", false);
        preferences.setString("player1Name", preferences.getString("loginUserName"));
        preferences.setString("player2Name", player2Name);
        startActivity(new Intent(this, GameUIActivity.class));
        finish();
    }
}
