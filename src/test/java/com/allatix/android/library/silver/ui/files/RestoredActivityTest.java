/*
 * Robolectric tests for RestoredActivity, the list of files already copied into the app's restored
 * folders. Each test writes files with chosen modification times into a type's folder, opens the
 * screen through RecoveryLauncher.launchRestored, and then checks several things: grouping by day,
 * selection mode, export to public storage, delete with its confirm and result dialogs, which
 * preview a tap starts, and the VIP unlock overlay. Before each test the stub server is started
 * and FileStringStore is rewritten so the user starts out not VIP; after each test the server is
 * stopped. The static helpers wait on the main looper or TestServer.waitFor before reading views,
 * since loading and deleting finish asynchronously.
 */
package com.allatix.android.library.silver.ui.files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.dialog.DeleteConfirmDialog;
import app.dialog.DeleteResultDialog;

import com.Ruanmengdashi.R;
import com.allatix.android.library.silver.entities.RecoveryType;
import com.calrivan.full.App;
import com.calrivan.full.ui.PayActivity;
import com.calrivan.full.utils.FileStringStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import launcher.RecoveryLauncher;
import server.StubServer;
import server.TestServer;

@RunWith(RobolectricTestRunner.class)
public class RestoredActivityTest {

    static final long DAY1 = 1_700_006_400_000L; // a UTC midnight
    /**
     * One day later, 86,400,000 ms.
     */
    static final long DAY2 = DAY1 + 86_400_000L;
    private StubServer server;

    @Before
    public void setUp() throws IOException {
        // Started fresh for each test and stopped in tearDown.
        server = TestServer.start();
        FileStringStore.writeContent(""); // a new user: not VIP
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void listsTheFilesByDayThenSelectsAllAndCancels() throws Exception {
        // a at DAY1 + 1 s and b at DAY1 + 50,000,000 ms (about 13.9 h) share a day, while c falls
        // on DAY2. That gives header, a, b, header, c: view types 0,1,1,0,1.
        put(RecoveryType.Picture, "a.jpg", 10, DAY1 + 1000);
        put(RecoveryType.Picture, "b.jpg", 20, DAY1 + 50_000_000);
        put(RecoveryType.Picture, "c.jpg", 30, DAY2 + 5);
        RestoredActivity activity = open(RecoveryType.Picture);

        assertEquals(Arrays.asList(0, 1, 1, 0, 1), viewTypes(activity)); // a day header above each day's files
        // The count on a day header is the number of files under it: 2 for the first day and 1 for
        // the second.
        assertEquals("2", ((TextView) row(activity, 0).findViewById(R.id.count)).getText().toString());
        assertEquals("1", ((TextView) row(activity, 3).findViewById(R.id.count)).getText().toString());

        // Select mode shows the export bar and hides the select button; select-all must mark every
        // file row's checkbox.
        activity.findViewById(R.id.select).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.exportLayout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.select).getVisibility());
        activity.findViewById(R.id.select_all).performClick();
        assertEquals(Arrays.asList(true, true, true), checks(activity));

