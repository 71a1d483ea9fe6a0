/*
 * Confirms a finished restore with a centered dialog that offers cancel and done. setMessage shows
 * the dialog and then fills the text view that onCreate looked up. Both buttons dismiss the
 * dialog, and only done calls RestoredListener.onDone.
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

public class RestoredDialog extends Dialog implements View.OnClickListener {

    private Context context;

    private TextView messageView;

    private RestoredListener listener;

    public RestoredDialog(Context context, RestoredListener listener) {
        super(context, R.style.DialogTheme);

        this.context = context;
        this.listener = listener;
    }

    /**
     * The show must come before setText, because the first show triggers onCreate, which is where
     * messageView is assigned.
     */
    public void setMessage(String message) {
        super.show();

        messageView.setText(message);
    }

    @Override
    public void onClick(View v) {
        dismiss();

        // The constructor's listener is called without a null check, so it must be non-null for
        // done to work.
        if (v.getId() == R.id.done) {
            listener.onDone();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View dialogView = View.inflate(context, R.layout.dialog_restored, null);

        messageView = dialogView.findViewById(R.id.text);

        dialogView.findViewById(R.id.cancel).setOnClickListener(this);
        dialogView.findViewById(R.id.done).setOnClickListener(this);

        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawable(new ColorDrawable(0));

        setContentView(dialogView);
    }

    public interface RestoredListener {
        void onDone();
    }
}
