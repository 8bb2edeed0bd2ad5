package com.ixnebex.snakeandladderapp.dialogs;

import com.ixnebex.snakeandladder.R;

/**
 * Shown by RewardsActivity for a tile short of cards: more cards are needed; OK closes it.
 */
public class NotEnoughMiniCardsDialog extends NotEnoughCoinsDialog {

    public NotEnoughMiniCardsDialog() {
        layoutId = R.layout.not_enough_cards_dialog_fragment;
    }
}
