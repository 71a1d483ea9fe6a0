/*
 * Sets offsets for grid items that use different span sizes, looked up per adapter position. Items
 * whose span size equals fullSpanSize get no offsets at all. Two-span items get edgeSpacing on
 * their outer side, half of totalWidth on their inner side and fullSpanBottomSpacing below; items
 * of any other span size get only bottomSpacing below.
 */
package com.calrivan.full.spacing;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class ServicesItemDecoration extends RecyclerView.ItemDecoration {

    private final int bottomSpacing;
    private final int edgeSpacing;
    /**
     * Halved with integer division for the inner side of a two-span item, so 41 gives 20.
     */
    private final int totalWidth;
    private final int fullSpanBottomSpacing;
    /**
     * Span size whose items are left without any offsets.
     */
    private final int fullSpanSize;

    public ServicesItemDecoration(int bottomSpacing, int edgeSpacing, int totalWidth, int fullSpanBottomSpacing, int fullSpanSize) {
        this.bottomSpacing = bottomSpacing;
        this.edgeSpacing = edgeSpacing;
        this.totalWidth = totalWidth;
        this.fullSpanBottomSpacing = fullSpanBottomSpacing;
        this.fullSpanSize = fullSpanSize;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);

        GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) view.getLayoutParams();

        // Reading the span size from the lookup requires the parent to use a GridLayoutManager.
        int spanSize = ((GridLayoutManager) parent.getLayoutManager()).getSpanSizeLookup().getSpanSize(position);
        if (spanSize != fullSpanSize) {
            if (spanSize == 2) {
                // Index 0 is treated as the left half and index 2 as the right half, as in a
                // four-span grid; a two-span item starting at any other index gets no side offsets
                // but still the bottom one.
                if (layoutParams.getSpanIndex() == 0) {
                    outRect.left = edgeSpacing;
                    outRect.right = totalWidth / 2;
                } else if ((layoutParams.getSpanIndex() == 2)) {
                    outRect.left = totalWidth / 2;
                    outRect.right = edgeSpacing;
                }
                outRect.bottom = fullSpanBottomSpacing;
            } else {
                outRect.bottom = bottomSpacing;
            }
        }
    }
}
