package com.tencent.bugly.beta.ui;

/** Stand-in for Bugly's "download on mobile network?" dialog. */
public class NetNotifyDialog extends BaseDialogFrag {
}
