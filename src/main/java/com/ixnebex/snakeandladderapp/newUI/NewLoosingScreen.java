/*
 * Screen shown after a lost game, with an exit button and a replay button. Exit starts
 * HomeActivity with CLEAR_TOP and finishes this screen. Replay depends on the button's label: for
 * "Play Again" it finishes this screen only when more than 500 coins are stored, otherwise it
 * shows NotEnoughCoinsDialog; any other label starts GameUIActivity. onCreate must set preferences
 * before any click, because the replay check reads them.
 */
package com.ixnebex.snakeandladderapp.newUI;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.ixnebex.snakeandladder.R;
import com.ixnebex.snakeandladderapp.GameUIActivity;
import com.ixnebex.snakeandladderapp.database.DatabaseHelper;
import com.ixnebex.snakeandladderapp.dialogs.NotEnoughCoinsDialog;
import com.ixnebex.snakeandladderapp.main.AppPreferences;
import com.ixnebex.snakeandladderapp.main.MyApp;
import com.ixnebex.snakeandladderapp.ui.HomeActivity;

public class NewLoosingScreen extends AppCompatActivity implements View.OnClickListener{

    //---------------------------------
    // Variables

    private AppPreferences preferences;
    private Button replayButton;


    //---------------------------------
    // Navigation

    private void navigateHome() {
        Intent homeIntent = new Intent(NewLoosingScreen.this,HomeActivity.class);
        // If HomeActivity is already in the task, CLEAR_TOP removes the activities above it
        // instead of adding a second copy.
        homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(homeIntent);
        finish();
    }

    private void onReplayClicked() {
        if(replayButton.getText().equals("Play Again")) {
            // Strictly greater: with exactly 500 coins the dialog is shown, and a missing key
            // reads as 0, which also shows it.
            if(preferences.getInt("coinsLeft") > 500) {
                finish();
            }else {
                // show not enough point dialog.
                NotEnoughCoinsDialog notEnoughCoinsDialog = new NotEnoughCoinsDialog();
                notEnoughCoinsDialog.show(getSupportFragmentManager(), NotEnoughCoinsDialog.class.getSimpleName());
            }
        }else {
            // This path starts the game without calling finish on this screen.
            Intent replayIntent = new Intent(NewLoosingScreen.this,GameUIActivity.class);
            replayIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(replayIntent);
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_exit_loosing_screen:
                navigateHome();
                break;
            case R.id.btn_replay_loosing_screen: // On click replay.
                onReplayClicked();
                break;

        }
    }

    //---------------------------------
    // Life-Cycle

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_new_loosing_screen);
        replayButton = (Button) findViewById(R.id.btn_replay_loosing_screen);
        replayButton.setOnClickListener(this);
        findViewById(R.id.btn_exit_loosing_screen).setOnClickListener(this);
        MyApp app = (MyApp) getApplication();
        app.getRequestQueue();
        // Init Preferences
        preferences = AppPreferences.getInstance(getApplicationContext());

        DatabaseHelper dbHelper = new DatabaseHelper(getApplicationContext());

    }

}
