/*
 * Forwards screen resume and pause events to the Umeng analytics agent. Each trackStart should be
 * matched by a trackPause for the same context.
 */
package lifecycle;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * Tells the analytics SDK when a screen starts and pauses.
 */
public final class LifecycleTracker {

    private LifecycleTracker() {
    }

    public static void trackStart(Context context) {
        MobclickAgent.onResume(context);
    }

    public static void trackPause(Context context) {
        MobclickAgent.onPause(context);
    }
}
