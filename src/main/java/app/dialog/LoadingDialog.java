/*
 * Shows a fixed-size, centered loading indicator with a message line that outside touches and the
 * normal cancel path cannot close. Everything is built in the constructor instead of onCreate, so
 * messageView is ready before the first show. showMessage shows the dialog and updates the text. A
 * release of the back key is routed through handleKeyEvent, which dismisses the dialog and
 * notifies the CancelListener.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.Ruanmengdashi.R;

public class LoadingDialog extends Dialog {

    private CancelListener listener;

    private TextView messageView;

    public LoadingDialog(Context context) {
        // The no-op lambda means handleKeyEvent can call the listener without a null check when
        // the caller wants no callback.
        this(context, () -> { });
    }

    public LoadingDialog(Context context, CancelListener listener) {
        super(context);

        this.listener = listener;

        View loadingLayout = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);

        this.messageView = loadingLayout.findViewById(R.id.textView);

        setContentView(loadingLayout);

        // Because the dialog is not cancelable, the back key does not close it by default; the key
        // listener below supplies that behavior itself.
        setCancelable(false);

        setOnKeyListener((dialog, keyCode, event) -> handleKeyEvent(dialog, keyCode, event));

        setCanceledOnTouchOutside(false);

        Window window = getWindow();

        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Width and height come from dimension resources converted to whole pixels for the current
        // density, and the setAttributes call below applies them.
        layoutParams.width = context.getResources().getDimensionPixelSize(R.dimen.loading_dialog_width);
        layoutParams.height = context.getResources().getDimensionPixelSize(R.dimen.loading_dialog_height);

        window.setGravity(Gravity.CENTER);
        window.setAttributes(layoutParams);
        window.setBackgroundDrawable(new ColorDrawable());
        window.setWindowAnimations(R.style.PopWindowAnimStyle);
    }

    public void showMessage(String message) {
        show();
        messageView.setText(message);
    }

    // Releasing the back key dismisses the dialog and notifies the listener
    public boolean handleKeyEvent(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Matching only a key-up with no repeats means one press gives one dismiss and one
        // onCancel; key-down events and other keys return false and get the default handling.
        if (event.getAction() == KeyEvent.ACTION_UP && event.getRepeatCount() == 0 && keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
            listener.onCancel();
            return true;
        }

        return false;
    }

    public interface CancelListener {
        void onCancel();
    }
}
