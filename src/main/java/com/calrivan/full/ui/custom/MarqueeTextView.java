/*
 * Shows a vertical ticker of order entries in a ViewFlipper, each row giving a user name, a
 * service name and a relative time. initView inflates the layout, sets slide-in and slide-out
 * animations and starts flipping as soon as the view is built. fillRandomOrders must be called
 * afterwards to fill the flipper, and each call replaces all rows with ten newly generated orders.
 * Each row's time text comes from formatTime, which reads the order's createdAt as a count of
 * seconds.
 */
package com.calrivan.full.ui.custom;

import app.resources.StringDecoder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.Ruanmengdashi.R;
import com.calrivan.full.entities.Order;
import com.calrivan.full.entities.ServiceType;

import java.util.ArrayList;
import java.util.Random;

public class MarqueeTextView extends LinearLayout {
    private View container;
    private ViewFlipper flipper;
    /**
     * Kept for inflating rows and loading animations after construction.
     */
    private Context context;

    public MarqueeTextView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    /**
     * Only the largest nonzero unit is shown. For 3725 seconds, totalMinutes is 62, hours is 1,
     * minutes is 2 and seconds is 5, so the hours branch wins. Hours wrap at 24, so 86400 seconds
     * falls through to the last branch. A null argument throws when it is unboxed.
     */
    private String formatTime(Long time){
        long totalMinutes = time/60;
        long hours = totalMinutes/60%24;
        long minutes = totalMinutes%60;
        long seconds = time%60;

        if (hours>0){
            return hours+StringDecoder.decode(new byte[]{}, new byte[]{});
        }else if(minutes>0){
            return minutes+StringDecoder.decode(new byte[]{}, new byte[]{});
        }else if (seconds>0){
            return seconds+StringDecoder.decode(new byte[]{}, new byte[]{});
        }else {
            return StringDecoder.decode(new byte[]{}, new byte[]{});
        }
    }


    public void fillRandomOrders(){
        // Clears the previous rows first, so repeated calls do not stack entries.
        flipper.removeAllViews();

        ArrayList<String> users = new ArrayList<>();
        users.add(StringDecoder.decode(new byte[]{}, new byte[]{}));
        users.add(StringDecoder.decode(new byte[]{}, new byte[]{}));
        users.add(StringDecoder.decode(new byte[]{}, new byte[]{}));
        users.add(StringDecoder.decode(new byte[]{}, new byte[]{}));
        users.add(StringDecoder.decode(new byte[]{}, new byte[]{}));
        users.add(StringDecoder.decode(new byte[]{}, new byte[]{}));
        users.add(StringDecoder.decode(new byte[]{}, new byte[]{}));

        ServiceType[] type = new ServiceType[]{ServiceType.Picture,ServiceType.Voice,ServiceType.Document,ServiceType.Video,ServiceType.PictureData};

        ArrayList<Order> orders = new ArrayList<>();

        Random r = new Random();
        // Each order adds 0 to 299 seconds to the running total, so createdAt never decreases
        // across the ten orders and stays below 3000.
        long start = 0;
        for (int i = 0; i < 10; i++) {
            // The bound 5 matches the five entries in type, and a change to either must be matched
            // in the other.
            ServiceType service = type[r.nextInt(5)];
            start = start + r.nextInt(300);

            Order o = new Order();
            o.setUserName(users.get(r.nextInt(users.size())));
            o.setServiceType(service.name());
            o.setCreatedAt(start);
            orders.add(o);
        }

        for (Order order : orders){
            // Inflating with a null parent drops the root's layout attributes, which is why
            // addView below supplies MATCH_PARENT params.
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_scroll_orders, null);
            TextView user = itemView.findViewById(R.id.user);
            user.setText(order.getUserName());
            TextView serviceView = itemView.findViewById(R.id.service);
            ServiceType service = null;
            try {
                // The stored service type is the constant's name, so valueOf maps it back to the
                // enum to get its display name.
                service = ServiceType.valueOf(order.getServiceType());
            }catch (IllegalArgumentException e){
                // 未知的服务类型，下面直接显示原值
            }
            if (service!=null) {
                serviceView.setText(service.serviceName());
            }else {
                serviceView.setText(order.getServiceType());
            }

            TextView timeView = itemView.findViewById(R.id.time);
            timeView.setText(formatTime(order.getCreatedAt()));
            flipper.addView(itemView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public void initView() {
        container = LayoutInflater.from(context).inflate(R.layout.marquee_textview_layout, null);
        this.addView(container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        flipper = container.findViewById(R.id.viewFlipper);
        Animation in = AnimationUtils.loadAnimation(context, R.anim.slide_in_bottom);
        Animation out = AnimationUtils.loadAnimation(context, R.anim.slide_out_top);
        flipper.setInAnimation(in);
        flipper.setOutAnimation(out);

        // Flipping starts before any rows exist and shows entries once fillRandomOrders adds them.
        flipper.startFlipping();
    }

}
