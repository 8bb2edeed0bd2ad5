package com.ixnebex.snakeandladderapp.dialogs;

import androidx.fragment.app.DialogFragment;

/**
 * Shown by RewardsActivity for a tile short of cards; its content and buttons come with the issue that covers it.
 */
public class NotEnoughMiniCardsDialog extends DialogFragment {
}
