/*
 * Runs FileScanner2 for documents over a small folder in the app cache and checks its callbacks:
 * three entities added, a count of 3 reported and completed called. scanFile is overridden so each
 * non-empty file yields one entity and the empty file none. The test thread sleeps and idles the
 * main looper in turns, so anything the scanner posts there can run.
 */
package com.calrivan.full.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.allatix.android.library.silver.entities.FilesEntity;
import com.allatix.android.library.silver.entities.RecoveryType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class FileScanner2Test {

    @Test
    public void theScanReportsHowManyFilesItFound() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File dir = new File(activity.getCacheDir(), "scan");
        new File(dir, "sub").mkdirs();
        // Two of the three 700-byte files sit under sub, so all three are added only if the scan
        // enters subfolders.
        for (String name : new String[]{"a.pdf", "sub/b.doc", "sub/c.xls"}) put(new File(dir, name), 700);
        put(new File(dir, "empty.pdf"), 0);

        // Concurrent lists, because callbacks may come from another thread while the test reads
        // them.
        List<Integer> counts = new CopyOnWriteArrayList<>();
        List<FilesEntity> added = new CopyOnWriteArrayList<>();
        boolean[] completed = {false};
        FileScanner2 scanner = new FileScanner2(activity, RecoveryType.Document, new FileScanner2.ScanCallback() {
            public void addFiles(List<FilesEntity> data) { added.addAll(data); }
            public void completed() { completed[0] = true; }
            public void count(int count) { counts.add(count); }
        }) {
            // what the header detection reports for a file (its templates are hidden strings here)
            @Override
            public List<FilesEntity> scanFile(File file) {
                if (file.length() == 0) { // the last file waits until the count shown has caught up
                    // Waits at most 300 × 10 ms = 3 s; if 3 is never counted, it returns empty
                    // anyway and the last assertion fails.
                    for (int i = 0; i < 300 && !counts.contains(3); i++) sleep();
                    return new ArrayList<>();
                }
                return Collections.singletonList(FilesEntity.fromFile(RecoveryType.Document, file));
            }
        };
        scanner.start(activity.getWindow().getDecorView(), dir, true);
        // Up to 500 rounds of 10 ms, about 5 s, before the completed assertion is checked.
        for (int i = 0; i < 500 && !completed[0]; i++) {
            sleep();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(completed[0]);
        assertEquals(3, added.size());
        assertTrue(counts.contains(3));
    }

    private static void put(File file, int size) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
