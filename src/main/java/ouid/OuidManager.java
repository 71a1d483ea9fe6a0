/*
 * Static entry point for reading an identifier through the shared IdentifierClient instance. init
 * must run first: it caches the support flag and marks SdkState initialized. Both getters throw
 * until init has run.
 */
package ouid;

import android.content.Context;

import identifier.IdentifierClient;
import identifier.SdkState;

public class OuidManager {

    public static void init(Context context) {
        // The application context is passed on, so the client never receives the caller's
        // Activity.
        SdkState.supported = IdentifierClient.Holder.INSTANCE.isSupported(context.getApplicationContext());
        SdkState.initialized = true;
    }

    public static String getOuid(Context context) {
        if (! SdkState.initialized) {
            throw new RuntimeException("SDK Need Init First!");
        }

        // Unlike isSupported, this queries the client on every call instead of reading a cached
        // value.
        return IdentifierClient.Holder.INSTANCE.getId(context.getApplicationContext(), "OUID");
    }

    public static boolean isSupported() {
        if (! SdkState.initialized) {
            throw new RuntimeException("SDK Need Init First!");
        }

        return SdkState.supported;
    }
}
