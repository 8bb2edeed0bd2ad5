/*
 * Shows a full-screen daily reward dialog with two image buttons. The OK button adds 100 to the
 * stored "coinsLeft" count, notifies the host activity through a completion callback and
 * dismisses. The back button stores the current time under "rewardClaimStamp" and dismisses
 * without adding coins. onCreate fetches the preferences and sound singletons before onViewCreated
 * wires the buttons. onStop clears the app cache and Glide's memory cache.
 */
package com.ixnebex.snakeandladderapp.dialogs;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;
import com.ixnebex.snakeandladder.R;
import com.ixnebex.snakeandladderapp.config.AppUtils;
import com.ixnebex.snakeandladderapp.config.EffectSoundManager;
import com.ixnebex.snakeandladderapp.config.SoundManager;
import com.ixnebex.snakeandladderapp.listener.CompletionCallback;
import com.ixnebex.snakeandladderapp.main.AppPreferences;
import com.ixnebex.snakeandladderapp.ui.HomeActivity;

public class DailyRewardDialogFragment extends DialogFragment implements View.OnClickListener {
    private ImageView okButton;
    private ImageView backButton;

    private AppPreferences appPrefs;
    private Context context;
    private SoundManager musicPlayer;
    private EffectSoundManager soundPlayer;
    /**
     * Assigned only in onAttach, and only when the host is a HomeActivity; with any other host it
     * stays null.
     */
    private CompletionCallback rewardListener;

    private void bindViews(View rootView){
        okButton=(ImageView)rootView.findViewById(R.id.img_view_ok);
        backButton=(ImageView) rootView.findViewById(R.id.image_back);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playButtonSound();
                // Read-add-write on the stored balance: a stored 250 becomes 350.
                int currentCoins=appPrefs.getInt("coinsLeft");
                currentCoins=currentCoins+100;
                appPrefs.setInt("coinsLeft",currentCoins);
                // The host is told about the reward before the dialog goes away, so it can refresh
                // with the new balance already saved.
                rewardListener.onComplete();
                dismiss();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playButtonSound();
                // Stores epoch milliseconds from the moment back is pressed; no coins are added on
                // this path.
                appPrefs.setLong("rewardClaimStamp",System.currentTimeMillis());
                dismiss();
            }
        });
    }

    /**
     * Both sound managers are fetched in onCreate, so they are set by the time any button can be
     * clicked.
     */
    private void playButtonSound(){
        if (musicPlayer!=null){
            soundPlayer.playSound("buttonClickSound");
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


        // getActivity() must still be attached here, because the application context and the Glide
        // instance both come from it.
        AppUtils.clearCache(getActivity().getApplicationContext());
        Glide.get(getActivity()).clearMemory();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // An alpha of 100 out of 255 makes the white window background about 39% opaque.
        Drawable d =new ColorDrawable(getResources().getColor(android.R.color.white));
        d.setAlpha(100);
        requireDialog().getWindow().setBackgroundDrawable(d);

        View rootView = inflater.inflate(R.layout.daily_rewards_dialog_fragment, container);

        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        if(context instanceof HomeActivity){
            rewardListener=(CompletionCallback) context;
        }
        super.onAttach(context);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreate, so appPrefs and the sound managers are ready before the listeners
        // can use them.
        bindViews(view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context=getActivity();

        appPrefs=AppPreferences.getInstance(context);
        musicPlayer= SoundManager.getInstance(getActivity());
        soundPlayer= EffectSoundManager.getInstance(context);
        // setStyle must run in onCreate, before the dialog is built, for this full-screen theme
        // with no title bar to apply.
        int style = DialogFragment.STYLE_NORMAL, theme = android.R.style.Theme_Black_NoTitleBar;
        setStyle(style, theme);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

        }
    }
}
