/*
 * Sets every chip's offsets from its adapter position alone.
 */
package com.allatix.android.library.silver.spacing;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Spacing of the horizontal category chips: a gap between chips, an edge margin before the first and
 * after the last, and the same space above and below each.
 */
public class CategoriesItemDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;
    private final int edge;
    private final int vertical;

    public CategoriesItemDecoration(int spacing, int edge, int vertical) {
        this.spacing = spacing;
        this.edge = edge;
        this.vertical = vertical;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // A view being removed reports NO_POSITION (-1), which matches neither end, so it gets
        // spacing on the left only.
        int position = parent.getChildAdapterPosition(view);
        // Example with three chips: position 0 gets edge on the left, positions 1 and 2 get
        // spacing.
        outRect.left = position == 0 ? edge : spacing;
        // Only the last position gets a right offset; a single chip gets edge on both sides.
        outRect.right = position == state.getItemCount() - 1 ? edge : 0;
        outRect.top = vertical;
        outRect.bottom = vertical;
    }
}
