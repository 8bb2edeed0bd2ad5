/*
 * Shows an error after a social login attempt. The icon comes from the "socialMediaLogintypeReq"
 * argument and the text from "socialMediaErrorMessage", so arguments must be set before the dialog
 * is shown. The OK button tells the host through a BooleanCallback, passing true, and dismisses;
 * the callback is set only when the host is a ProfileActivity. onResume starts the game music, and
 * onStop pauses it unless OK was pressed. onStop also clears the app cache and Glide's memory
 * cache.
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
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;
import com.ixnebex.snakeandladder.R;
import com.ixnebex.snakeandladderapp.config.AppUtils;
import com.ixnebex.snakeandladderapp.config.EffectSoundManager;
import com.ixnebex.snakeandladderapp.config.SoundManager;
import com.ixnebex.snakeandladderapp.listener.BooleanCallback;
import com.ixnebex.snakeandladderapp.main.AppPreferences;
import com.ixnebex.snakeandladderapp.ui.ProfileActivity;

public class SocialMediaErrorDialogFragment extends DialogFragment implements View.OnClickListener {
    private ImageView okButton;
    private ImageView socialMediaIcon;
    private TextView errorMessageText;

    private boolean keepMusicPlaying;
    private Context context;
    private SoundManager musicPlayer;
    private EffectSoundManager soundPlayer;
    /**
     * Set in onAttach only for a ProfileActivity host; OK checks it for null before calling it.
     */
    private BooleanCallback listener;
    private void bindViews(View rootView){
        okButton=(ImageView)rootView.findViewById(R.id.img_view_ok);
        socialMediaIcon=(ImageView)rootView.findViewById(R.id.iv_social_media_icon);
        errorMessageText=(TextView)rootView.findViewById(R.id.tv_error_msg);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playButtonSound();
                // Set before dismiss so onStop leaves the music playing for the host screen.
                keepMusicPlaying=true;
                if (listener!=null){
                    listener.onToggle(true);
                }
                dismiss();
            }
        });


        // Runs from bindViews, after the view lookups above, because both helpers write into those
        // views; getArguments() must be non-null here.
        setSocialMediaIcon(getArguments().getString("socialMediaLogintypeReq"));
        showErrorMessage(getArguments().getString("socialMediaErrorMessage"));
    }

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
    public void onResume() {
        super.onResume();
        // Reset on every resume, so stopping the dialog without pressing OK pauses the music.
        keepMusicPlaying=false;
        if(musicPlayer!=null){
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

        // Skipped only after OK, which sets the flag just before dismissing.
        if(!keepMusicPlaying){
            if(musicPlayer!=null){
                musicPlayer.pauseMusic("gameMusic");
            }
        }

        AppUtils.clearCache(getActivity().getApplicationContext());
        Glide.get(getActivity()).clearMemory();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // An alpha of 100 out of 255 makes the white window background about 39% opaque.
        Drawable d =new ColorDrawable(getResources().getColor(android.R.color.white));
        d.setAlpha(100);
        requireDialog().getWindow().setBackgroundDrawable(d);

        View rootView = inflater.inflate(R.layout.error_message_social_media_dialog_fragment, container);

        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Checked after super.onAttach; any other host leaves listener null, and OK then only
        // dismisses.
        if(context instanceof ProfileActivity){
            listener=(BooleanCallback)context;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context=getActivity();
        AppPreferences appPrefs =AppPreferences.getInstance(context);
        musicPlayer= SoundManager.getInstance(getActivity());
        soundPlayer= EffectSoundManager.getInstance(context);
        int style = DialogFragment.STYLE_NORMAL, theme = android.R.style.Theme_Black_NoTitleBar;
        // Applied in onCreate, before the dialog is built.
        setStyle(style, theme);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

        }
    }

    /**
     * Compares against two fixed type strings, literal first, so a null argument is safe. Any
     * other value leaves the icon from the layout unchanged.
     */
    public void setSocialMediaIcon(String socialMediaType){
        if("facebook".equals(socialMediaType)){
            socialMediaIcon.setImageResource(R.drawable.ic_fb_sign_in_cancel);

        }else if("gmail".equals(socialMediaType)){
            socialMediaIcon.setImageResource(R.drawable.ic_google_sign_in_cancelled);
        }
    }

    public void showErrorMessage(String message){
        // A null message gives an empty text view, since setText treats null as empty text.
        errorMessageText.setText(message);
    }
}
