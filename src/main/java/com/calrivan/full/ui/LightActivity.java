/*
 * Screen base that, after BaseActivity's setup, switches the status bar to its light style.
 */
package com.calrivan.full.ui;

import android.os.Bundle;

import com.calrivan.full.utils.SystemUiUtil;

public class LightActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemUiUtil.setLightStatusBar(this);
    }
}
