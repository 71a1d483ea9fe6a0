/*
 * A bottom-sheet style popup with a title and a WebView that has JavaScript enabled. It fills the
 * screen width, and its height comes from a dimension resource. Closing it always goes through
 * dismiss. dismiss first detaches the WebView client and clears any timer, timer task and
 * timestamp, then closes the window.
 */
package popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.Ruanmengdashi.R;
import com.tencent.smtt.sdk.WebView;

import java.util.Timer;
import java.util.TimerTask;

public class H5PayPopup extends PopupWindow {

    private final Context context;
    private final View anchorView;
    private final Callback listener;

    private final TextView titleView;
    private final WebView webView;

    private Timer timer;
    private TimerTask timerTask;
    private Long timestamp;


    public H5PayPopup(Context context, View anchorView, Callback listener) {
        super(context);
        this.context = context;
        this.anchorView = anchorView;
        this.listener = listener;


        // The view is inflated with a null parent because the popup window, not a view group,
        // becomes its container.
        View rootView = LayoutInflater.from(context).inflate(R.layout.popup_pay_h5, null);
        titleView = rootView.findViewById(R.id.title);
        webView = rootView.findViewById(R.id.forum_context);
        webView.getSettings().setJavaScriptEnabled(true);


        setContentView(rootView);
        setAnimationStyle(R.style.share_animation);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        // A fixed pixel height is read from resources, unlike the width, which stretches to match
        // the parent.
        setHeight(context.getResources().getDimensionPixelSize(R.dimen.payH5WindowHeight));
        // A transparent background lets only the inflated layout's own background show around its
        // content.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }


    /**
     * Every step is null-guarded, so this can run repeatedly, including on a popup that never
     * started a timer.
     */
    private void cancelTimers() {
        detachWebViewClient();
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // Clearing the timestamp together with the timers leaves no stale start time for a later
        // showing.
        timestamp = null;
    }


    private void detachWebViewClient() {
        // With a null client, page events from content still loading no longer reach any client
        // once the popup is gone.
        webView.setWebViewClient(null);
    }


    @Override
    public void dismiss() {
        // Cleanup runs before the window closes, so timer work cannot outlive the visible popup.
        cancelTimers();
        super.dismiss();
    }


    public interface Callback {}
}
