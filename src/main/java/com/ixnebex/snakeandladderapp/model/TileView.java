package com.ixnebex.snakeandladderapp.model;

import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Two image views and their container plus two flags. The views are set only in the constructor,
 * while the flags have setters and can change later.
 */
public class TileView {

    private android.widget.ImageView firstImage;
    private android.widget.ImageView secondImage;
    private android.widget.LinearLayout container;
    private boolean flagA;
    private boolean flagB;

    /**
     * The flag and view arguments are stored by reference as given. Null views are accepted here.
     */
    public TileView(boolean flag_1, boolean flag_2, int boardSlot, ImageView iv_1, ImageView iv_2, LinearLayout ll_1) {
        this.flagA = flag_1;
        this.flagB = flag_2;
        this.firstImage = iv_1;
        this.secondImage = iv_2;
        this.container= ll_1;
    }

    public android.widget.ImageView getFirstImage() {
        return firstImage;
    }

    public void setFlagA(boolean flagA) {
        this.flagA = flagA;
    }

    public android.widget.ImageView getSecondImage() {
        return secondImage;
    }

    public void setFlagB(boolean flagB) {
        this.flagB = flagB;
    }

    public android.widget.LinearLayout getContainer() {
        return container;
    }

    public boolean isFlagA() {
        return flagA;
    }

    public boolean isFlagB() {
        return flagB;
    }
}
