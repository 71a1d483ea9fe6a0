/*
 * Presents a centered prompt, which cannot be cancelled, whose text names the chosen
 * RecoveryType's service and offers to open VIP through a VipDialog.VipListener. The text is built
 * in onCreate from decoded fragments placed around the service name. The close and openVip buttons
 * both dismiss the dialog. Only openVip calls the listener and then records an analytics event
 * tagged with the type's enum name.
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

import analytics.AnalyticsTracker;
import com.Ruanmengdashi.R;
import com.allatix.android.library.silver.entities.RecoveryType;

public class DeepVipDialog extends Dialog implements View.OnClickListener {

    private Context context;

    private VipDialog.VipListener listener;

    private RecoveryType recoveryType;

    /**
     * recoveryType is read both when the text is built and when tracking, so it must be non-null
     * before the dialog is first shown.
     */
    public DeepVipDialog(Context context, RecoveryType recoveryType, VipDialog.VipListener listener) {
        super(context, R.style.DialogTheme);

        this.context = context;
        this.recoveryType = recoveryType;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        dismiss();

        if (v.getId() == R.id.openVip) {
            // The listener runs before the tracking call, so an exception thrown from onOpenVip
            // means the event is not recorded.
            listener.onOpenVip();

            AnalyticsTracker.track(app.resources.StringDecoder.decode(new byte[]{}, new byte[]{}), recoveryType.name(), app.resources.StringDecoder.decode(new byte[]{}, new byte[]{}), app.resources.StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View dialogView = View.inflate(context, R.layout.dialog_deep, null);

        // The message interleaves decoded strings with the service name twice: a prefix, the name,
        // a middle piece, the name again, then a suffix.
        StringBuilder message = new StringBuilder(app.resources.StringDecoder.decode(new byte[]{}, new byte[]{}));
        message.append(recoveryType.serviceName()).append(app.resources.StringDecoder.decode(new byte[]{}, new byte[]{}));
        message.append(recoveryType.serviceName()).append(app.resources.StringDecoder.decode(new byte[]{}, new byte[]{}));
        TextView textView = dialogView.findViewById(R.id.text);
        textView.setText(message);

        dialogView.findViewById(R.id.close).setOnClickListener(this);
        dialogView.findViewById(R.id.openVip).setOnClickListener(this);

        // With both cancel paths turned off, the back key and taps outside do nothing, leaving the
        // two buttons as the only way to close the dialog.
        setCancelable(false);

        setCanceledOnTouchOutside(false);

        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawable(new ColorDrawable(0));

        setContentView(dialogView);
    }
}
