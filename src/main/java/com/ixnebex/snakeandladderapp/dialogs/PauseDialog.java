package com.ixnebex.snakeandladderapp.dialogs;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.ixnebex.snakeandladder.R;
import com.ixnebex.snakeandladderapp.listener.VoidCallback;
import com.ixnebex.snakeandladderapp.socket.SocketReader;
import com.ixnebex.snakeandladderapp.ui.HomeActivity;

/**
 * The game's pause menu: resume (also the back key) closes it and hands the click to the game,
 * which starts the turn's timer again; quit lets the game end the match through its
 * VoidCallback.onFinished() and returns to the home screen.
 */
public class PauseDialog extends DialogFragment implements View.OnClickListener {

    public PauseDialog() {
    }

    /**
     * The online game passes its connection to the game server and whether the opponent is
     * online; the menu needs neither, as the game's onFinished tells the server of a quit.
     */
    public PauseDialog(SocketReader socketReader, boolean isOpponentOnline) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        requireDialog().getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.panel_background)));
        View rootView = inflater.inflate(R.layout.pause_dialog_fragment, container);
        rootView.findViewById(R.id.iv_resume_game).setOnClickListener(this);
        rootView.findViewById(R.id.iv_quit_game).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_quit_game) {
            ((VoidCallback) getActivity()).onFinished();
            Intent home = new Intent(getActivity(), HomeActivity.class);
            home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(home);
            getActivity().finish();
        } else {
            ((View.OnClickListener) getActivity()).onClick(v);
        }
        dismiss();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        ((View.OnClickListener) getActivity()).onClick(requireView().findViewById(R.id.iv_resume_game));
    }
}
