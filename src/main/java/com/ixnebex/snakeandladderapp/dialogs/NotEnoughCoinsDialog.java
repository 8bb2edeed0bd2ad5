package com.ixnebex.snakeandladderapp.dialogs;

import androidx.fragment.app.DialogFragment;

/**
 * Shown by the shop, the challenge and the result screens; its content and buttons come with the issue that covers it.
 */
public class NotEnoughCoinsDialog extends DialogFragment {
}
