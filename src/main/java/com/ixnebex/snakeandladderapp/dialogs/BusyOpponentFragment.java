/*
 * Shows a full-screen dialog that tells the user a match could not start, in one of two layouts
 * chosen by the boolean "isUserNotPresent" argument. onCreate takes the shared sound managers and
 * sets the theme, onViewCreated binds the views and picks the layout, and taps on the two image
 * buttons either start PlayOnlineOffline or hand control back to the host through RetryCallback.
 * The playingOffline flag links the click handler and onResume to onStop, so the game music keeps
 * running only while the user is moving to offline play. Each stop also clears the app cache and
 * Glide's memory cache.
 */
package com.ixnebex.snakeandladderapp.dialogs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.ixnebex.snakeandladder.R;
import com.ixnebex.snakeandladderapp.config.AppUtils;
import com.ixnebex.snakeandladderapp.config.EffectSoundManager;
import com.ixnebex.snakeandladderapp.config.SoundManager;
import com.ixnebex.snakeandladderapp.listener.RetryCallback;
import com.ixnebex.snakeandladderapp.main.AppPreferences;
import com.ixnebex.snakeandladderapp.main.MyApp;
import com.ixnebex.snakeandladderapp.ui.ChoosePlayer;
import com.ixnebex.snakeandladderapp.ui.PlayOnlineOffline;

public class BusyOpponentFragment extends DialogFragment implements View.OnClickListener {
    private RelativeLayout noInternetLayout;
    private LinearLayout tryAgainLayout;
    private LinearLayout ropeTryAgainLayout;
    private TextView homeReasonText;
    private TextView chooseReasonText;
    private TextView tryAgainText;
    private TextView playOfflineText;
    private ImageView noInternetImage;
    private ImageView playOfflineImage;
    private ImageView tryAgainImage;
    /**
     * Set to true only by the offline branch of onClick and reset to false in every onResume, so
     * onStop skips the pause only on the stop that follows choosing offline play.
     */
    private boolean playingOffline;

    /**
     * Taken from the host in onAttach only when the host is a ChoosePlayer; on any other host it
     * stays null.
     */
    private RetryCallback chooser;

    /**
     * Holds the host activity, captured in onCreate, and is used to fetch the sound manager and
     * preference singletons.
     */
    private Context context;

    private SoundManager musicPlayer;
    private EffectSoundManager soundPlayer;


    /**
     * Every view field is assigned here, and both state methods dereference them, so this must run
     * before showBusyState or showDefaultState; only the two images get click listeners, so taps
     * on the texts or layouts do nothing.
     */
    private void bindViews(View rootView) {
        noInternetLayout = (RelativeLayout) rootView.findViewById(R.id.ll_no_internet_chose_player);
        tryAgainLayout = (LinearLayout) rootView.findViewById(R.id.ll_try_again);
        ropeTryAgainLayout = rootView.findViewById(R.id.ll_rope_try_again);
        homeReasonText = (TextView) rootView.findViewById(R.id.tv_disconnect_reason_home);
        chooseReasonText = (TextView) rootView.findViewById(R.id.tv_disconnect_reason_choose_player);
        tryAgainText = (TextView) rootView.findViewById(R.id.tv_try_again);
        playOfflineText = (TextView) rootView.findViewById(R.id.tv_play_offline);
        noInternetImage = (ImageView) rootView.findViewById(R.id.iv_no_internet);
        playOfflineImage = (ImageView) rootView.findViewById(R.id.iv_play_offline);
        tryAgainImage = (ImageView) rootView.findViewById(R.id.iv_try_again);
        playOfflineImage.setOnClickListener(this);
        tryAgainImage.setOnClickListener(this);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        // getArguments() is used without a check, so the fragment must be created with an
        // arguments bundle; a missing key reads as false and gives the default layout.
        Bundle userDataBundle = getArguments();
        boolean isUserNotPresent = userDataBundle.getBoolean("isUserNotPresent");
        if (isUserNotPresent) {
            showBusyState();
        } else {
            showDefaultState();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.no_resource_available, container);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity context is valid here because onAttach has already run before onCreate.
        context = getActivity();

        MyApp app = (MyApp) getActivity().getApplication();
        Volley.newRequestQueue(context);
        musicPlayer = SoundManager.getInstance(getActivity());
        soundPlayer = EffectSoundManager.getInstance(context);
        AppPreferences.getInstance(context);
        // setStyle only takes effect when called before the dialog is created, which is why it
        // sits in onCreate.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The dialog is not dismissed here; FLAG_ACTIVITY_CLEAR_TOP reuses an existing
            // PlayOnlineOffline in the task and closes the activities above it.
            case R.id.iv_play_offline:
                playClickSound();
                Intent playOffline = new Intent(getActivity(), PlayOnlineOffline.class);
                playOffline.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // This is set before the launch so that onStop leaves the game music playing during the
                // switch to offline play.
                playingOffline = true;
                startActivity(playOffline);

                break;
            case R.id.iv_try_again:
                playClickSound();
                // The host's retry runs first, then this dialog closes itself.
                chooser.onRetry();
                dismiss();
                break;

        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ChoosePlayer) {
            chooser = (ChoosePlayer) context;
        }
    }


    /**
     * Layout for when the argument is false: the no-internet image shows and the button label
     * becomes "OK", while the offline text and both try-again rows are removed from view.
     */
    private void showDefaultState() {
        tryAgainText.setText("OK");
        noInternetLayout.setVisibility(View.VISIBLE);
        noInternetImage.setVisibility(View.VISIBLE);
        playOfflineText.setVisibility(View.INVISIBLE);
        ropeTryAgainLayout.setVisibility(View.GONE);
        tryAgainLayout.setVisibility(View.GONE);

    }

    /**
     * Layout for when the argument is true: the image is hidden but keeps its space, both action
     * rows show, and the two reason texts explain that the other player is busy.
     */
    private void showBusyState() {
        noInternetLayout.setVisibility(View.VISIBLE);
        noInternetImage.setVisibility(View.INVISIBLE);
        playOfflineText.setVisibility(View.VISIBLE);
        ropeTryAgainLayout.setVisibility(View.VISIBLE);
        tryAgainLayout.setVisibility(View.VISIBLE);
        homeReasonText.setText("Other player seems busy !!");
        chooseReasonText.setText("Please Try Again or," + "\n" + "play Offline");

    }

    private void playClickSound() {
        if (musicPlayer != null)
            soundPlayer.playSound("buttonClickSound");
    }

    @Override
    public void onResume() {
        super.onResume();
        // The offline flag is cleared each time this runs, so a later onStop pauses the music again
        // unless offline play is chosen anew.
        playingOffline = false;
        // Restarts the game music each time the dialog comes back to the foreground.
        if (musicPlayer != null)
            musicPlayer.playMusic("gameMusic");
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (!playingOffline) {
            if (musicPlayer != null)
                musicPlayer.pauseMusic("gameMusic");
        }
        // Runs on every stop, whichever branch was taken above.
        AppUtils.clearCache(getActivity().getApplicationContext());
        Glide.get(getActivity()).clearMemory();

    }
}
