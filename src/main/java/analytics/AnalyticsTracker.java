/*
 * Static entry points that all forward to logEvent. logEvent drops the event unless analytics is
 * configured and the App instance exists. Otherwise it writes every field plus the time since
 * begin() to the debug log and sends only the event name to the analytics SDK. beginTime is shared
 * static state, so calling begin() resets the timer for every later event.
 */
package analytics;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.calrivan.full.App;
import com.umeng.analytics.MobclickAgent;

import app.analytics.AnalyticsConfig;

/**
 * Records the app's events (name, target, action, label) with the analytics SDK, once analytics is
 * configured (the user accepted the privacy agreement).
 */
public final class AnalyticsTracker {

    private static final String TAG = "AnalyticsTracker";
    /**
     * Stays 0 until begin() is first called; logEvent then reports an elapsed time of 0 rather
     * than the whole uptime.
     */
    private static long beginTime;

    private AnalyticsTracker() {
    }

    /** Marks the start of a timed step; the next events carry the time since. */
    public static void begin() {
        beginTime = SystemClock.elapsedRealtime();
    }

    /**
     * The three entry points behave the same: each passes its label as logEvent's detail and an
     * empty label.
     */
    public static void track(String event, String target, String action, String label) {
        logEvent(event, target, action, label, "");
    }

    public static void trackEvent(String event, String target, String action, String label) {
        logEvent(event, target, action, label, "");
    }

    public static void report(String event, String target, String action, String label) {
        logEvent(event, target, action, label, "");
    }

    public static void logEvent(String event, String target, String action, String detail, String label) {
        if (!AnalyticsConfig.isConfigured() || App.getInstance() == null) {
            return;
        }
        // Example: begin() at 5000 ms and an event at 5750 ms logs an elapsed time of 750.
        long elapsed = beginTime == 0 ? 0 : SystemClock.elapsedRealtime() - beginTime;
        Log.d(TAG, TextUtils.join("|", new Object[]{event, target, action, detail, label, elapsed}));
        // Only the event name reaches the SDK; target, action, detail, label and elapsed time
        // appear only in the log line above.
        MobclickAgent.onEvent(App.getInstance(), event);
    }
}
