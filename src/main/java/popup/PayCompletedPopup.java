/*
 * A full-screen overlay that asks whether a payment went through, with a paid button and an unpaid
 * button. Both buttons share one click handler. It closes the popup and then tells the listener
 * whether the paid button was tapped. showCentered opens it over the anchor's window.
 */
package popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.Ruanmengdashi.R;

public class PayCompletedPopup extends PopupWindow implements View.OnClickListener {

    private View anchorView;
    private PayResultListener resultListener;

    public PayCompletedPopup(Context context, View anchorView, PayResultListener resultListener) {
        super(context);
        this.anchorView = anchorView;
        this.resultListener = resultListener;

        View rootView = LayoutInflater.from(context).inflate(R.layout.popup_pay_completed, null);
        // This class is itself the click listener for both buttons, so onClick tells them apart by
        // view id.
        rootView.findViewById(R.id.paid).setOnClickListener(this);
        rootView.findViewById(R.id.unpaid).setOnClickListener(this);

        setContentView(rootView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Clipping is turned off so the transparent overlay can extend past the screen bounds.
        setClippingEnabled(false);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }


    public void showCentered() {
        showAtLocation(anchorView, Gravity.CENTER, 0, 0);
    }


    @Override
    public void onClick(View v) {
        // The popup is dismissed before the listener runs, so the listener sees it closed and may
        // open another popup.
        dismiss();
        // Any view other than the paid button counts as unpaid, so the unpaid button reports
        // false.
        resultListener.onPayResult(v.getId() == R.id.paid);
    }


    public interface PayResultListener {
        void onPayResult(boolean paid);
    }
}
