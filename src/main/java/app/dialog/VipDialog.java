/*
 * Offers to open VIP in a centered dialog with cancel and open buttons that cannot otherwise be
 * cancelled. The layout is inflated in onCreate on the first show. Both buttons dismiss the
 * dialog, and only open calls VipListener.onOpenVip, the same listener type DeepVipDialog accepts.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;

import com.Ruanmengdashi.R;

public class VipDialog extends Dialog implements View.OnClickListener {

    private Context context;

    private VipListener listener;

    public VipDialog(Context context, VipListener listener) {
        super(context, R.style.DialogTheme);

        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Dismissal happens for either button before the listener runs, and the listener must be
        // non-null for open to work.
        dismiss();

        if (v.getId() == R.id.open) {
            listener.onOpenVip();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View dialogView = View.inflate(context, R.layout.s_dialog_vip, null);

        dialogView.findViewById(R.id.cancel).setOnClickListener(this);
        dialogView.findViewById(R.id.open).setOnClickListener(this);

        // Turning off both cancel paths keeps the dialog on screen until one of the two buttons is
        // pressed.
        setCancelable(false);

        setCanceledOnTouchOutside(false);

        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawable(new ColorDrawable(0));

        setContentView(dialogView);
    }

    public interface VipListener {
        void onOpenVip();
    }
}
