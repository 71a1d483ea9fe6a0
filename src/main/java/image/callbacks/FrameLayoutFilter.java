/*
 * Declares a predicate that returns true or false for a given FrameLayout.
 */
package image.callbacks;

import android.widget.FrameLayout;

public interface FrameLayoutFilter {
    boolean test(FrameLayout imageThumbnail);
}
