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

    private String formatTime(Long time){
        long mi = time/60;
        long h = mi/60%24;
        long mis = mi%60;
        long s = time%60;

        if (h>0){
            return h+StringDecoder.decode(new byte[]{}, new byte[]{});
        }else if(mis>0){
            return mis+StringDecoder.decode(new byte[]{}, new byte[]{});
        }else if (s>0){
            return s+StringDecoder.decode(new byte[]{}, new byte[]{});
        }else {
            return StringDecoder.decode(new byte[]{}, new byte[]{});
        }
    }


    public void fillRandomOrders(){
        flipper.removeAllViews();

        ArrayList users = new ArrayList();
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
        long start = 0;
        for (int i = 0; i < 10; i++) {
            ServiceType service = type[r.nextInt(5)];
            start = start + r.nextInt(300);

            Order o = new Order();
            o.setUserName((String) users.get(r.nextInt(users.size())));
            o.setServiceType(service.name());
            o.setCreatedAt(start);
            orders.add(o);
        }

        for (Order order : orders){
            View v = LayoutInflater.from(context).inflate(R.layout.item_scroll_orders, null);
            TextView user = v.findViewById(R.id.user);
            user.setText(order.getUserName());
            TextView s = v.findViewById(R.id.service);
            ServiceType service = null;
            try {
                service = ServiceType.valueOf(order.getServiceType());
            }catch (IllegalArgumentException e){
                // 未知的服务类型，下面直接显示原值
            }
            if (service!=null) {
                s.setText(service.serviceName());
            }else {
                s.setText(order.getServiceType());
            }

            TextView t = v.findViewById(R.id.time);
            t.setText(formatTime(order.getCreatedAt()));
            flipper.addView(v, new LayoutParams(-1, -1));
        }
    }

    public void initView() {
        container = LayoutInflater.from(context).inflate(R.layout.marquee_textview_layout, null);
        this.addView(container, new LinearLayout.LayoutParams(-1, -2));

        flipper = container.findViewById(R.id.viewFlipper);
        Animation in = AnimationUtils.loadAnimation(context, R.anim.slide_in_bottom);
        Animation out = AnimationUtils.loadAnimation(context, R.anim.slide_out_top);
        flipper.setInAnimation(in);
        flipper.setOutAnimation(out);

        flipper.startFlipping();
    }

}
