/*
 * Tests FileTestActivity's folder listing against an in-process documents provider backed by a
 * TemporaryFolder. FolderProvider answers DocumentsContract queries from its static root, so a
 * test must set root before registering the provider under the h7.docs authority. The first test
 * lets the activity ask for a tree, returns a tree Uri for the top folder, and checks the listed
 * count. The second cancels the pick and checks that destroying the screen shuts its executor
 * down.
 */
package com.calrivan.full.ui.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.Ruanmengdashi.R;

import java.io.File;
import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class FileTestActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A documents provider over a folder: a document id is its path below the folder. */
    public static class FolderProvider extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instance itself. The test sets it before
         * calling setupContentProvider.
         */
        static File root;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The document id is the path below root, so new File(root, id) maps it back to disk.
            // For example, id top/sub becomes root/top/sub.
            String id = DocumentsContract.getDocumentId(uri);
            MatrixCursor cursor = new MatrixCursor(projection);
            // A children uri yields one row per direct entry, each with the parent id plus "/"
            // plus the name as its id, such as top/a.jpg. Any other uri yields a single row for
            // the document itself.
            if (uri.getPath().endsWith("/children")) {
                for (String name : new File(root, id).list()) {
                    addRow(cursor, projection, id + "/" + name);
                }
            } else {
                addRow(cursor, projection, id);
            }
            return cursor;
        }

        private static void addRow(MatrixCursor cursor, String[] projection, String id) {
            File file = new File(root, id);
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                // Each requested column is filled by its name: the id, the file's name, or else a
                // MIME type. Folders get the directory type and everything else gets
                // application/octet-stream, which lets the caller tell folders apart and descend
                // into them.
                row[i] = projection[i].equals(Document.COLUMN_DOCUMENT_ID) ? id
                        : projection[i].equals(Document.COLUMN_DISPLAY_NAME) ? file.getName()
                        : file.isDirectory() ? Document.MIME_TYPE_DIR : "application/octet-stream";
            }
            cursor.addRow(row);
        }

        /**
         * Only query does real work. The other overrides return the empty results the abstract
         * class requires, and onCreate returning true reports that the provider loaded.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void listsTheFilesOfThePickedFolder() throws Exception {
        FolderProvider.root = tmp.getRoot();
        // Builds top/a.jpg, top/b.txt, top/sub and top/sub/c.mp4, which gives four entries below
        // the picked tree when it is walked recursively.
        tmp.newFolder("top", "sub");
        tmp.newFile("top/a.jpg");
        tmp.newFile("top/b.txt");
        tmp.newFile("top/sub/c.mp4");
        Robolectric.setupContentProvider(FolderProvider.class, "h7.docs");

        FileTestActivity activity = Robolectric.buildActivity(FileTestActivity.class).setup().get();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, pick.intent.getAction());

        // This tree Uri for document top on authority h7.docs is what a picker would hand back.
        // The read grant flag matches what a picker adds.
        Intent result = new Intent().setData(DocumentsContract.buildTreeDocumentUri("h7.docs", "top"))
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, result);
        // Results may be posted back from the activity's worker, so the looper is run through two
        // seconds of scheduled time before the rows are counted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // every entry matches here (the suffixes are hidden strings): a.jpg, b.txt, sub, sub/c.mp4
        RecyclerView list = activity.findViewById(R.id.recycle);
        assertEquals(4, list.getAdapter().getItemCount());
        // The count label must start with 4, the same number as the adapter's rows.
        assertTrue(((TextView) activity.findViewById(R.id.zhang)).getText().toString().startsWith("4"));
    }

    @Test
    public void cancellingThePickerAndClosingTheScreen() {
        ActivityController<FileTestActivity> controller = Robolectric.buildActivity(FileTestActivity.class).setup();
        FileTestActivity activity = controller.get();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        // A cancelled pick carries no data and must leave the list empty instead of failing.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.recycle)).getAdapter().getItemCount());

        // destroy runs onDestroy, which must shut the activity's executor down so no listing work
        // outlives the screen.
        controller.destroy();
        assertTrue(activity.executor.isShutdown());
    }
}
