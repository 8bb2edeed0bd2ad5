package com.ixnebex.snakeandladderapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnebex.snakeandladder.R;
import com.ixnebex.snakeandladderapp.adapter.RecentPlayersAdapter;
import com.ixnebex.snakeandladderapp.dialogs.InviteDialog;
import com.ixnebex.snakeandladderapp.listener.BooleanCallback;
import com.ixnebex.snakeandladderapp.listener.ErrorCallback;
import com.ixnebex.snakeandladderapp.main.BaseActivity;

/**
 * Play with friends, opened by the play menu and the online losing screen: the recently played
 * friends, filtered by the user id typed in the search field (a row's invite goes to the game
 * server, its remove deletes the friend), and an invite for the typed user id through InviteDialog.
 * Back returns to the play menu.
 */
public class PlayWithFreinds extends BaseActivity implements View.OnClickListener, ErrorCallback, BooleanCallback {

    private EditText userIdField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_with_freinds);
        final RecentPlayersAdapter adapter = new RecentPlayersAdapter(this,
                databaseHelper.getRecentFriends(this), preferences, app.getSocketWriter(), databaseHelper);
        RecyclerView friendList = findViewById(R.id.rv_recently_played);
        friendList.setLayoutManager(new LinearLayoutManager(this));
        friendList.setAdapter(adapter);
        userIdField = findViewById(R.id.et_search_user_id);
        userIdField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                adapter.getPlayerFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        findViewById(R.id.tv_invite_user_id).setOnClickListener(this);
        findViewById(R.id.iv_play_with_friends_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        playButtonClickSound();
        switch (view.getId()) {
            case R.id.tv_invite_user_id:
                new InviteDialog(userIdField.getText().toString().trim())
                        .show(getSupportFragmentManager(), InviteDialog.class.getSimpleName());
                break;
            case R.id.iv_play_with_friends_back:
                startActivity(new Intent(this, PlayOnlineOffline.class));
                finish();
                break;
        }
    }

    /**
     * The adapter calls this on the UI thread (device not verified) or on its sending thread.
     */
    @Override
    public void onError(Exception error) {
        preferences.setString("errorMessage", error.getLocalizedMessage());
        runOnUiThread(this::showConnectionRequestDialog);
    }

    /**
     * RecentPlayersAdapter requires its host to be a BooleanCallback but calls nothing on it.
     */
    @Override
    public void onToggle(boolean positive) {
    }
}
