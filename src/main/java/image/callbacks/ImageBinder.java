/*
 * Declares a callback that binds a position and a possibly null item to a non-null ImageView.
 */
package image.callbacks;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface ImageBinder {
    void onBindImage(int position, @Nullable Object item, @NonNull ImageView imageView);
}
