/*
 * Forwards to a fresh ApiClient's getClientId, so it returns the saved login's device id or an
 * empty string.
 */
package api;

import android.content.Context;

/**
 * This device as the server knows it, from the saved login.
 */
public class DeviceInfo {

    private final Context context;

    public DeviceInfo(Context context) {
        this.context = context;
    }

    public String getDeviceId() {
        return new ApiClient(context).getClientId();
    }
}
