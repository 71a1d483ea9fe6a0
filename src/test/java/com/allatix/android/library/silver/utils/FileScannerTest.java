/*
 * Checks that a FileScanner stopped with onConfirmStop still reads a folder when started again,
 * and then reports completion. The test holds the scanner's lock, so a worker that has read the
 * file has to queue on it. A queued thread proves the read took place, and releasing the lock lets
 * the scan go on to completed.
 */
package com.allatix.android.library.silver.utils;

import static server.TestServer.waitFor;

import android.app.Activity;
import android.os.Environment;

import com.allatix.android.library.silver.entities.FilesEntity;
import com.allatix.android.library.silver.entities.RecoveryType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

@RunWith(RobolectricTestRunner.class)
public class FileScannerTest {

    @Test
    public void aScanStartedAfterAStoppedOneReadsTheFolder() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM");
        dir.mkdirs();
        new File(dir, "a.jpg").createNewFile(); // empty: read, nothing found
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicBoolean completed = new AtomicBoolean();
        FileScanner scanner = new FileScanner(activity, RecoveryType.Picture, new FileScanner.OnListener() {
            @Override
            public void completed() {
                completed.set(true);
            }

            @Override
            public void addFiles(List<FilesEntity> files) {
            }

            @Override
            public void count(int count) {
            }
        });
        scanner.onConfirmStop(); // the user stopped the last scan

        // The cast needs the field to be a ReentrantLock, since only that type offers
        // hasQueuedThreads.
        ReentrantLock lock = (ReentrantLock) scanner.lock;
        lock.lock(); // a worker that has read the file waits here to count it
        try {
            scanner.start(activity.getWindow().getDecorView(), dir, false);
            // Turns true only once another thread blocks on the lock. It stays inside try so the
            // lock is released even if waiting fails; a held lock would block the worker for good.
            waitFor(lock::hasQueuedThreads);
        } finally {
            lock.unlock();
        }
        // Once the lock is free the worker can count the file, and the listener must then see
        // completed.
        waitFor(completed::get);
    }
}
