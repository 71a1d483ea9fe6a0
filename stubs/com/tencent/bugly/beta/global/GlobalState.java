package com.tencent.bugly.beta.global;

import android.content.Context;

/** Stand-in for Bugly's upgrade settings: the app context and whether downloads may use mobile data. */
public class GlobalState {
    public static final GlobalState instance = new GlobalState();

    public Context context;
    public boolean mobileDownloadAllowed;
    public boolean mobileDownloadConfirmed;
}
