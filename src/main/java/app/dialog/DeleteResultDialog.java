/*
 * Reports the outcome of a delete in a centered dialog with a single done button. setMessage both
 * shows the dialog and fills in its text. The DeleteResultListener is optional and is set
 * separately through setListener.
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

public class DeleteResultDialog extends Dialog implements View.OnClickListener {

    private Context context;

    private TextView messageView;

    private DeleteResultListener listener;

    public DeleteResultDialog(Context context) {
        super(context, R.style.DialogTheme);

        this.context = context;
    }

    /**
     * Showing first matters: on the first call, show runs onCreate, which assigns messageView
     * before the text is set.
     */
    public void setMessage(String message) {
        super.show();
        messageView.setText(message);
    }

    public void setListener(DeleteResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        dismiss();

        // The null check lets the dialog work without setListener ever being called; in that case
        // done only dismisses the dialog.
        if (listener != null && v.getId() == R.id.done) {
            listener.onDone();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View dialogView = View.inflate(context, R.layout.dialog_delete_result, null);

        messageView = dialogView.findViewById(R.id.text);

        dialogView.findViewById(R.id.done).setOnClickListener(this);

        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawable(new ColorDrawable(0));

        setContentView(dialogView);
    }

    public interface DeleteResultListener {
        void onDone();
    }
}
