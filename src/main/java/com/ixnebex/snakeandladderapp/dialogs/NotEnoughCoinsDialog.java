package com.ixnebex.snakeandladderapp.dialogs;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.ixnebex.snakeandladder.R;
import com.ixnebex.snakeandladderapp.config.EffectSoundManager;

/**
 * Shown by the shop, the challenge and the result screens when the coins do not cover the price or
 * the stake; OK closes it.
 */
public class NotEnoughCoinsDialog extends DialogFragment {
    /** The message's layout; NotEnoughMiniCardsDialog shows its own. */
    int layoutId = R.layout.not_enough_coins_dialog_fragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Drawable d = new ColorDrawable(getResources().getColor(android.R.color.white));
        d.setAlpha(100);
        requireDialog().getWindow().setBackgroundDrawable(d);
        View rootView = inflater.inflate(layoutId, container);
        rootView.findViewById(R.id.img_view_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EffectSoundManager.getInstance(getActivity()).playSound("buttonClickSound");
                dismiss();
            }
        });
        return rootView;
    }
}
