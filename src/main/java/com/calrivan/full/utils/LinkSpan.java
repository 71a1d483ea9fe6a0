/*
 * Clickable span whose click does nothing, so covered text only gets link styling.
 */
package com.calrivan.full.utils;

import android.text.style.ClickableSpan;
import android.view.View;

/**
 * 富文本的显示方式
 */
class LinkSpan extends ClickableSpan {

    @Override
    public void onClick(View widget) {
    }
}
