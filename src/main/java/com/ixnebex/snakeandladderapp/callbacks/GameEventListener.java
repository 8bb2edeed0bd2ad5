package com.ixnebex.snakeandladderapp.callbacks;

/**
 * The game screen's answers to the anti-poison offer on a snake head: use it, or take the bite.
 * Both get the id of the pawn's view and the dice value of the move.
 */
public interface GameEventListener {

    void onAntiPoisonTapped(int viewId, int diceValue);

    void onSnakeBiteTapped(int viewId, int diceValue);
}
