/*
 * Loads the server base URL from a string resource on first use and caches it for the life of the
 * process.
 */
package config;

import com.Ruanmengdashi.R;
import com.calrivan.full.App;

/**
 * The app's settings from its resources, read once: the server's base address.
 */
public final class AppConfig {

    private static String baseUrl;

    private AppConfig() {
    }

    public static synchronized void init() {
        // Without an App instance the value stays null and getBaseUrl returns null; the next call
        // tries again. Once set, the value is never read again.
        if (baseUrl == null && App.getInstance() != null) {
            baseUrl = App.getInstance().getString(R.string.server_base_url);
        }
    }

    public static String getBaseUrl() {
        init();
        return baseUrl;
    }
}
