package com.ixnebex.snakeandladderapp.dialogs;

import androidx.fragment.app.DialogFragment;

/**
 * Shown by ShopActivity to confirm a purchase; its content and buttons come with the issue that covers it.
 */
public class BuyCardsDialogFragment extends DialogFragment {
}
