/*
 * Shows an error message read from the "errorMessage" preference, which InviteDialog.showError
 * writes just before adding this dialog. onCreate fetches the shared sound managers and the host
 * activity, onViewCreated fills in the text and wires the OK image, and OK plays a click and then
 * runs goHome. Game music is resumed in onResume and paused in onStop unless OK has set
 * keepMusicPlaying. onStop also clears the app cache and Glide's memory cache each time.
 */
package com.ixnebex.snakeandladderapp.dialogs;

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

import com.bumptech.glide.Glide;
import com.ixnebex.snakeandladder.R;
import com.ixnebex.snakeandladderapp.config.AppUtils;
import com.ixnebex.snakeandladderapp.config.EffectSoundManager;
import com.ixnebex.snakeandladderapp.config.SoundManager;
import com.ixnebex.snakeandladderapp.main.AppPreferences;
import com.ixnebex.snakeandladderapp.ui.HomeActivity;
import com.ixnebex.snakeandladderapp.ui.RankingActivity;

/**
 * Dialog with a single OK button. Pressing it plays the click sound and calls dismiss(). When the host
 * is RankingActivity, it then opens HomeActivity.
 */
public class InternetTimeoutDialog extends DialogFragment implements View.OnClickListener {
    private ImageView okButton;
    private SoundManager musicPlayer;
    private EffectSoundManager soundPlayer;
    private Context context;
    /**
     * When true, onStop() leaves "gameMusic" playing. goHome() sets it and onResume() clears it.
     */
    private boolean keepMusicPlaying = false;

    /**
     * Empty public constructor, which the fragment framework calls when it recreates the dialog.
     */
    public InternetTimeoutDialog() {
    }

    private void initViews(View v) {
        okButton = v.findViewById(R.id.iv_ok);
        TextView errorMsg = v.findViewById(R.id.tv_error_msg_dialog);
        // The text is read once, when the view is built, so a value written to "errorMessage"
        // after that is not shown until the view is created again.
        errorMsg.setText(AppPreferences.getInstance(context).getString("errorMessage"));


        okButton.setOnClickListener(this);
    }

    private void goHome() {
        // The host type is read before dismiss() runs, so whatever dismiss() changes cannot affect the
        // check.
        boolean isFromRanking = getActivity() instanceof RankingActivity;
        // Set ahead of dismiss() so that onStop(), whenever it runs after this, sees the dialog is leaving
        // through OK.
        keepMusicPlaying = true;
        dismiss();
        if (isFromRanking) {
            Intent intent = new Intent(getActivity(), HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            keepMusicPlaying = true;
            startActivity(intent);
        }
    }

    private void playClickSound() {
        if (musicPlayer != null) {
            soundPlayer.playSound("buttonClickSound");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared on every resume, so a later stop that OK did not cause pauses the music again.
        keepMusicPlaying = false;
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
        if (!keepMusicPlaying) {
            if (musicPlayer != null) {
                musicPlayer.pauseMusic("gameMusic");
            }
        }
        // Runs on every stop whatever the flag holds, so the cache and Glide's in-memory images
        // are dropped each time the dialog leaves the screen.
        AppUtils.clearCache(getActivity().getApplicationContext());
        Glide.get(getActivity()).clearMemory();


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        ColorDrawable colorDrawable
                = new ColorDrawable(getResources().getColor(R.color.custom_background));
        // An alpha of 100 out of 255 makes the background colour about 39% opaque, so the activity
        // behind stays partly visible.
        colorDrawable.setAlpha(100);
        requireDialog().getWindow().setBackgroundDrawable(colorDrawable);

        // The host window is flagged non-focusable while the system UI flags below are applied,
        // and the flag is cleared again right after, so the host keeps focus afterwards.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

        // Hides the status and navigation bars in sticky immersive mode and lays content out as if
        // they were absent.
        getActivity().getWindow().getDecorView()
                .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        // The inflated layout must contain iv_ok and tv_error_msg_dialog, which initViews looks
        // up.
        return inflater.inflate(R.layout.internet_connection_timeout_dialog_fragment, container);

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
        // initViews reads preferences through this context, so it must be set here, before the
        // view is created.
        context = getActivity();
        //setting music
        musicPlayer = SoundManager.getInstance(getActivity());

        //Setting Effect Sound
        soundPlayer = EffectSoundManager.getInstance(context);
        AppPreferences.getInstance(context);

        // Full-screen theme without a title bar; onCreateView then paints the dialog window with
        // the translucent colour.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar);
    }

    @Override
    public void onClick(View v) {
        // The id check means only the OK image triggers the sound and goHome, even if this
        // listener is attached to other views.
        if (v.getId() == R.id.iv_ok) {
            playClickSound();
            goHome();
        }
    }
}
