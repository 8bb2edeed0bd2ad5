/*
 * Ties one board position's two player icon views and their container layout to a collected flag
 * per player. The views are fixed at construction and only the two flags change afterwards, each
 * through its own setter, so one player's state never touches the other's.
 */
package com.ixnebex.snakeandladderapp.model;

import android.widget.ImageView;
import android.widget.LinearLayout;

public class BoardCell {

    private android.widget.ImageView firstImage;
    private android.widget.ImageView secondImage;
    private android.widget.LinearLayout container;
    private boolean collectedByPlayerOne;
    private boolean collectedByPlayerTwo;

    /**
     * The caller's flags become the starting state, and the three views are stored by reference,
     * so getters hand back the same view objects the caller passed in.
     */
    public BoardCell(boolean collectedByPlayerOne, boolean collectedByPlayerTwo, int boardCell, ImageView playerOneIcon, ImageView playerTwoIcon, LinearLayout layout) {
        this.collectedByPlayerOne = collectedByPlayerOne;
        this.collectedByPlayerTwo = collectedByPlayerTwo;
        this.firstImage = playerOneIcon;
        this.secondImage = playerTwoIcon;
        this.container= layout;
    }

    public android.widget.LinearLayout getContainer() {
        return container;
    }

    public void setCollectedByPlayerOne(boolean collectedByPlayerOne) {
        this.collectedByPlayerOne = collectedByPlayerOne;
    }

    public android.widget.ImageView getFirstImage() {
        return firstImage;
    }

    public void setCollectedByPlayerTwo(boolean collectedByPlayerTwo) {
        this.collectedByPlayerTwo = collectedByPlayerTwo;
    }

    public android.widget.ImageView getSecondImage() {
        return secondImage;
    }

    public boolean isCollectedByPlayerOne() {
        return collectedByPlayerOne;
    }

    public boolean isCollectedByPlayerTwo() {
        return collectedByPlayerTwo;
    }
}
