/*
 * Asks the user to confirm closing a payment for one service type. The message is built once in
 * the constructor by filling a decoded format string with the service name, so serviceType must be
 * non-null. Done calls the listener and then records an analytics event, while Cancel only
 * dismisses the dialog.
 */
package app.dialogs;

import app.resources.StringDecoder;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.Ruanmengdashi.R;
import com.calrivan.full.entities.ServiceType;
import analytics.AnalyticsTracker;

public class PayCloseDialog extends Dialog implements View.OnClickListener {

    private PayCloseListener listener;
    private Context context;
    private String message;

    public PayCloseDialog(@NonNull Context context, ServiceType serviceType, PayCloseListener listener) {
        super(context, R.style.DialogTheme);
        this.context = context;
        // Formatted now rather than in onCreate, so later changes to the service type do not
        // change the shown text.
        this.message = String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), serviceType.serviceName());
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        dismiss();
        // Only done reaches the listener; cancel falls through after the dismiss. The analytics
        // event is sent after onConfirm returns.
        if (v.getId() == R.id.done) {
            listener.onConfirm();
            AnalyticsTracker.trackEvent(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        @SuppressLint("InflateParams") View view = View.inflate(context, R.layout.dialog_pay_close, null);
        TextView textView = view.findViewById(R.id.text);
        textView.setText(message);
        view.findViewById(R.id.cancel).setOnClickListener(this);
        view.findViewById(R.id.done).setOnClickListener(this);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        // Transparent, so the layout's own background forms the visible box.
        window.setBackgroundDrawable(new ColorDrawable(0));
        setContentView(view);
    }

    public interface PayCloseListener {
        void onConfirm();
    }
}
