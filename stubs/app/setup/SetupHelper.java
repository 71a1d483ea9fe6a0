package app.setup;

import android.content.Context;

/**
 * Stand-in for the install/channel set-up SDK, which can't be had here: it holds no install data, so
 * it reports an error (after SdkInit) and never a channel.
 */
public final class SetupHelper {

    private SetupHelper() {
    }

    public static void startSetup(Context context, SetupCallback callback) {
        callback.onError(new IllegalStateException(SdkInit.context == null ? "SDK not initialised" : "no install data"));
    }
}
