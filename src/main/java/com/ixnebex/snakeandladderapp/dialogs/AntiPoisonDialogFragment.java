package com.ixnebex.snakeandladderapp.dialogs;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.ixnebex.snakeandladder.R;
import com.ixnebex.snakeandladderapp.callbacks.GameEventListener;

/**
 * Offered when a pawn with an anti-poison in stock lands on a snake head: use it and stay, or take
 * the bite. The answer goes back to the game through GameEventListener, with the pawn's view id
 * and the dice value the game passed in. Back does not close it, so the move always goes on.
 */
public class AntiPoisonDialogFragment extends DialogFragment implements View.OnClickListener {
    private final int viewId;
    private final int diceValue;

    public AntiPoisonDialogFragment(int viewId, int diceValue) {
        this.viewId = viewId;
        this.diceValue = diceValue;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        requireDialog().getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.panel_background)));
        View rootView = inflater.inflate(R.layout.anti_poison_dialog_fragment, container);
        rootView.findViewById(R.id.iv_use_anti_poison).setOnClickListener(this);
        rootView.findViewById(R.id.iv_snake_bite).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        GameEventListener game = (GameEventListener) getActivity();
        dismiss();
        if (v.getId() == R.id.iv_use_anti_poison) {
            game.onAntiPoisonTapped(viewId, diceValue);
        } else {
            game.onSnakeBiteTapped(viewId, diceValue);
        }
    }
}
