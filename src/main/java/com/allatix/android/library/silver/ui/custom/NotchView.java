/*
 * A full-width view whose height is a system dimension looked up by resource name on API 19 and
 * later, using the name, type and package strings passed to getIdentifier. The size lives in a
 * static field shared by every instance, and the view stays zero pixels high when the lookup fails
 * or the release is older.
 */
package com.allatix.android.library.silver.ui.custom;

import app.resources.StringDecoder;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

public class NotchView extends View {

    // Looked up once and shared by all instances.
    private static int notchHeight = 0;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), notchHeight);
    }

    public NotchView(Context context) {
        this(context, null);
    }

    public NotchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Zero means not yet found, so a failed lookup is tried again by the next instance.
            if (notchHeight == 0) {
                Resources res = context.getResources();
                int resourceId = res.getIdentifier(StringDecoder.decode(new byte[]{}, new byte[]{}),
                        StringDecoder.decode(new byte[]{}, new byte[]{}),
                        StringDecoder.decode(new byte[]{}, new byte[]{}));
                if (resourceId > 0) {
                    notchHeight = res.getDimensionPixelSize(resourceId);
                }
            }
        }
    }
}
