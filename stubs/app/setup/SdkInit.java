package app.setup;

import android.content.Context;

/**
 * Stand-in for the install/channel set-up SDK, which can't be had here: it keeps the application
 * context for {@link SetupHelper} and starts nothing.
 */
public final class SdkInit {

    static Context context;

    private SdkInit() {
    }

    public static void initSdk(Context appContext) {
        context = appContext.getApplicationContext();
    }
}
