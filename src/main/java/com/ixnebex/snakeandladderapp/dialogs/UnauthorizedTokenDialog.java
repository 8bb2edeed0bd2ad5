/*
 * Blocks the screen with a translucent white backdrop until the player taps OK. OK clears the
 * stored isLogin flag, closes the app's open screens and starts Login, so the player has to sign
 * in again.
 */
package com.ixnebex.snakeandladderapp.dialogs;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import com.ixnebex.snakeandladder.R;
import com.ixnebex.snakeandladderapp.main.AppPreferences;
import com.ixnebex.snakeandladderapp.ui.Login;

/**
 * Shown when the server answers "Authorization Token is Invalid": the session has ended. OK signs
 * the user out as the logout's guest branch does (isLogin false) and opens Login.
 */
public class UnauthorizedTokenDialog extends DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back and outside taps cannot close it, so the only way on is OK and the sign-out it
        // performs.
        setCancelable(false);
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Drawable d = new ColorDrawable(getResources().getColor(android.R.color.white));
        d.setAlpha(100);
        requireDialog().getWindow().setBackgroundDrawable(d);
        View rootView = inflater.inflate(R.layout.unauthorized_token_dialog_fragment, container);
        ImageView okButton = rootView.findViewById(R.id.img_view_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is written before Login opens, so the app reads the user as signed out
                // from then on.
                AppPreferences.getInstance(getActivity()).setBoolean("isLogin", false);
                Intent intent = new Intent(getActivity(), Login.class);
                // finishAffinity closes this activity and those beneath it in the task, so back
                // from Login cannot return to a screen of the ended session; the start below still
                // goes through as the activity finishes afterwards.
                getActivity().finishAffinity();
                startActivity(intent);
            }
        });
        return rootView;
    }
}
