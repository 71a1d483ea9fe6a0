/*
 * Exercises the storage scan end to end. setUp writes six files under external storage: four large
 * ones and two below the minimum size. It also resets the static scanner flags and stored results
 * that the tests read. One test starts MainActivity with storage and folder access granted, waits
 * for FileScanner3's lists to fill, and checks that the home tiles add up the counts of both
 * scanners. The other tests check the size cutoff directly and check that FileScanner4 can start
 * with no screen.
 */
package app.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import androidx.documentfile.provider.DocumentFile;
import androidx.recyclerview.widget.RecyclerView;

import com.Ruanmengdashi.R;
import com.allatix.android.library.silver.entities.FilesEntity;
import com.allatix.android.library.silver.entities.RecoveryType;
import com.calrivan.full.App;
import com.calrivan.full.ui.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.resources.StringDecoder;
import server.TestServer;
import storage.UriHelper;

/**
 * The screen is 400 × 1000 dp; count() needs tiles up to position 5 bound, because an unbound
 * position has no view holder.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1000dp")
public class FileScannerTest {

    private File root;

    @Before
    public void setUp() throws IOException {
        root = Environment.getExternalStorageDirectory();
        put("DCIM/Camera/a.jpg", 3000);
        put("Movies/b.mp4", 9000);
        put("Music/c.mp3", 2000);
        put("Documents/d.pdf", 4000);
        put("Documents/note.txt", 100);
        put("empty.dat", 0);
        // These flags and results are static, so each test resets them rather than inheriting them
        // from the previous test.
        FileScanner3.started = false;
        FileScanner4.running = false;
        TestServer.clearScanResults();
    }

    @Test
    public void theAppStartScansTheStorageAndTheGrantedFolderAndTheTilesFollow() throws Exception {
        shadowOf(App.getInstance()).grantPermissions(StringDecoder.decode(new byte[]{}, new byte[]{})); // storage
        // Read permission on the saved tree URI is persisted before MainActivity starts, so the
        // folder is already granted at launch.
        App.getInstance().getContentResolver().takePersistableUriPermission(Uri.parse(UriHelper.getSavedTreeUri()),
                Intent.FLAG_GRANT_READ_URI_PERMISSION);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(FileScanner3.started);
        assertTrue(FileScanner4.running);
        TestServer.waitFor(() -> found().size() >= 4); // the scan threads walk the storage
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200)); // the tiles rebind
        shadowOf(Looper.getMainLooper()).idle();

        // the files at or above the minimum size are found (under one type: the signatures are hidden strings here)
        Set<String> found = found();
        Set<String> expected = new HashSet<>();
        for (String name : new String[]{"DCIM/Camera/a.jpg", "Movies/b.mp4", "Music/c.mp3", "Documents/d.pdf"}) {
            expected.add(new File(root, name).getAbsolutePath());
        }
        // Checking equality rather than containment also proves that the 100-byte note and the
        // empty file were left out.
        assertEquals(expected, found);
        RecyclerView tiles = main.findViewById(R.id.recyclerView);
        int sum = 0;
        for (int position : new int[]{1, 2, 3, 5}) { // pictures, videos, documents, voices
            sum += Integer.parseInt(count(tiles, position));
        }
        // The tile counts combine both scanners: FileScanner3's finds plus whatever FileScanner4
        // holds for videos, voices and documents.
        assertEquals(found.size() + FileScanner4.getVideos().size() + FileScanner4.getVoices().size()
                + FileScanner4.getDocuments().size(), sum);
    }

    @Test
    public void filesBelowTheMinimumSizeAreSkipped() throws Exception {
        for (String name : new String[]{"empty.dat", "Documents/note.txt"}) {
            File file = new File(root, name);
            // Both the File path and the DocumentFile path apply the cutoff, so files of 0 and 100
            // bytes each give null.
            assertNull(FileScanner2.scanFile(file, file.getName(), RecoveryType.Picture));
            assertNull(FileScanner2.scanDocument(DocumentFile.fromFile(file), file.getName(), RecoveryType.Picture));
        }
    }

    @Test
    public void theGrantedFolderScanStartsBeforeAnyScreenStartedIt() {
        FileScanner4.activity = null;
        FileScanner4.scanStarted = false;
        // With activity null, startScan still marks the scan as started, without waiting for a
        // screen.
        FileScanner4.startScan();
        assertTrue(FileScanner4.scanStarted);
    }

    private static Set<String> found() {
        Set<String> found = new HashSet<>();
        for (List<FilesEntity> l : Arrays.asList(FileScanner3.getPictures(), FileScanner3.getVideos(),
                FileScanner3.getVoices(), FileScanner3.getDocuments())) {
            // Each list is copied before iterating, because the scan threads may still be adding
            // to it.
            for (FilesEntity entity : new ArrayList<>(l)) found.add(entity.getPath());
        }
        return found;
    }

    private static String count(RecyclerView tiles, int position) {
        // A position that is not bound gives a null holder, so this throws instead of returning a
        // count.
        return ((TextView) tiles.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.count)).getText().toString();
    }

    private void put(String name, int size) throws IOException {
        File file = new File(root, name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writes size zero bytes after creating the parent folders.
            out.write(new byte[size]);
        }
    }
}
