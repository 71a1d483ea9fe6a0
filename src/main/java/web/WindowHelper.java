/*
 * Sets three window properties of the given activity in one call: a translucent pixel format,
 * hardware acceleration, and layout resizing when the soft keyboard opens.
 */
package web;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.view.WindowManager;

/**
 * Window set-up of a screen showing a web view: hardware accelerated, translucent format (as video
 * and canvas content in pages need), and the page resized above the soft keyboard.
 */
public class WindowHelper {

    public static void setup(Activity activity) {
        activity.getWindow().setFormat(PixelFormat.TRANSLUCENT);
        // Passing the flag as both value and mask changes only that bit and leaves the other
        // window flags untouched.
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }
}
