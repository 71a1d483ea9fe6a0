package identifier;

import android.content.Context;

/**
 * Stand-in for the phone makers' device-identifier SDK, which can't be had here: no identifier
 * service is present, so it reports itself unsupported and gives no identifier.
 */
public class IdentifierClient {

    public static final class Holder {
        public static final IdentifierClient INSTANCE = new IdentifierClient();
    }

    public boolean isSupported(Context context) {
        return false;
    }

    public String getId(Context context, String type) {
        return null;
    }
}
