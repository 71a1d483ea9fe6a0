package com.tencent.bugly.beta.ui;

/** Stand-in for Bugly's dialog base: it only records whether it is showing. */
public class BaseDialogFrag {
    protected boolean showing;

    public boolean isShowing() {
        return showing;
    }

    public void close() {
        showing = false;
    }
}