        // Cancel restores both bars and hides the row checkboxes.
        activity.findViewById(R.id.cancel).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.exportLayout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.select).getVisibility());
        assertEquals(View.GONE, row(activity, 1).findViewById(R.id.checkbox).getVisibility());
    }

    @Test
    public void exportSendsPicturesToTheAlbumAndDocumentsToStorageAndTellsHowMany() throws Exception {
        put(RecoveryType.Picture, "a.jpg", 10, DAY1);
        put(RecoveryType.Picture, "b.jpg", 20, DAY2);
        RestoredActivity pictures = open(RecoveryType.Picture);
        selectAll(pictures);
        pictures.findViewById(R.id.export).performClick();
        // told(null) accepts the first result dialog. The pictures must land in the public
        // Pictures directory, sorted sizes 10 and 20.
        assertEquals("2", told(null));
        assertEquals(Arrays.asList(10L, 20L), sizes(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)));

        put(RecoveryType.Document, "r.pdf", 50, DAY1);
        RestoredActivity documents = open(RecoveryType.Document);
        // The pictures' result dialog is still the latest, so it is kept and told waits for a
        // newer one.
        Dialog before = ShadowDialog.getLatestDialog();
        selectAll(documents);
        // The export path line shows for documents.
        assertEquals(View.VISIBLE, documents.findViewById(R.id.exportPath).getVisibility());
        documents.findViewById(R.id.export).performClick();
        assertEquals("1", told(before));
        // the folder the extras name (with hidden keys: the recovery type's name)
        assertEquals(Arrays.asList(50L), sizes(new File(Environment.getExternalStorageDirectory(), "Document")));
    }

    @Test
    public void deleteAsksCountingFilesNotDaysThenDeletesAndTells() throws Exception {
        File a = put(RecoveryType.Picture, "a.jpg", 10, DAY1);
        File b = put(RecoveryType.Picture, "b.jpg", 20, DAY1 + 5);
        File c = put(RecoveryType.Picture, "c.jpg", 30, DAY2);
        RestoredActivity activity = open(RecoveryType.Picture);
        selectAll(activity);
        // Rows are: header, a, b, header, c. Tapping row 4 deselects c after select-all, which
        // leaves two files selected across one day.
        row(activity, 4).performClick(); // c.jpg left out

        activity.findViewById(R.id.delete).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask instanceof DeleteConfirmDialog);
        // The confirm text counts files (2), not day groups.
        assertEquals("2", ((TextView) ask.findViewById(R.id.text)).getText().toString());
        ask.findViewById(R.id.done).performClick();

        assertEquals("2", told(ask));
        assertFalse(a.exists() || b.exists());
        assertTrue(c.exists());
        // Only c's file row remains after the deletion.
        assertEquals(1, Collections.frequency(viewTypes(activity), 1)); // the file left
    }

    @Test
    public void aTapOpensThePreviewOfItsKind() throws Exception {
        // Entries line up by index with the types below. A null entry means a tap on a document
        // row must start nothing.
        Class<?>[] previews = {PictureActivity.class, VideoActivity.class, AudioActivity.class, null};
        RecoveryType[] types = {RecoveryType.Picture, RecoveryType.Video, RecoveryType.Voice, RecoveryType.Document};
        for (int i = 0; i < types.length; i++) {
            // A name without a suffix; row 1 is the file under its day header.
            put(types[i], "f" + i, 10, DAY1);
            RestoredActivity activity = open(types[i]);
            row(activity, 1).performClick();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (previews[i] == null) {
                assertNull(next);
            } else {
                assertEquals(previews[i].getName(), next.getComponent().getClassName());
                assertEquals(types[i].name(), next.getStringExtra("")); // hidden keys: the last value put
            }
        }
    }

    @Test
    public void notVipSeesTheUnlockOverlayThatLeadsToPayThenTheList() throws Exception {
        put(RecoveryType.Picture, "a.jpg", 10, DAY1);
        RestoredActivity activity = open(RecoveryType.Picture);
        // With no VIP the unlock overlay covers the list.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.unlock).getVisibility());

        activity.findViewById(R.id.openVip).performClick();
        Intent pay = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());

        TestServer.loginAsVip(); // the user pays: the server holds them VIP
        // Result code 1 with a true extra is what the pay screen returns after a payment; the stub
        // server already holds the user as VIP.
        shadowOf(activity).receiveResult(pay, 1, new Intent().putExtra("", true)); // the pay screen: paid
        TestServer.waitFor(() -> activity.findViewById(R.id.select).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.unlock).getVisibility());
        // One header and one file means the reload after paying does not list the file twice.
        assertEquals(Arrays.asList(0, 1), viewTypes(activity)); // listed again, once
    }

    // ---- helpers ----

    static File put(RecoveryType type, String name, int size, long time) throws IOException {
        // The type's restored folder under the app's files directory is created if missing.
        File folder = new File(App.getInstance().getFilesDir(), type.restoredFolder());
        folder.mkdirs();
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        // The modification time decides which day group the file falls into.
        file.setLastModified(time);
        return file;
    }

    // the Restored tab's way in (RecoveryLauncher.launchRestored), once the files are listed
    static RestoredActivity open(RecoveryType type) {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // The type's name is passed as the third argument. The screen is then built from the
        // intent the launcher started.
        RecoveryLauncher.launchRestored(home, type, type.name(), false, PayActivity.class, "", "");
        RestoredActivity activity = Robolectric.buildActivity(RestoredActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        // The select button becoming visible is taken as the sign that loading has finished.
        TestServer.waitFor(() -> activity.findViewById(R.id.select).getVisibility() == View.VISIBLE);
        return activity;
    }

    static View row(RestoredActivity activity, int position) {
        // Runs 50 ms of main-looper messages so rows are laid out before the holder lookup, which
        // returns null for a missing row.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static List<Integer> viewTypes(RestoredActivity activity) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        RecyclerView.Adapter<?> adapter = ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter();
        List<Integer> types = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) types.add(adapter.getItemViewType(i));
        return types;
    }

    private static List<Boolean> checks(RestoredActivity activity) {
        List<Boolean> checks = new ArrayList<>();
        List<Integer> types = viewTypes(activity);
        for (int i = 0; i < types.size(); i++) {
            // Only file rows have a checkbox whose selected state is read; header rows are
            // skipped.
            if (types.get(i) == 1) checks.add(row(activity, i).findViewById(R.id.checkbox).isSelected());
        }
        return checks;
    }

    private static void selectAll(RestoredActivity activity) {
        activity.findViewById(R.id.select).performClick();
        activity.findViewById(R.id.select_all).performClick();
        // Runs the posted updates so the rows show their selected state before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // the message of the result dialog shown after the given one
    private static String told(Dialog before) {
        // Waits for a DeleteResultDialog other than before; export also reports through this
        // dialog. With before null, any such dialog matches.
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() instanceof DeleteResultDialog
                && ShadowDialog.getLatestDialog() != before);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text)).getText().toString();
    }

    private static List<Long> sizes(File folder) {
        List<Long> sizes = new ArrayList<>();
        // Sorted ascending so the order of listFiles does not matter. A missing folder makes
        // listFiles return null and this loop throw.
        for (File f : folder.listFiles()) sizes.add(f.length());
        sizes.sort(null);
        return sizes;
    }
}
