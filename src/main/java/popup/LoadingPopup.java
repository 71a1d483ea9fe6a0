/*
 * A full-screen, transparent overlay that shows a single message line while work is in progress.
 * showLoading opens it over the anchor's window only when it is not already open. It sets the
 * message text on every call, so repeated calls keep one window and refresh the text.
 */
package popup;

import app.resources.StringDecoder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.Ruanmengdashi.R;

public class LoadingPopup extends PopupWindow {

    /**
     * The anchor only supplies the window token for showAtLocation; the popup is not positioned
     * relative to it.
     */
    private View anchorView;
    private TextView messageView;

    public LoadingPopup(Context context, View anchorView) {
        super(context);
        this.anchorView = anchorView;

        View rootView = LayoutInflater.from(context).inflate(R.layout.popup_loading, null);
        messageView = rootView.findViewById(R.id.textView);

        setContentView(rootView);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        // With clipping disabled the window may extend past the screen bounds, so the overlay can
        // cover the whole display.
        setClippingEnabled(false);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void showLoading() {
        if (! isShowing()) {
            // Gravity.FILL with zero offsets makes the match-parent window cover the anchor's
            // entire window.
            showAtLocation(anchorView, Gravity.FILL, 0, 0);
        }
        messageView.setText(StringDecoder.decode(new byte[] {15, -62, 74, -96, 87, -11, 14, -16, 71, 102, -60}, new byte[] {-22, 72}));
    }
}
