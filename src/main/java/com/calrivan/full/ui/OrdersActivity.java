/*
 * Screen that shows the orders layout, with the light status bar set by LightActivity.
 */
package com.calrivan.full.ui;

import android.os.Bundle;

import com.Ruanmengdashi.R;

public class OrdersActivity extends LightActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orders);
    }
}
