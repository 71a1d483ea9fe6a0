/*
 * Declares a callback that returns a View for a layout resource id.
 */
package image.callbacks;

import android.view.View;

public interface ViewProvider {
    View getView(int layoutRes);
}
