/*
 * Robolectric tests that drive FilesActivity the way a user would, checking its scan, its chips,
 * its sort, its selection, and its recover and delete flows. Each test opens the screen from the
 * launcher's intent and gives it files in one of two ways: through MainActivity's static
 * scannedFiles and deletedFiles lists, or by calling addFiles and then completed. It then clicks
 * views and reads back adapter view types, item counts, dialogs and the files left on external
 * storage. Background work is awaited with TestServer.waitFor, and settle runs pending main-looper
 * messages before any view holder is looked up. Being VIP is produced by setVip, which starts the
 * stub server that tearDown stops.
 */
package com.allatix.android.library.silver.ui.files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static server.TestServer.waitFor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.documentfile.provider.DocumentFile;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.ConfirmStopScanDialog;
import app.dialog.DeleteConfirmDialog;
import app.dialog.DeleteResultDialog;
import app.dialog.FilesCloseDialog;
import app.dialog.RestoredDialog;
import app.dialog.VipDialog;

import com.Ruanmengdashi.R;
import com.allatix.android.library.silver.adapter.FilesCategoriesAdapter;
import com.allatix.android.library.silver.entities.FilesEntity;
import com.allatix.android.library.silver.entities.FilterCategory;
import com.allatix.android.library.silver.entities.FilterItem;
import com.allatix.android.library.silver.entities.RecoveryType;
import com.calrivan.full.ui.PayActivity;
import com.calrivan.full.ui.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import launcher.RecoveryLauncher;
import progress.ProgressDisplay;
import server.StubServer;
import server.TestServer;

