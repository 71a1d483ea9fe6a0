package com.tencent.bugly.beta.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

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
import org.robolectric.shadows.ShadowNetworkInfo;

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
    public void mobileNetworkStopsAndAsksThenConfirmResumes() {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        GlobalState.instance.context = context;
        Task task = new Task();
        NetNotifyDialog dialog = new NetNotifyDialog();
        TaskEventHandler handler = new TaskEventHandler(2, task, false, dialog);
        handler.handleEvent(1, 0);
        assertEquals(1, task.stopped);
        assertTrue(dialog.isShowing());
        handler.handleEvent(0, 1);
        assertEquals(1, task.resumed);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void pendingUpgradesAreRequestedAgain() {
        TaskManager.instance.getUpgradeInfos().add(new UpgradeInfo());
        new TaskEventHandler(1).handleEvent(0, 2);
        assertEquals(null, UpgradeManager.instance.lastRequest);
        new TaskEventHandler(1).handleEvent(0, 3);
        assertEquals(1, UpgradeManager.instance.lastRequest.upgrades.size());
    }
}
