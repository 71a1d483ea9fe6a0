package progress;

import android.content.Context;

/**
 * The message dialog shown while recovered files are exported or deleted: {@link app.dialog.LoadingDialog}
 * under the name RestoredActivity uses.
 */
public class LoadingDialog extends app.dialog.LoadingDialog {

    public LoadingDialog(Context context) {
        super(context);
    }
}
