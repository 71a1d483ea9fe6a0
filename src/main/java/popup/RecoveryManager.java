package popup;

import android.content.Context;

import app.dialog.LoadingDialog;

/**
 * The message dialog shown while files are recovered or deleted: {@link LoadingDialog} under the name
 * FilesActivityV uses.
 */
public class RecoveryManager extends LoadingDialog {

    public RecoveryManager(Context context) {
        super(context);
    }
}
