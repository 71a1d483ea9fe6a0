/*
 * Holds the state of one recovery scan: a thread-safe queue of pending documents, the found count,
 * progress values, the current path, running, cancel and stop flags, and a timer. It shows all of
 * this through a ProgressDisplay and a CountListener. The stop flow runs in a fixed order: the
 * display's stop button calls onStopScan, which opens the confirmation dialog, and confirming it
 * calls onConfirmStop, which sets stopConfirmed and cancels the timer.
 */
package com.calrivan.full.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import androidx.documentfile.provider.DocumentFile;

import app.dialog.ConfirmStopScanDialog;

import com.allatix.android.library.silver.entities.RecoveryType;

import progress.ProgressDisplay;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class RecoveryScanner implements ProgressDisplay.ProgressListener, ConfirmStopScanDialog.StopScanListener {

    private ConcurrentLinkedQueue<DocumentFile> pendingFiles = new ConcurrentLinkedQueue<DocumentFile>();

    // 用来记录下所有发现的文件总数
    private int foundCount =0;

    private static final String logTag = app.resources.StringDecoder.decode(new byte[]{}, new byte[]{});

    private RecoveryType recoveryType;

    private Context context;

    private ProgressDisplay display;

    private ConfirmStopScanDialog stopDialog;

    public Lock lock = new ReentrantLock();

    // 正在运行的标志量，用来暴露到外部扫描正在运行
    boolean running = false;

    boolean cancelled = false;

    // 是否按下了确认停止扫描按钮
    boolean stopConfirmed = false;

    private Timer timer = null;
    private TimerTask timerTask = null;

    // 扫描进度
    private float progress = 0;

    // 显示时取它与 progress 中较大的一个
    private float peakProgress = -1;

    private long startTime = 0;
    private long lastTime = 0;

    private String currentPath = null;

    private CountListener counter;

    /**
     * The no-argument Handler binds to the looper of the constructing thread, so display updates
     * run there. A message with what == 2 shows the larger of progress and peakProgress, the path
     * if one is set, and foundCount.
     */
    private Handler uiHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 2) {
                float shownProgress = progress;
                if (peakProgress > progress) {
                    shownProgress = peakProgress;
                }
                display.setProgress(shownProgress);

                if (currentPath != null)
                    display.setPath(currentPath);

                counter.count(foundCount);
            }
        }
    };

    /**
     * The scanner registers itself as the display's listener and the dialog's stop listener, which
     * is how both stop callbacks reach it.
     */
    public RecoveryScanner(Context context, RecoveryType recoveryType, CountListener counter) {
        this.context = context;
        this.recoveryType = recoveryType;
        this.counter = counter;

        this.display = new ProgressDisplay(this.context);
        this.display.setListener(this);

        this.stopDialog = new ConfirmStopScanDialog(this.context, this);
    }

    /**
     * Cancelling both the task and the Timer and nulling them makes repeated calls harmless.
     */
    private void cancelTimers() {
        if (this.timerTask != null) {
            this.timerTask.cancel();
            this.timerTask = null;
        }
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }
    }

    public boolean isRunning() {
        return this.running;
    }

    // 当收到外部传入的指令，确认取消扫描操作
    @Override
    public void onConfirmStop() {
        this.stopConfirmed = true;

        this.cancelTimers();
    }

    // 在进度弹出框中点击停止按钮时被调用
    @Override
    public void onStopScan() {
        this.stopDialog.show();
    }


    public interface CountListener {
        void count(int count);
    }
}
