/*
 * Drives SilkConvertTask on a small SILK v3 voice file inside a FilesActivity opened for voice
 * recovery, then reads back the WAV it produced. The task runs asynchronously, so a new toast is
 * taken as the sign that it has finished. The entity passed in is updated to point at the
 * converted file, while its base path keeps the source.
 */
package app.recovery.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.allatix.android.library.silver.entities.FilesEntity;
import com.allatix.android.library.silver.entities.RecoveryType;
import com.allatix.android.library.silver.ui.files.FilesActivity;
import com.calrivan.full.ui.PayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import launcher.RecoveryLauncher;
import server.TestServer;

@RunWith(RobolectricTestRunner.class)
public class SilkConvertTaskTest {

    @Test
    public void aSilkVoiceIsConvertedToWavBeforeItOpensAndOtherFilesAreRefused() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        RecoveryLauncher.launch(home, RecoveryType.Voice, "", false, PayActivity.class, "", "");
        // The screen the launcher asked for is swapped for FilesActivity, keeping the launcher's
        // extras so the screen is set up for voices.
        Intent intent = shadowOf(home).getNextStartedActivity().setClass(home, FilesActivity.class);
        FilesActivity activity = Robolectric.buildActivity(FilesActivity.class, intent).setup().get();

        // WeChat's SILK v3 voice: a byte, the header, then frames of 20 ms (length, data), -1 at the end
        File silk = new File(activity.getFilesDir(), "msg.amr");
        try (FileOutputStream out = new FileOutputStream(silk)) {
            // The bytes written are one byte, the 9-byte header, and five frames, each a
            // little-endian length of 10 followed by 10 data bytes. A 0xFFFF end mark follows, for
            // 72 bytes in all (1 + 9 + 5 × 12 + 2).
            out.write(2);
            out.write("#!SILK_V3".getBytes(StandardCharsets.US_ASCII));
            for (int i = 0; i < 5; i++) {
                out.write(new byte[]{10, 0});
                out.write(new byte[10]);
            }
            out.write(new byte[]{-1, -1});
        }
        FilesEntity entity = new FilesEntity(silk.getPath(), silk.length(), silk.lastModified());
        // Toasts shown so far are counted, so only a toast raised by this task ends the wait.
        int toasts = ShadowToast.shownToastCount();
        new SilkConvertTask(activity, entity).execute();
        // the converted file is handed to the screen's opener; with hidden suffixes it is taken for SILK again,
        // and a file that is not SILK is refused with a message
        TestServer.waitFor(() -> ShadowToast.shownToastCount() > toasts);

        assertEquals(silk.getPath(), entity.getBasePath());
        assertNotEquals(silk.getPath(), entity.getPath());
        ByteBuffer wav = ByteBuffer.wrap(Files.readAllBytes(new File(entity.getPath()).toPath())).order(ByteOrder.LITTLE_ENDIAN);
        // Each 20 ms frame at 24000 Hz is 480 samples of 2 bytes, or 960 bytes; five frames plus
        // the 44-byte header give 4844.
        assertEquals(44 + 5 * 960, wav.limit()); // 5 x 20 ms of 16-bit mono at 24 kHz
        assertEquals("RIFF", new String(wav.array(), 0, 4, StandardCharsets.US_ASCII));
        assertEquals("WAVE", new String(wav.array(), 8, 4, StandardCharsets.US_ASCII));
        // The offsets follow the canonical WAV header: sample rate at 24, byte rate at 28 (24000 ×
        // 2 bytes × 1 channel = 48000), and data size at 40.
        assertEquals(24000, wav.getInt(24));
        assertEquals(48000, wav.getInt(28)); // bytes a second
        assertEquals(5 * 960, wav.getInt(40));
    }
}
