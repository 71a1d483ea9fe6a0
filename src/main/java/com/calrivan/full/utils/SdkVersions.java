/*
 * Static checks. One reads a stored int under a decoded key and counts any non-zero value as
 * granted, so the default of 0 means false. The other two compare the device SDK level with fixed
 * API levels.
 */
package com.calrivan.full.utils;

import android.os.Build;

import com.calrivan.full.App;

public class SdkVersions {

    /**
     * 判断需要的权限授予情况
     */
    public static boolean isPermissionGranted() {
        return AppPreferences.getInstance().getInt2(
                App.getInstance(),
                app.resources.StringDecoder.decode(new byte[]{}, new byte[]{}),
                0
        ) != 0;
    }

    /**
     * Android 12L检测
     */
    public static boolean isApi32OrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S_V2;
    }

    /**
     * Android 10检测
     */
    public static boolean isApi29OrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }
}
