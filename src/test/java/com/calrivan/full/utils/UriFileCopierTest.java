/*
 * Checks UriFileCopier.copyFile on plain paths: a readable source is copied into the target folder
 * with all 1234 bytes and the new path is returned, and a source that doesn't exist gives null.
 */
package com.calrivan.full.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class UriFileCopierTest {

    @Test
    public void copyAnswersTheNewFileOrNullWhenItFails() throws IOException {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File out = new File(dir, "restored");
        out.mkdirs();
        File source = new File(dir, "photo.jpg");
        try (FileOutputStream stream = new FileOutputStream(source)) {
            stream.write(new byte[1234]);
        }

        // new File would throw NullPointerException on a null answer, so this line also requires
        // the copy to succeed.
        File copy = new File(UriFileCopier.copyFile(source.getPath(), out.getPath(), "jpg"));
        assertEquals(out, copy.getParentFile());
        assertEquals(1234, copy.length());

        assertNull(UriFileCopier.copyFile(new File(dir, "gone.jpg").getPath(), out.getPath(), "jpg"));
    }
}
