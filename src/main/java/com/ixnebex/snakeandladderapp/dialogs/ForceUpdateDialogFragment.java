/*
 * Shows a full-screen update prompt. The update button sends an ACTION_VIEW intent for the app's
 * store listing URL and does not dismiss the dialog, so the prompt is still there when the user
 * returns. The back button dismisses the dialog. onResume starts the game music. keepMusicPlaying
 * is reset to false on resume and no path in this class sets it to true, so onStop pauses the
 * music whenever musicPlayer is set. onStop also clears the app cache and Glide's memory cache.
 */
package com.ixnebex.snakeandladderapp.dialogs;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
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
import com.ixnebex.snakeandladderapp.main.AppPreferences;

public class ForceUpdateDialogFragment extends DialogFragment implements View.OnClickListener {
    private ImageView updateButton;
    private ImageView backButton;

    /**
     * Read only in onStop; it is assigned false in onResume and nowhere else in this class.
     */
    private boolean keepMusicPlaying;

    private Context context;
    private SoundManager musicPlayer;
    private EffectSoundManager soundPlayer;

    private void bindViews(View rootView){
        updateButton=(ImageView)rootView.findViewById(R.id.img_view_ok_force_update);
        backButton=(ImageView) rootView.findViewById(R.id.image_back);

        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playButtonSound();
                try {
                    // Hands the store listing URL to any activity that handles ACTION_VIEW. The
                    // dialog stays open underneath.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + "com.ixnebex.snakeandladder")));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + "com.ixnebex.snakeandladder")));
                }
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playButtonSound();
                dismiss();
            }
        });

    }

    /**
     * The check is on musicPlayer, but the click sound plays through soundPlayer; both are fetched
     * together in onCreate.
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
    public void onResume() {
        super.onResume();
        // Clearing the flag on every resume makes the next onStop pause the music.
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

        // The flag is always false at this point, so the music is paused whenever musicPlayer is
        // set.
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

        View rootView = inflater.inflate(R.layout.force_update_dialog_fragment, container);

        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view ids looked up in bindViews exist only once the layout has been inflated in
        // onCreateView.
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
        // Must run in onCreate, before the dialog window is built, for the theme to apply.
        setStyle(style, theme);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

        }
    }
}
