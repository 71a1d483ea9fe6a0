/*
 * Asks the user to confirm deleting a number of recovered items, centered on screen. Callers show
 * it through showDeleteCount, which builds the sentence from a count and the type's unit and
 * service name. The cancel and done buttons both dismiss the dialog, and only done calls
 * DeleteConfirmListener.onConfirm.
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
import com.allatix.android.library.silver.entities.IRecoveryMultiFileDialog;
import com.allatix.android.library.silver.entities.RecoveryType;

public class DeleteConfirmDialog extends Dialog implements View.OnClickListener {

    private Context context;

    private TextView messageView;

    private DeleteConfirmListener listener;

    IRecoveryMultiFileDialog recoveryDialog;

    public DeleteConfirmDialog(Context context, DeleteConfirmListener listener) {
        super(context, R.style.DialogTheme);

        this.context = context;
        this.listener = listener;
    }

    public DeleteConfirmDialog(Context context, DeleteConfirmListener listener, IRecoveryMultiFileDialog recoveryDialog) {
        super(context, R.style.DialogTheme);

        this.context = context;
        this.listener = listener;
        this.recoveryDialog = recoveryDialog;
    }

    /**
     * super.show() must come before setText, because the first show runs onCreate, which is where
     * messageView is assigned. For example, a count of 3 yields the decoded prefix, then 3, then
     * the type's unit and service name, then a decoded suffix.
     */
    public void showDeleteCount(RecoveryType type, int count) {
        super.show();

        String message = app.resources.StringDecoder.decode(new byte[]{}, new byte[]{}) + count + type.unit() + type.serviceName() + app.resources.StringDecoder.decode(new byte[]{}, new byte[]{});
        messageView.setText(message);
    }

    @Override
    public void onClick(View v) {
        dismiss();

        if (v.getId() == R.id.done) {
            // The listener is called without a null check, so both constructors need a non-null
            // one for done to work.
            listener.onConfirm();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View dialogView = View.inflate(context, R.layout.dialog_delete_confirm, null);

        // Kept in a field so showDeleteCount can change the text on later shows; onCreate runs
        // only once, so the layout is not inflated again.
        messageView = dialogView.findViewById(R.id.text);

        dialogView.findViewById(R.id.cancel).setOnClickListener(this);
        dialogView.findViewById(R.id.done).setOnClickListener(this);

        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawable(new ColorDrawable(0));

        setContentView(dialogView);
    }

    public interface DeleteConfirmListener {
        void onConfirm();
    }
}
