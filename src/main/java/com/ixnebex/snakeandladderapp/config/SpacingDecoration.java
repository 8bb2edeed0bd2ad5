/*
 * Gives every RecyclerView item the same margin on all four sides, so neighbours sit twice the
 * spacing apart: spacing 8 leaves 16 between items and 8 at the edges.
 */
package com.ixnebex.snakeandladderapp.config;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacingDecoration extends RecyclerView.ItemDecoration {

    private int spacing;

    public SpacingDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        outRect.set(spacing, spacing, spacing, spacing);
    }
}
