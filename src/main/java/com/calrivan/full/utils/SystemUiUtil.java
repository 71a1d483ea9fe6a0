/*
 * Sets each screen's status bar colour, its icon shade and whether content lays out beneath it.
 * All of these go through one private helper that writes the window's system UI flags in a single
 * call.
 */
package com.calrivan.full.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;

// Status bar look of the screens: dark bar with light icons, light bar with dark icons,
// or a transparent bar over the page's own header.
public class SystemUiUtil {

    public static void setDarkStatusBar(Activity activity) {
        setStatusBar(activity, Color.BLACK, false, false);
    }

    public static void setLightStatusBar(Activity activity) {
        setStatusBar(activity, Color.WHITE, true, false);
    }

    // home tab: the header shows under the status bar
    public static void applyHomePageStyle(Activity activity) {
        setStatusBar(activity, Color.TRANSPARENT, false, true);
    }

    // my tab: the header shows under the status bar
    public static void applyMyPageStyle(Activity activity) {
        setStatusBar(activity, Color.TRANSPARENT, false, true);
    }

    // cases tab
    public static void applyCasesPageStyle(Activity activity) {
        setLightStatusBar(activity);
    }

    // restored tab
    public static void applyRestoredPageStyle(Activity activity) {
        setLightStatusBar(activity);
    }

    private static void setStatusBar(Activity activity, int color, boolean darkIcons, boolean underBar) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        window.setStatusBarColor(color);
        // setSystemUiVisibility replaces all flags. Because SYSTEM_UI_FLAG_VISIBLE is 0, a style
        // that is not under the bar also clears the layout flags an earlier home or my style set.
        int flags = underBar ? View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE : View.SYSTEM_UI_FLAG_VISIBLE;
        // The light-status-bar flag exists only from Android M (API 23). Below that, dark icons
        // are never requested and the white bar keeps the default icon shade.
        if (darkIcons && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        window.getDecorView().setSystemUiVisibility(flags);
    }
}
