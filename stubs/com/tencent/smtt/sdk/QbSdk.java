package com.tencent.smtt.sdk;

import android.content.Context;

/**
 * Stand-in for the X5 (TBS) SDK set-up: there is no X5 core to load, so the system web view is used
 * and the callback hears at once that the core is ready and the X5 view is not.
 */
public class QbSdk {

    /**
     * Unlike the real SDK, this ignores context entirely.
     */
    public static void initX5Environment(Context context, PreInitCallback callback) {
        callback.onCoreInitFinished();
        callback.onViewInitFinished(false);
    }

    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean x5Loaded);
    }
}
