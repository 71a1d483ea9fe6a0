package com.tencent.bugly.beta.ui;

/** Stand-in for Bugly's dialog helper: showing a dialog marks it showing. */
public class DialogUtil {
    public static void showDialog(BaseDialogFrag dialog, boolean cancelable) {
        dialog.showing = true;
    }
}
