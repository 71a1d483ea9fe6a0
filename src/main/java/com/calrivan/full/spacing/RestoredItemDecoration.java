/*
 * Adds spacing to a grid: every item gets it on the right and bottom, items in span 0 also get it
 * on the left, and the first two adapter positions get it on top, so outer edges and inner gaps
 * each measure one spacing.
 */
package com.calrivan.full.spacing;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class RestoredItemDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;

    public RestoredItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect,
                               @NonNull View view,
                               @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {

        int itemPosition = parent.getChildAdapterPosition(view);
        // The cast requires a GridLayoutManager; other layout params throw ClassCastException.
        int spanIndex = ((GridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();

        // Positions 0 and 1 form the top row only in a two-column grid of single-span items.
        if (itemPosition < 2) {
            outRect.top = spacing;
        }

        if (spanIndex == 0) {
            outRect.left = spacing;
        }
        outRect.right = spacing;
        outRect.bottom = spacing;
    }
}
