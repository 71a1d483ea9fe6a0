/*
 * Reacts to a change from lastNetworkType to networkType in one of two ways, chosen by the type
 * given at construction. Type 1 sends the upgrade infos held by TaskManager to UpgradeManager
 * again. Type 2 resumes a download and closes its dialog on network type 1; otherwise it may stop
 * the download and show the dialog. The method is synchronized, so calls on one handler never
 * interleave their updates to params[1]. Any exception is logged, and its stack trace is printed
 * when the logger does not accept it.
 */
package com.tencent.bugly.beta.download;

import com.tencent.bugly.beta.global.GlobalState;
import com.tencent.bugly.beta.ui.BaseDialogFrag;
import com.tencent.bugly.beta.ui.DialogUtil;
import com.tencent.bugly.beta.ui.NetNotifyDialog;
import com.tencent.bugly.beta.upgrade.UpgradeManager;
import com.tencent.bugly.crashreport.common.info.DeviceInfo;

import java.util.List;

import core.Logger;
import core.TaskManager;
import core.UpgradeInfo;
import core.UpgradeRequest;

public class TaskEventHandler {

    /**
     * Mutable: element 1 is overwritten in place to carry a flag from one event to the next.
     */
    final Object[] params;

    final int type;

    public TaskEventHandler(int type, Object... params) {
        this.type = type;
        this.params = params;
    }

    // type 1: re-request pending upgrades; type 2: params are {DownloadTask, Boolean stoppedOnMobile, NetNotifyDialog}
    public synchronized void handleEvent(int lastNetworkType, int networkType) {
        try {
            if (this.type == 1) {
                // Only network types 1, 3 and 4 re-request, and a null or empty list sends nothing.
                if (networkType == 1 || networkType == 3 || networkType == 4) {
                    List<UpgradeInfo> list = TaskManager.instance.getUpgradeInfos();
                    if (list != null && !list.isEmpty()) {
                        UpgradeManager.instance.startUpgrade(new UpgradeRequest(list), true);
                    }
                }
            } else if (this.type == 2) {
                // A wrong order or type in params throws ClassCastException, which the catch below
                // absorbs.
                DownloadTask task = (DownloadTask) this.params[0];
                BaseDialogFrag dialog = (NetNotifyDialog) this.params[2];
                if (networkType == 1) {
                    task.resume();
                    Logger.info("continue download");
                    // Clearing the flag means later events take the stop branch only when lastNetworkType is 1.
                    this.params[1] = false;
                    dialog.close();
                } else if (lastNetworkType == 1 || ((Boolean) this.params[1])) {
                    if (!GlobalState.instance.mobileDownloadAllowed && !GlobalState.instance.mobileDownloadConfirmed) {
                        task.stop();
                        Logger.info("wifi network change to mobile network, stop download");
                        // Set before the dialog is shown; if getNetworkType returns null, no
                        // dialog is shown and the flag stays true, so the next event tries again.
                        this.params[1] = true;
                        if (DeviceInfo.getNetworkType(GlobalState.instance.context) != null) {
                            DialogUtil.showDialog(dialog, true);
                            this.params[1] = false;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Logger.error returning false makes the trace go to standard error instead.
            if (!Logger.error(e)) {
                e.printStackTrace();
            }
        }
    }
}
