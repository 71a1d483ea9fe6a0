/*
 * Sizes a view so an image fills as much of a parent as it can without distortion.
 */
package com.allatix.android.library.silver.utils;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class ViewUtil {

    // Size of an image of imageWidth x imageHeight fitted (aspect kept) and centred in layout,
    // for a view placed in that FrameLayout.
    public static FrameLayout.LayoutParams getZoomLayoutParams(View layout, Integer imageWidth, Integer imageHeight) {
        int width = layout.getWidth();
        int height = layout.getHeight();
        // Any unknown or non-positive size falls back to filling the parent, for example before
        // layout when getWidth() is 0.
        if (imageWidth == null || imageHeight == null || imageWidth <= 0 || imageHeight <= 0 || width <= 0 || height <= 0) {
            return new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        }
        // The smaller ratio makes the tighter side fit. A 1080x1920 layout and a 4000x3000 image
        // give min(0.27, 0.64) = 0.27, so the view is 1080x810.
        float scale = Math.min((float) width / imageWidth, (float) height / imageHeight);
        return new FrameLayout.LayoutParams(Math.round(imageWidth * scale), Math.round(imageHeight * scale), Gravity.CENTER);
    }
}
