/*
 * Shows a confirmation for stopping a scan, anchored to the bottom of the screen. The layout and
 * window setup run in onCreate on the first show. Each button press dismisses the dialog before
 * anything else happens. Only the stop button reaches the StopScanListener; cancel just closes it.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.Ruanmengdashi.R;

public class ConfirmStopScanDialog extends Dialog implements View.OnClickListener {

    private Context context;

    private StopScanListener listener;

    /**
     * The listener is stored as given and called without a null check, so it must be non-null
     * whenever the stop button can be pressed.
     */
    public ConfirmStopScanDialog(Context context, StopScanListener listener) {
        super(context, R.style.DialogTheme);

        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Dismissing comes first for both buttons, so the listener runs after the dialog has
        // already been asked to close.
        dismiss();

        if (v.getId() == R.id.stop) {
            listener.onConfirmStop();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View dialogView = View.inflate(context, R.layout.dialog_confirm_stop_scan, null);

        dialogView.findViewById(R.id.cancel).setOnClickListener(this);
        dialogView.findViewById(R.id.stop).setOnClickListener(this);

        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setWindowAnimations(R.style.share_animation);

        WindowManager.LayoutParams params = window.getAttributes();

        // The metrics are read from the window's own display so the offset below scales with
        // device width; for example, a screen 1080 px wide gives params.y of 108.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        window.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        // Lift the dialog off the bottom edge by a tenth of the screen width
        params.y = (int) (displaymetrics.widthPixels * 0.1);

        setContentView(dialogView);
    }

    public interface StopScanListener {
        void onConfirmStop();
    }
}
