package core;

import android.util.Log;

/** Stand-in for Bugly's logger, over android.util.Log. */
public class Logger {
    public static void info(String message) {
        Log.i("Bugly", message);
    }

    /** Logs the error with its stack trace and says so. */
    public static boolean error(Throwable e) {
        Log.w("Bugly", e);
        return true;
    }
}
