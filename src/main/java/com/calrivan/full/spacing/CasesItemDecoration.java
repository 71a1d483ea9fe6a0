/*
 * Adds vertical spacing to list items: each item gets the spacing below it, and adapter position 0
 * also gets it above, so the list's outer edges and each gap between items all measure one
 * spacing.
 */
package com.calrivan.full.spacing;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class CasesItemDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;

    public CasesItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);

        // Only the first item gets a top offset, because every item already has a bottom offset
        // and a top offset on the others would double the gaps.
        if (position == 0) {
            outRect.top = spacing;
        }
        outRect.bottom = spacing;
    }
}
