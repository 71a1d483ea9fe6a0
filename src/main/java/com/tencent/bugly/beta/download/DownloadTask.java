/*
 * Holds the shared state of one download: its id, source URL, save location and file name, byte
 * counters, an enabled flag, a concurrency setting and its listeners. Subclasses supply the saved
 * file, status and size, and drive the download through resume, restart and stop. The listener
 * methods and getters are all concrete here.
 */
package com.tencent.bugly.beta.download;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class DownloadTask {
    protected long downloadedBytes;
    protected boolean enabled = true;
    protected String fileName = "";
    /**
     * Copy-on-write list: an iterator works on a snapshot, so adding or removing a listener does
     * not disturb a loop already running over it.
     */
    protected List<DownloadListener> listeners = new CopyOnWriteArrayList<>();
    protected String savePath;
    protected String taskId;
    protected long totalBytes;
    protected String url;

    protected int errorCount = 0;

    /**
     * Defaults to 1; setConcurrency stores any value without checking its range.
     */
    protected int concurrency = 1;

    protected DownloadTask(String taskId, String url, String savePath, String fileName) {
        this.taskId = taskId;
        this.url = url;
        this.savePath = savePath;
        this.fileName = fileName;
    }

    public abstract File getSaveFile();

    public abstract int getStatus();

    public abstract long getFileSize();

    public abstract void resume();

    public abstract void restart(boolean z);

    public abstract void stop();

    public void addListener(DownloadListener downloadListener) {
        // Null is ignored, and a listener already in the list (by equals) is not added a second
        // time.
        if (downloadListener != null && !listeners.contains(downloadListener)) {
            this.listeners.add(downloadListener);
        }
    }


    public String getTaskId() {
        return this.taskId;
    }

    public String getFileName() {
        return this.fileName;
    }

    public long getDownloadedBytes() {
        return this.downloadedBytes;
    }

    public long getTotalBytes() {
        return this.totalBytes;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public boolean removeListener(DownloadListener downloadListener) {
        // False for null or a listener that was not registered; true only when one was actually
        // removed.
        return downloadListener != null && this.listeners.remove(downloadListener);
    }

    public void setConcurrency(int concurrency) {
        this.concurrency = concurrency;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getConcurrency() {
        return this.concurrency;
    }
}
