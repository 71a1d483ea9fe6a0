/*
 * Declares an image-loading abstraction with separate Fragment and Context setup calls. Its two
 * load calls each take a Fragment, a file path, a target ImageView and options.
 */
package image.loader;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

public interface ImageLoader {
    void initFragment(@NonNull Fragment fragment);
    void initContext(@NonNull Context context);
    void loadImage(@NonNull Fragment fragment, @NonNull String filePath, ImageView imageView, @NonNull ImageOptions options);
    void loadThumbnail(@NonNull Fragment fragment, @NonNull String filePath, ImageView imageView, @NonNull ImageOptions options);
}
