package com.ixnebex.snakeandladderapp.ui;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.ixnebex.snakeandladder.R;
import com.ixnebex.snakeandladderapp.GameUIOnlineActivity;
import com.ixnebex.snakeandladderapp.config.AppConfig;
import com.ixnebex.snakeandladderapp.main.BaseActivity;

/**
 * Opened by InviteDialog with the invited user's id: counts down, then starts the online board
 * against that user. It writes what GameUIOnlineActivity reads (the opponent's nick name, and the
 * inviter's role, which moves first) and stores the opponent as a recently played friend, where the
 * board looks up the opponent's picture.
 */
public class CountDown extends BaseActivity {

    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_count_down);
        final String invitedUserId = getIntent().getStringExtra("invitedUserId");
        ((TextView) findViewById(R.id.tv_count_down_opponent)).setText("Playing with " + invitedUserId);
        final TextView countText = findViewById(R.id.tv_count_down);
        countDownTimer = new CountDownTimer(AppConfig.COUNTDOWN_MS, AppConfig.DIALOG_DELAY_MS) {
            @Override
            public void onTick(long millisUntilFinished) {
                countText.setText(String.valueOf((millisUntilFinished + AppConfig.DIALOG_DELAY_MS - 1) / AppConfig.DIALOG_DELAY_MS));
            }

            @Override
            public void onFinish() {
                preferences.setString("otherPlayerNickName", invitedUserId);
                preferences.setString("userRole", "MESSAGE_REQUESTOR");
                ContentValues friend = new ContentValues();
                friend.put("user_name", "");
                friend.put("user_id", invitedUserId);
                friend.put("profile_pic_url", "");
                databaseHelper.insertFriend(getApplicationContext(), friend);
                startActivity(new Intent(CountDown.this, GameUIOnlineActivity.class));
                finish();
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        countDownTimer.cancel();
        super.onDestroy();
    }
}
