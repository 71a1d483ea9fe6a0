/*
 * Static readers of two device identifiers; neither caches its result, so each call queries the
 * system again.
 */
package app.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * The ids this device reports at login: its Android id and its hardware serial where readable.
 */
public final class DeviceIds {

    private DeviceIds() {
    }

    public static String getPrimaryId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getSecondaryId(Context context) {
        // From API 26 the serial needs a permission; without it getSerial throws SecurityException
        // and Build.UNKNOWN is returned instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                return Build.getSerial();
            } catch (SecurityException e) {
                return Build.UNKNOWN;
            }
        }
        // Before API 26 the serial is read from the Build.SERIAL field.
        return Build.SERIAL;
    }
}
