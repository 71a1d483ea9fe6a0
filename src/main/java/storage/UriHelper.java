/*
 * Builds tree URIs for two shared-storage folders on the primary volume. It checks whether the app
 * still holds a persisted read grant on each by comparing each built URI's text with the granted
 * ones. The folder paths come from StringDecoder, and SavedFolder is the saved folder as a plain
 * File under external storage.
 */
package storage;

import android.content.UriPermission;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;

import com.calrivan.full.App;

import java.io.File;

import app.resources.StringDecoder;

// Tree URIs of the shared-storage folders the user grants through the system folder picker,
// and whether the app still holds the persisted permission on them.
public class UriHelper {
    // Android's external storage documents provider and its primary volume
    private static final String AUTHORITY = "com.android.externalstorage.documents";
    private static final String PRIMARY = "primary:";
    private static final String savedPath = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String mediaPath = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static File SavedFolder = new File(Environment.getExternalStorageDirectory(), savedPath);

    public static String treeUriBase() {
        // buildTreeDocumentUri percent-encodes the colon of "primary:". Callers append the folder
        // path encoded by Uri.encode, which also encodes '/'.
        return DocumentsContract.buildTreeDocumentUri(AUTHORITY, PRIMARY).toString();
    }

    public String treeUriSuffix() {
        return Uri.encode(savedPath);
    }

    public static String getSavedTreeUri() {
        return treeUriBase() + new UriHelper().treeUriSuffix();
    }

    public static String rootTreeUri() {
        return treeUriBase() + Uri.encode(mediaPath);
    }

    public static boolean hasSavedTreeAccess() {
        return hasTreeAccess(getSavedTreeUri());
    }

    public static boolean hasMediaTreeAccess() {
        return hasTreeAccess(rootTreeUri());
    }

    private static boolean hasTreeAccess(String treeUri) {
        for (UriPermission permission : App.getInstance().getContentResolver().getPersistedUriPermissions()) {
            // An exact text match is required, so a differently encoded path or a grant without
            // read access counts as no access.
            if (permission.isReadPermission() && permission.getUri().toString().equals(treeUri)) {
                return true;
            }
        }
        return false;
    }
}
