/*
 * Asks whether to close the file view for a recovery type, in a centered dialog. The message is
 * formatted once in the constructor from a decoded pattern and the type's service name. onCreate
 * then places that message into the inflated layout. The cancel and done buttons both dismiss the
 * dialog, and only done calls FilesCloseListener.onClose.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.Ruanmengdashi.R;
import com.allatix.android.library.silver.entities.RecoveryType;

public class FilesCloseDialog extends Dialog implements View.OnClickListener {

    private Context context;

    private String message;

    private FilesCloseListener listener;

    public FilesCloseDialog(Context context, RecoveryType recoveryType, FilesCloseListener listener) {
        super(context, R.style.DialogTheme);

        this.context = context;

        // The service name is the only argument passed to the decoded pattern, and recoveryType
        // itself is not kept after construction.
        this.message = String.format(app.resources.StringDecoder.decode(new byte[]{}, new byte[]{}), recoveryType.serviceName());

        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        dismiss();

        // After dismissing, cancel falls through without a callback, so only done reaches the
        // listener, which must be non-null.
        if (v.getId() == R.id.done) {
            listener.onClose();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View dialogView = View.inflate(context, R.layout.dialog_files_close, null);

        TextView textView = dialogView.findViewById(R.id.text);
        textView.setText(message);

        dialogView.findViewById(R.id.cancel).setOnClickListener(this);
        dialogView.findViewById(R.id.done).setOnClickListener(this);

        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawable(new ColorDrawable(0));

        setContentView(dialogView);
    }

    public interface FilesCloseListener {
        void onClose();
    }
}
