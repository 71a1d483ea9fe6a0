/*
 * Popup that shows how far a scan has got and which path it is reading, and forwards a tap on its
 * stop button to a listener. The owner pushes progress and path in while the scan runs; the popup
 * itself starts and stops nothing.
 */
package progress;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.Ruanmengdashi.R;

/**
 * Scan progress popup: the progress of a running scan, the path being read and a stop button.
 */
public class ProgressDisplay extends PopupWindow implements View.OnClickListener {

    private final ProgressBar progressBar;
    private final TextView pathView;
    private ProgressListener listener;

    public ProgressDisplay(Context context) {
        super(context);
        View rootView = LayoutInflater.from(context).inflate(R.layout.popup_scan_progress, null);
        // The layout must contain the progress, path and stop ids; a missing stop view throws
        // NullPointerException at once.
        progressBar = rootView.findViewById(R.id.progress);
        pathView = rootView.findViewById(R.id.path);
        rootView.findViewById(R.id.stop).setOnClickListener(this);
        setContentView(rootView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setListener(ProgressListener listener) {
        this.listener = listener;
    }

    // progress in percent
    public void setProgress(float progress) {
        // The cast drops the fraction, so 45.9 shows as 45.
        progressBar.setProgress((int) progress);
    }

    public void setPath(String path) {
        pathView.setText(path);
    }

    @Override
    public void onClick(View v) {
        // With no listener set, a tap on stop is ignored.
        if (listener != null) {
            listener.onStopScan();
        }
    }

    public interface ProgressListener {
        void onStopScan();
    }
}
