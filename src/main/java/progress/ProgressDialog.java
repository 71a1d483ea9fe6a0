package progress;

import android.content.Context;

import app.dialog.LoadingDialog;

/**
 * The message dialog shown while a previewed file is recovered or deleted: {@link LoadingDialog} under the
 * name FilePreviewActivity uses, which sets its message with setMessage.
 */
public class ProgressDialog extends LoadingDialog {

    public ProgressDialog(Context context) {
        super(context);
    }

    public void setMessage(String message) {
        showMessage(message);
    }
}
