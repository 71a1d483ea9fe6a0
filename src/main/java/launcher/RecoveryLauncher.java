/*
 * Starts the file list, restored files and Weixin screens with the same set of extras, and builds
 * intents for the pay screen. Each launch records its pay screen class in a static field.
 * createIntent later prefers that class over the name it is passed, so a pay intent points at the
 * pay screen of the most recent launch in this process.
 */
package launcher;

import app.resources.StringDecoder;

import android.app.Activity;
import android.content.Intent;

import com.allatix.android.library.silver.entities.RecoveryType;
import com.allatix.android.library.silver.ui.files.RestoredActivity;
import com.allatix.android.library.silver.ui.files.v.FilesActivityV;
import com.allatix.android.library.silver.ui.weixin.WeixinFriendsActivity;

/**
 * Opens the recovery screens: the file list of a recovery type, its recovered files, the Weixin screens,
 * and (for those screens) the app's pay screen, whose class they are given by name.
 */
public class RecoveryLauncher {

    // the pay screen of the last launch: the screens' extras can lose its name (hidden keys are one key)
    private static Class<?> payScreen;

    public static void launch(Activity activity, RecoveryType recoveryType, String serviceName, boolean available,
                              Class<?> payActivity, String appName, String hint) {
        // Starts the file list screen (FilesActivityV) at once; the other two launch methods
        // differ only in the target screen.
        activity.startActivity(screenIntent(activity, FilesActivityV.class, recoveryType, serviceName, available,
                payActivity, appName, hint));
    }

    public static void launchRestored(Activity activity, RecoveryType recoveryType, String serviceName, boolean available,
                                      Class<?> payActivity, String appName, String hint) {
        activity.startActivity(screenIntent(activity, RestoredActivity.class, recoveryType, serviceName, available,
                payActivity, appName, hint));
    }

    public static void launchWeixin(Activity activity, RecoveryType recoveryType, String serviceName, boolean available,
                                    Class<?> payActivity, String appName, String hint) {
        activity.startActivity(screenIntent(activity, WeixinFriendsActivity.class, recoveryType, serviceName, available,
                payActivity, appName, hint));
    }

    // the recovery type goes last: the screens read it first and need it
    private static Intent screenIntent(Activity activity, Class<?> screen, RecoveryType recoveryType, String serviceName,
                                       boolean available, Class<?> payActivity, String appName, String hint) {
        // Set before any extra is written and kept for the life of the process. A new process
        // starts with null, and createIntent then falls back to its argument.
        payScreen = payActivity;
        Intent intent = new Intent(activity, screen);
        intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), available);
        intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), serviceName);
        // payActivity and recoveryType must be non-null, or getName() and name() throw
        // NullPointerException.
        intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), payActivity.getName());
        intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), appName);
        intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), hint);
        intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), recoveryType.name());
        return intent;
    }

    /** The pay screen for a service, from a screen opened above. */
    public static Intent launch(Activity activity, String serviceName, String payActivity) {
        // The argument order differs from createIntent: here serviceName comes before payActivity,
        // and the two are swapped on the way through.
        return createIntent(activity, payActivity, serviceName);
    }

    public static Intent createIntent(Activity activity, String payActivity, String serviceName) {
        Intent intent = new Intent();
        // setClassName with a Context resolves the class name in this app's own package.
        intent.setClassName(activity, payScreen != null ? payScreen.getName() : payActivity);
        intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), serviceName);
        return intent;
    }

    public static Intent buildIntent(Activity activity, String payActivity, String serviceName) {
        // Same as createIntent: it returns the intent without starting it.
        return createIntent(activity, payActivity, serviceName);
    }
}
