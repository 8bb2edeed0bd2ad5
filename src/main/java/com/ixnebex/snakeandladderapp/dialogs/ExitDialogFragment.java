package com.ixnebex.snakeandladderapp.dialogs;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;

import com.ixnebex.snakeandladder.R;
import com.ixnebex.snakeandladderapp.config.AppUtils;
import com.ixnebex.snakeandladderapp.config.EffectSoundManager;
import com.ixnebex.snakeandladderapp.config.SoundManager;
import com.ixnebex.snakeandladderapp.main.AppPreferences;

public class ExitDialogFragment extends DialogFragment implements View.OnClickListener {
    private ImageView yesButton,noButton;
    private boolean skipMusicResume;
    private Context context;
    private SoundManager musicPlayer;
    private EffectSoundManager soundPlayer;

    private void bindViews(View rootView){
        LinearLayout toggleButtonSound=(LinearLayout)rootView.findViewById(R.id.toggleButtonSound);
        yesButton=(ImageView)rootView.findViewById(R.id.img_view_exit_yes_btn);
        noButton=(ImageView)rootView.findViewById(R.id.img_view_exit_no_btn);

        yesButton.setOnClickListener(this);
        noButton.setOnClickListener(this);
    }

    private void playButtonSound(){
        if (musicPlayer!=null){
            soundPlayer.playSound("buttonClickSound");
        }
    }
    @Override
    public void R() {
        super.R();
    }

    @Override
    public void W() {
        super.W();
        skipMusicResume=false;
        if(musicPlayer!=null){
            musicPlayer.playMusic("gameMusic");
        }
    }

    @Override
    public void X() {
        super.X();
    }

    @Override
    public void Y() {
        super.Y();

        if(!skipMusicResume){
            if(musicPlayer!=null){
                musicPlayer.pauseMusic("gameMusic");
            }
        }

        AppUtils.clearCache(f().getApplicationContext());
        c.b.a.c_2.b(f()).a();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Drawable d =new ColorDrawable(z().getColor(android.R.color.white));
        d.setAlpha(100);
        p0().getWindow().setBackgroundDrawable(d);

        View rootView = inflater.inflate(R.layout.exit_dialog_fragment, container);

        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
    }

    @Override
    public void c(Bundle savedInstanceState) {
        super.c(savedInstanceState);
        context=f();
        AppPreferences appPrefs =AppPreferences.getInstance(context);
        int style = DialogFragment.STYLE_NORMAL, theme = android.R.style.Theme_Black_NoTitleBar;
        setStyle(style, theme);

        musicPlayer= SoundManager.getInstance(f());
        soundPlayer= EffectSoundManager.getInstance(context);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_view_exit_yes_btn:
                playButtonSound();
                SoundManager.getInstance(f()).pauseMusic("gameMusic");
                skipMusicResume=true;
                musicPlayer.pauseMusic("gameMusic");
                f().finishAffinity();
                break;
            case R.id.img_view_exit_no_btn:
                skipMusicResume=true;
                playButtonSound();
                o0();
                break;
        }
    }
}