/**
 * The tall 400 by 1000 dp screen lets the RecyclerViews lay out every row the tests use, because
 * findViewHolderForAdapterPosition returns null for a position that has no laid-out view.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1000dp")
public class FilesActivityTest {

    /**
     * External storage directory where put writes every test file; the deletion tests check
     * whether files still exist here.
     */
    private File root;
    /**
     * Set only by setVip, so it stays null in tests that never become VIP; that is why tearDown
     * checks it.
     */
    private StubServer server;

    @Before
    public void setUp() throws IOException {
        root = Environment.getExternalStorageDirectory();
        root.mkdirs();
        // scannedFiles is static and the first test adds to it, so it is emptied before each test
        // to keep earlier files out of the list.
        MainActivity.scannedFiles.clear();
        // A zero-length picture sits on storage in every test; none of the expected counts include
        // it.
        put("empty.jpg", 0);
    }

    @After
    public void tearDown() {
        if (server != null) server.stop();
        // deletedFiles is static and is filled by the main-thread test, so it is emptied after
        // each test.
        MainActivity.deletedFiles.clear();
    }

    @Test
    public void scanListsEachPictureOnceAndBackAsksToStopThenToClose() throws Exception {
        // Sizes 3000, 120 and 20000 bytes. The files are handed over as DocumentFiles, the form
        // the earlier scan leaves in MainActivity.scannedFiles.
        for (File f : new File[]{put("a.jpg", 3000), put("b.png", 120), put("c.gif", 20000)}) {
            MainActivity.scannedFiles.add(DocumentFile.fromFile(f));
        }
        FilesActivity activity = open(RecoveryType.Picture);
        waitFor(() -> activity.findViewById(R.id.footer).getVisibility() == View.VISIBLE);
        // View type 0 is a group header and 1 a file row, so 0,1,1,1 is one header over the three
        // pictures, each listed once.
        assertEquals(Arrays.asList(0, 1, 1, 1), viewTypes(activity));

        activity.startScan(); // scan again, as the screen does when it opens
        // The progress popup is found as the application's latest popup window; the check also
        // requires it to be a ProgressDisplay.
        PopupWindow progress = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(progress instanceof ProgressDisplay && progress.isShowing());
        progress.getContentView().findViewById(R.id.stop).performClick();
        Dialog stop = ShadowDialog.getLatestDialog();
        assertTrue(stop instanceof ConfirmStopScanDialog && stop.isShowing());
        // After cancel, the back press must show the very same ConfirmStopScanDialog again, which
        // the isShowing check on stop proves.
        stop.findViewById(R.id.cancel).performClick();
        activity.onBackPressed(); // scanning: asks to stop too
        assertTrue(stop.isShowing());
        stop.findViewById(R.id.stop).performClick();
        // Hiding the popup is the sign that the stop took effect. The sleep and settle then let
        // the stopped scan's last work reach the main looper, so the next back press sees the scan
        // as over.
        waitFor(() -> !progress.isShowing());
        Thread.sleep(300); // the stopped scan's last rebuild
        settle();

        activity.onBackPressed(); // scan over: asks to close
        Dialog close = ShadowDialog.getLatestDialog();
        assertTrue(close instanceof FilesCloseDialog);
        // The close dialog's done button is what finishes the activity.
        close.findViewById(R.id.done).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void recoverCountsOnlyTheFilesItCouldCopy() throws Exception {
        FilesActivity activity = scannedDocuments();
        setVip(activity);
        // The pdf is removed after the scan, so only two of the three selected files can be
        // copied, and the restored dialog must say 2.
        new File(root, "report.pdf").delete(); // gone since the scan
        activity.findViewById(R.id.allSelect).performClick();
        activity.findViewById(R.id.recovery).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof RestoredDialog);
        assertEquals("2", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text)).getText().toString());
    }

    @Test
    public void documentsOfTheEarlierScanReachTheListOnTheMainThread() throws Exception {
        FilesActivity activity = open(RecoveryType.Document);
        waitFor(() -> activity.findViewById(R.id.footer).getVisibility() == View.VISIBLE);
        // Records the thread of each insertion notification. A copy-on-write list is used because
        // the callback may run on another thread while the test thread polls it through waitFor.
        List<Thread> told = new CopyOnWriteArrayList<>();
        files(activity).getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                told.add(Thread.currentThread());
            }
        });
        // report.pdf is put in deletedFiles before the rescan, so the rescan has a document to
        // insert into the list.
        MainActivity.deletedFiles.add(DocumentFile.fromFile(put("report.pdf", 5000)));
        activity.startScan(); // scan again, as the screen does when it opens
        waitFor(() -> !told.isEmpty());
        assertEquals(Looper.getMainLooper().getThread(), told.get(0));
    }

    @Test
    public void aCategoryTapTellsTheCategorySelectedBeforeIt() {
        List<Integer> before = new ArrayList<>();
        // Position 0 is the all chip with a null category, 1 is Word and 2 is PDF. The listener
        // records only the previous position it is given.
        FilesCategoriesAdapter adapter = new FilesCategoriesAdapter(Arrays.asList(new FilterItem<>("", null),
                new FilterItem<>("", FilterCategory.Word), new FilterItem<>("", FilterCategory.PDF)),
                (item, previous, position) -> before.add(previous));
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        FilesCategoriesAdapter.ViewHolder word = adapter.createViewHolder(parent, 0);
        FilesCategoriesAdapter.ViewHolder pdf = adapter.createViewHolder(parent, 0);
        adapter.bindViewHolder(word, 1);
        adapter.bindViewHolder(pdf, 2);
        // Tapping Word reports 0, the chip selected at the start. Tapping PDF then reports 1,
        // although its holder was bound while 0 was selected, so the previous position has to be
        // the one selected at tap time.
        word.itemView.performClick();
        pdf.itemView.performClick(); // its chip not bound again since
        assertEquals(Arrays.asList(0, 1), before);
    }

    @Test
    public void chipsAndSortChangeTheListAndSelectionCounts() throws Exception {
        FilesActivity activity = scannedDocuments();
        assertEquals(6, files(activity).getAdapter().getItemCount()); // 3 categories, a header each

        // The Excel filter keeps a single group: one header over sheet.xls.
        chip(activity, 3).performClick(); // Excel
        assertEquals(Arrays.asList(0, 1), viewTypes(activity));
        chip(activity, 0).performClick(); // all
        assertEquals(6, files(activity).getAdapter().getItemCount());

        // Sizes are sheet 20000, report 5000 and notes 300 bytes, so largest first gives sheet,
        // report, notes and smallest first gives the reverse. The names carry no suffix because
        // entity sets the filename without it.
        sortBy(activity, 4); // size, largest first
        assertArrayEquals(new String[]{"sheet", "report", "notes"}, names(activity));
        sortBy(activity, 3); // size, smallest first
        assertArrayEquals(new String[]{"notes", "report", "sheet"}, names(activity));
        // sortBy checks the mask is visible while the popup is open; choosing an entry must hide
        // it again.
        assertEquals(View.GONE, activity.findViewById(R.id.filterMask).getVisibility());

        TextView recover = activity.findViewById(R.id.recovery);
        // The recover button's text is the number selected. Row 1, the first file after the first
        // header, gives 1; select-all gives 3; tapping row 1 again deselects it and gives 2.
        row(activity, 1).performClick();
        assertEquals("1", recover.getText().toString());
        activity.findViewById(R.id.allSelect).performClick();
        assertEquals("3", recover.getText().toString());
        row(activity, 1).performClick();
        assertEquals("2", recover.getText().toString());
    }

    @Test
    public void recoverCopiesTheSelectedFilesThenOpensRestored() throws Exception {
        FilesActivity activity = scannedDocuments();
        setVip(activity);
        activity.findViewById(R.id.allSelect).performClick();
        activity.findViewById(R.id.recovery).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof RestoredDialog);

        // Copies go to the type's restored folder under the app's files directory. Sorted sizes
        // 300, 5000 and 20000 show that all three selected files were copied.
        File[] restored = new File(activity.getFilesDir(), RecoveryType.Document.restoredFolder()).listFiles();
        List<Long> sizes = new ArrayList<>();
        for (File f : restored) sizes.add(f.length());
        sizes.sort(null);
        assertEquals(Arrays.asList(300L, 5000L, 20000L), sizes);

        ShadowDialog.getLatestDialog().findViewById(R.id.done).performClick();
        // Here RestoredActivity is started with a plain startActivity, so it is read with
        // getNextStartedActivity.
        assertEquals(RestoredActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deleteAsksThenDeletesAndTellsHowMany() throws Exception {
        FilesActivity activity = scannedDocuments();
        setVip(activity);
        row(activity, 1).performClick(); // report.pdf, first group (PDF)
        activity.findViewById(R.id.delete).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask instanceof DeleteConfirmDialog);
        ask.findViewById(R.id.done).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof DeleteResultDialog);

        assertEquals("1", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text)).getText().toString());
        assertFalse(new File(root, "report.pdf").exists());
        assertTrue(new File(root, "notes.doc").exists());
        // Only the deleted file leaves the list: the six items become five.
        assertEquals(5, files(activity).getAdapter().getItemCount());
    }

    @Test
    public void notVipRecoverAndDeleteLeadToThePayScreen() throws Exception {
        FilesActivity activity = scannedDocuments();
        // Without VIP neither button acts, so report.pdf must still exist after both taps.
        payScreen(activity, R.id.recovery);
        payScreen(activity, R.id.delete);
        assertTrue(new File(root, "report.pdf").exists());
    }

    // ---- helpers ----

    // a home tile's intent (RecoveryLauncher), routed to FilesActivity
    private FilesActivity open(RecoveryType type) {
        // A bare Activity stands in as the caller. The intent RecoveryLauncher.launch starts is
        // captured, and its target is set to FilesActivity while its extras are kept.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        RecoveryLauncher.launch(home, type, "", false, PayActivity.class, "", "");
        Intent intent = shadowOf(home).getNextStartedActivity();
        intent.setClass(home, FilesActivity.class);
        FilesActivity activity = Robolectric.buildActivity(FilesActivity.class, intent).setup().get();
        // Running the pending main-looper messages lets the scan that the screen posts on open
        // begin.
        shadowOf(Looper.getMainLooper()).idle(); // the scan starts
        return activity;
    }

    // documents as FileScanner2 reports them to its callback (its type detection runs on hidden strings
    // here), the empty file left out as the scan does
    private FilesActivity scannedDocuments() throws Exception {
        // The footer becoming visible is the sign the opening scan has finished, so addFiles does
        // not race it.
        FilesActivity activity = open(RecoveryType.Document);
        waitFor(() -> activity.findViewById(R.id.footer).getVisibility() == View.VISIBLE);
        // addFiles receives entities already classified, and completed ends the scan. The list
        // then holds 6 items: three categories with a header each.
        activity.addFiles(Arrays.asList(
                entity(put("report.pdf", 5000), FilterCategory.PDF),
                entity(put("notes.doc", 300), FilterCategory.Word),
                entity(put("sheet.xls", 20000), FilterCategory.Excel)));
        activity.completed();
        waitFor(() -> files(activity).getAdapter().getItemCount() == 6);
        return activity;
    }

    private FilesEntity entity(File file, FilterCategory category) {
        FilesEntity entity = FilesEntity.fromFile(RecoveryType.Document, file);
        // Splits at the dot into name and suffix, so every name given here needs exactly one dot;
        // without one, parts[1] throws.
        String[] parts = file.getName().split("\\.");
        entity.setFilename(parts[0]);
        entity.setSuffix(parts[1]);
        entity.setCategory(category);
        return entity;
    }

    private File put(String name, int size) throws IOException {
        File file = new File(root, name);
        // FileOutputStream truncates an existing file, so putting report.pdf again resets its
        // size.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    // on the pay screen the user pays (the server holds them VIP, the app logs in again) and comes back
    private void setVip(FilesActivity activity) throws Exception {
        // The recover button, while not VIP, opens the pay screen; its intent is kept so the
        // result can be sent back for it.
        Intent pay = payScreen(activity, R.id.recovery);
        server = TestServer.start();
        TestServer.loginAsVip();
        // Result code 1 comes back for the pay intent only after the stub server holds the user as
        // VIP, so the screen's re-check finds VIP. The server is kept in the field for tearDown.
        shadowOf(activity).receiveResult(pay, 1, new Intent());
    }

    // not VIP: a tap shows the VIP dialog, whose button starts the pay screen
    private Intent payScreen(FilesActivity activity, int button) {
        activity.findViewById(button).performClick();
        Dialog vip = ShadowDialog.getLatestDialog();
        assertTrue(vip instanceof VipDialog);
        vip.findViewById(R.id.open).performClick();
        // The pay screen is started for a result; the returned intent is what setVip answers with
        // receiveResult.
        Intent pay = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        return pay;
    }

    private void sortBy(FilesActivity activity, int index) {
        activity.findViewById(R.id.sort).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.filterMask).getVisibility());
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) popup.getContentView();
        // Clicks the popup list entry at index, passing the same value as position and id; indexes
        // 3 and 4 are the two size orders.
        list.performItemClick(null, index, index);
        settle();
    }

    private RecyclerView files(FilesActivity activity) {
        return activity.findViewById(R.id.files);
    }

    private View chip(FilesActivity activity, int position) {
        settle();
        RecyclerView list = activity.findViewById(R.id.categories);
        // settle runs first so the chips are laid out; otherwise the holder lookup returns null.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private View row(FilesActivity activity, int position) {
        settle();
        return files(activity).findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Reads view types from the adapter, so the result does not depend on which rows are on
     * screen.
     */
    private List<Integer> viewTypes(FilesActivity activity) {
        settle();
        RecyclerView.Adapter<?> adapter = files(activity).getAdapter();
        List<Integer> types = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) types.add(adapter.getItemViewType(i));
        return types;
    }

    private String[] names(FilesActivity activity) {
        settle();
        List<String> names = new ArrayList<>();
        RecyclerView list = files(activity);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Only file rows, type 1, carry a name; headers are skipped. The holder lookup relies
            // on the tall screen having laid out every row.
            if (list.getAdapter().getItemViewType(i) == 1) {
                names.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.text)).getText().toString());
            }
        }
        return names.toArray(new String[0]);
    }

    private void settle() {
        // Advances the main looper clock by 50 ms and runs every message due by then, including
        // delayed ones.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }
}
