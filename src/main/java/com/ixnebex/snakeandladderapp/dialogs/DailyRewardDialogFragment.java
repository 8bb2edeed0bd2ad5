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
    private CompletionCallback rewardListener;

    private void bindViews(View rootView){
        okButton=(ImageView)rootView.findViewById(R.id.img_view_ok);
        backButton=(ImageView) rootView.findViewById(R.id.image_back);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playButtonSound();
                int currentCoins=appPrefs.getInt("coinsLeft");
                currentCoins=currentCoins+100;
                appPrefs.setInt("coinsLeft",currentCoins);
                rewardListener.onComplete();
                o0();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playButtonSound();
                appPrefs.setLong("rewardClaimStamp",System.currentTimeMillis());
                o0();
            }
        });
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
    public void X() {
        super.X();
    }

    @Override
    public void Y() {
        super.Y();


        AppUtils.clearCache(f().getApplicationContext());
        c.b.a.c_2.b(f()).a();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Drawable d =new ColorDrawable(z().getColor(android.R.color.white));
        d.setAlpha(100);
        p0().getWindow().setBackgroundDrawable(d);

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
        bindViews(view);
    }

    @Override
    public void c(Bundle savedInstanceState) {
        super.c(savedInstanceState);
        context=f();

        appPrefs=AppPreferences.getInstance(context);
        musicPlayer= SoundManager.getInstance(f());
        soundPlayer= EffectSoundManager.getInstance(context);
        int style = DialogFragment.STYLE_NORMAL, theme = android.R.style.Theme_Black_NoTitleBar;
        setStyle(style, theme);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

        }
    }
}
