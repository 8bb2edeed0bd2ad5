/*
 * Confirms an invite to another player whose id comes from the constructor. The avatar is loaded
 * from the local friend table. Pressing Invite plays a click and then branches on the
 * "isDeviceVerified" preference: it either fires the socket send on a background thread,
 * dismisses, and opens CountDown, or it routes a fixed exception through showError. showError
 * turns an exception text into an "errorMessage" preference value and adds InternetTimeoutDialog,
 * which reads that value. The countdownStarted flag decides whether onStop pauses the game music;
 * Invite and back press set it, and onResume clears it.
 */
package com.ixnebex.snakeandladderapp.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.ixnebex.snakeandladder.R;
import com.ixnebex.snakeandladderapp.config.AppConfig;
import com.ixnebex.snakeandladderapp.config.AppUtils;
import com.ixnebex.snakeandladderapp.config.EffectSoundManager;
import com.ixnebex.snakeandladderapp.config.SoundManager;
import com.ixnebex.snakeandladderapp.database.DatabaseHelper;
import com.ixnebex.snakeandladderapp.main.AppPreferences;
import com.ixnebex.snakeandladderapp.main.MyApp;
import com.ixnebex.snakeandladderapp.model.Player;
import com.ixnebex.snakeandladderapp.socket.SocketWriter;
import com.ixnebex.snakeandladderapp.ui.CountDown;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.List;

import org.json.JSONObject;

/**
 * Shows the invited user's id and avatar. Only when "isDeviceVerified" is 1, Invite starts a
 * socket connection, sends the invite frame for that id and opens CountDown. Otherwise it stores
 * an error text and shows InternetTimeoutDialog.
 */
public class InviteDialog extends DialogFragment implements View.OnClickListener {
    private TextView invitePlayerButton;
    private TextView inviteUserIdView;
    private ImageView invitedAvatar;
    /**
     * Set only by the one-argument constructor; it stays null when the no-argument constructor is
     * used.
     */
    private String invitedUserId;

    //Dependencies
    private AppPreferences settings;
    private DatabaseHelper userRepository;
    private SoundManager musicPlayer;
    private EffectSoundManager soundPlayer;
    private Context context;
    private SocketWriter socketWriter;
    private MyApp app;
    /**
     * When true, onStop() leaves "gameMusic" playing. Invite and back press set it, and onResume()
     * clears it.
     */
    private boolean countdownStarted = false;

    /**
     * No-argument constructor, which the fragment framework calls when it recreates the dialog.
     */
    public InviteDialog() {
    }

    public InviteDialog(String invitedUserId) {
        this.invitedUserId = invitedUserId;
    }

    private void initViews(View v) {
        inviteUserIdView = v.findViewById(R.id.tv_invite_user_id);
        invitePlayerButton = v.findViewById(R.id.tv_invite_player);

        invitedAvatar = v.findViewById(R.id.iv_profile_invite_dialog);

        inviteUserIdView.setText(invitedUserId);
        invitePlayerButton.setOnClickListener(this);
        loadInvitedAvatar();
    }

    private void loadInvitedAvatar() {
        // Only the first matching friend row supplies the picture; with no match the ImageView
        // keeps whatever the layout gives it.
        List<Player> invitedPlayerDetails = userRepository.getFriendsByUserId(context, invitedUserId);
        if (!invitedPlayerDetails.isEmpty()) {
            // The stored picture value is appended directly to AppConfig.PROFILE_PIC_URL, so it
            // must be a path relative to that base.
            String imageUrl = AppConfig.PROFILE_PIC_URL + invitedPlayerDetails.get(0).getProfilePic();
            RequestCreator creator = Picasso.get().load(imageUrl);
            // The placeholder shows while loading and also replaces a failed load, and the picture
            // is resized to 300 by 300 pixels before it is set.
            creator.placeholder(R.drawable.ic_place_holder);
            creator.error(R.drawable.ic_place_holder);
            creator.resize(300, 300);
            creator.into(invitedAvatar);
        }
    }

    private void playClickSound() {
        if (musicPlayer != null) {
            soundPlayer.playSound("buttonClickSound");
        }
    }

