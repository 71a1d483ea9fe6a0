/*
 * Checks that StorageFileUtils.openInputStream can still read a file that reports itself as not
 * writable. The anonymous File subclass overrides only canWrite, so its path and contents are
 * those of the real one-byte temp file, and the test reads back the byte written beforehand.
 */
package com.calrivan.full.ui.file;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StorageFileUtilsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void opensAReadOnlyFileForReading() throws Exception {
        File written = tmp.newFile("a.jpg");
        try (FileOutputStream out = new FileOutputStream(written)) {
            // A single byte of 7 can be compared directly with read(), which returns the byte as
            // an int from 0 to 255.
            out.write(7);
        }
        // a file the app may read but not write (as other apps' files are)
        File readOnly = new File(written.getPath()) {
            @Override
            public boolean canWrite() {
                return false;
            }
        };
        Context context = RuntimeEnvironment.getApplication();
        try (InputStream in = StorageFileUtils.openInputStream(context, readOnly)) {
            assertEquals(7, in.read());
        }
    }
}
