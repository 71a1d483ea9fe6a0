package com.tencent.bugly.beta.upgrade;

import core.UpgradeRequest;

/** Stand-in for Bugly's upgrade manager: there is no upgrade server, so it keeps the last request. */
public class UpgradeManager {
    public static final UpgradeManager instance = new UpgradeManager();

    public UpgradeRequest lastRequest;

    public void startUpgrade(UpgradeRequest request, boolean quiet) {
        lastRequest = request;
    }
}
