/*
 * Drives TaskEventHandler with event pairs and checks the effects on a download task and on the
 * upgrade manager. Task counts resume and stop calls and answers fixed nulls and zeros for the
 * rest. The first test traces stop, resume and stop again; the second checks that a pending
 * upgrade is requested for (0, 3) but not for (0, 2).
 */
package com.tencent.bugly.beta.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.tencent.bugly.beta.global.GlobalState;
import com.tencent.bugly.beta.ui.NetNotifyDialog;
import com.tencent.bugly.beta.upgrade.UpgradeManager;

import core.TaskManager;
import core.UpgradeInfo;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TaskEventHandlerTest {
    static class Task extends DownloadTask {
        int resumed;
        int stopped;

        Task() {
            super("id", "http://host/app.apk", "/tmp", "app.apk");
        }

        @Override public File getSaveFile() { return null; }
        @Override public int getStatus() { return 0; }
        @Override public long getFileSize() { return 0; }
        @Override public void resume() { resumed++; }
        @Override public void restart(boolean z) { }
        @Override public void stop() { stopped++; }
    }

    @Test
    public void mobileNetworkStopsUntilConfirmed() {
        // no network is reported here, so no dialog shows and the stopped flag stays set
        GlobalState.instance.context = RuntimeEnvironment.getApplication();
        Task task = new Task();
        NetNotifyDialog dialog = new NetNotifyDialog();
        TaskEventHandler handler = new TaskEventHandler(2, task, false, dialog);
        handler.handleEvent(1, 0);
        handler.handleEvent(0, 0);
        // (1, 0) and (0, 0) each stopped the task once.
        assertEquals(2, task.stopped);
        assertFalse(dialog.isShowing());
        handler.handleEvent(0, 1);
        assertEquals(1, task.resumed);
        assertEquals(false, handler.params[1]);
        // After the resume cleared params[1], (0, 0) stops nothing, so the count stays 2.
        handler.handleEvent(0, 0);
        assertEquals(2, task.stopped);
    }

    @Test
    public void pendingUpgradesAreRequestedAgain() {
        // TaskManager.instance is static, so this entry stays for later tests in the same JVM.
        TaskManager.instance.getUpgradeInfos().add(new UpgradeInfo());
        new TaskEventHandler(1).handleEvent(0, 2);
        // lastRequest is null here only if no earlier test in the run made a request.
        assertEquals(null, UpgradeManager.instance.lastRequest);
        new TaskEventHandler(1).handleEvent(0, 3);
        assertEquals(1, UpgradeManager.instance.lastRequest.upgrades.size());
    }
}