    private void sendInvite() {
        // connect() and the invite frame that follows it run on their own thread so the network
        // calls stay off the UI thread. Their failures are caught there and go to showError on the
        // UI thread, through the activity the dialog was shown on, as the dialog is dismissed by then.
        Runnable runnable = () -> {
            try {
                socketWriter.connect();
                // For the id "u7" the frame sent is {"type":"invite","userId":"u7"}, so the frame
                // is only sent once connect() has returned without throwing.
                socketWriter.sendText(new JSONObject().put("type", "invite").put("userId", invitedUserId).toString());
            } catch (Exception e) {
                e.printStackTrace();
                ((FragmentActivity) context).runOnUiThread(() -> showError(e));
            }
        };
        Thread thread = new Thread(runnable);
        thread.start();

    }

    private void showError(Exception e) {
        String message = e.getLocalizedMessage();
        // A null message becomes the empty string, which matches no case and falls to the default
        // text; the cases compare with equals, so the exception text must match exactly.
        switch (message == null ? "" : message) {
            // Reached from onClick's own exception when the preference check fails, not from the
            // socket.
            case "Device Not Verified":
                settings.setString("errorMessage", "Socket is not Working !\nTry again After some time");
                break;
            case "Socket closed":
                settings.setString("errorMessage", "No Internet Connection!!");
                break;
            default:
                settings.setString("errorMessage", "SomeThing went wrong!!");
        }
        // The dialog is added only after the preference is written, so InternetTimeoutDialog finds
        // the new text when it builds its view.
        showErrorDialog();
    }

    private void openCountDown() {
        Intent intent = new Intent(getActivity(), CountDown.class);
        // CountDown receives the target id under the "invitedUserId" extra.
        intent.putExtra("invitedUserId", invitedUserId);
        startActivity(intent);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared on every resume, so a later stop not caused by Invite or back press pauses the
        // music.
        countdownStarted = false;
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
        if (!countdownStarted) {
            if (musicPlayer != null) {
                musicPlayer.pauseMusic("gameMusic");
            }
        }
        // Runs on every stop whatever countdownStarted holds, so the cache and Glide's memory
        // cache are cleared each time.
        AppUtils.clearCache(getActivity().getApplicationContext());
        Glide.get(getActivity()).clearMemory();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        ColorDrawable colorDrawable
                = new ColorDrawable(getResources().getColor(R.color.custom_background));

        // An alpha of 100 out of 255 leaves the background colour about 39% opaque.
        colorDrawable.setAlpha(100);
        requireDialog().getWindow().setBackgroundDrawable(colorDrawable);

        // The host window is flagged non-focusable around the immersive system UI change and made
        // focusable again right after.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

        getActivity().getWindow().getDecorView()
                .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        return inflater.inflate(R.layout.invite_dialog, container);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settings = AppPreferences.getInstance(context);
        // The socket writer is taken from the MyApp application object rather than created by this
        // dialog.
        app = (MyApp) getActivity().getApplication();
        socketWriter = app.getSocketWriter();
        // The host activity is kept here; showErrorDialog and the error callback in sendInvite
        // cast it to FragmentActivity.
        context = getActivity();
        //setting music
        musicPlayer = SoundManager.getInstance(getActivity());

        //Sqlite Repository
        userRepository = new DatabaseHelper(context.getApplicationContext());

        //Setting Effect Sound
        soundPlayer = EffectSoundManager.getInstance(context);
        settings = AppPreferences.getInstance(context);
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A custom Dialog is returned so the back press can be intercepted; getTheme() yields the
        // theme set through setStyle in onCreate.
        return new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                // Back is treated like starting the countdown, so onStop() leaves the game music
                // playing.
                countdownStarted = true;
                dismiss();

            }
        };
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_invite_player) {
            playClickSound();
            // Any value other than 1 takes the error path without touching the socket.
            int deviceVerified=settings.getInt("isDeviceVerified");
            if (deviceVerified==1){
                // sendInvite returns at once and does not wait for connect(). The flag is set
                // before dismiss() so onStop() keeps the music. CountDown opens whatever the
                // connection outcome.
                sendInvite();
                countdownStarted = true;
                dismiss();
                openCountDown();
            }else{
                showError(new Exception("Device Not Verified"));
            }

        }
    }

    public void showErrorDialog() {
        // commitAllowingStateLoss lets the add go through even after the host activity has saved
        // its state, at the cost of the transaction being lost if that state is later restored.
        InternetTimeoutDialog errorDialog = new InternetTimeoutDialog();
        ((FragmentActivity) context).getSupportFragmentManager().beginTransaction()
                .add(errorDialog, InternetTimeoutDialog.class.getSimpleName()).commitAllowingStateLoss();
    }
}
