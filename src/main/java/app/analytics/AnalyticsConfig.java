/*
 * Package-visible static settings. Only appKey decides isConfigured, so configure can set channel
 * and logging at any time without enabling tracking.
 */
package app.analytics;

import android.content.Context;

/**
 * The analytics settings, set once the user has accepted the privacy agreement; until then no event
 * is recorded.
 */
public final class AnalyticsConfig {

    static String appKey;
    static String channel;
    static boolean logEnabled;

    private AnalyticsConfig() {
    }

    public static void setAppKey(Context context, String key) {
        appKey = key;
    }

    public static void configure(Context context, String channelName, boolean enableLog) {
        channel = channelName;
        logEnabled = enableLog;
    }

    /**
     * A null key means not configured; any non-null key enables AnalyticsTracker.
     */
    public static boolean isConfigured() {
        return appKey != null;
    }
}
