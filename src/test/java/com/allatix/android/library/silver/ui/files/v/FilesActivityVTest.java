/*
 * Robolectric tests for FilesActivityV, which lists what the background scanners have already
 * found instead of scanning on open. setUp marks FileScanner3 as started and FileScanner4 as
 * running and resets the static FilesActivityV.showCount. found registers files through
 * FileScanner3.addEntity before the screen opens. Later results arrive through
 * FileScanner4.addEntity, or through FileScanner3's callback fetched by reflection, and must reach
 * the open list. The TestServer.Running rule surrounds each test, and loginAsVip together with a
 * pay result makes the user VIP. The last controller is kept so the lifecycle test can destroy the
 * activity and watch its loader thread end.
 */
package com.allatix.android.library.silver.ui.files.v;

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
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.dialog.DeepVipDialog;
import app.dialog.DeleteConfirmDialog;
import app.dialog.DeleteResultDialog;
import app.dialog.FilesCloseDialog;
import app.dialog.RestoredDialog;
import app.dialog.VipDialog;
import app.scan.FileScanListener;
import app.scan.FileScanner3;
import app.scan.FileScanner4;

import com.Ruanmengdashi.R;
import com.allatix.android.library.silver.adapter.v.FilesAdapterV;
import com.allatix.android.library.silver.entities.FilesEntity;
import com.allatix.android.library.silver.entities.FilesItem;
import com.allatix.android.library.silver.entities.FilterCategory;
import com.allatix.android.library.silver.entities.RecoveryType;
import com.allatix.android.library.silver.ui.files.RestoredActivity;
import com.calrivan.full.ui.PayActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import launcher.RecoveryLauncher;
import server.TestServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1000dp")
public class FilesActivityVTest {

    /**
     * File ages are subtracted from the current time, so an age of DAY is a file modified one day
     * ago.
     */
    private static final long DAY = 86_400_000L;
    private File root;
    /**
     * Set by open so the loader test can drive pause, stop and destroy.
     */
    private ActivityController<FilesActivityV> controller;

    /**
     * A TestServer rule that runs around each test, so these tests do not start the server
     * themselves.
     */
    @Rule
    public final TestServer.Running running = new TestServer.Running();

    @Before
    public void setUp() {
        root = Environment.getExternalStorageDirectory();
        root.mkdirs();
        // the background scan has run (MainActivity): FilesActivityV reads its results
        FileScanner3.started = true;
        FileScanner4.running = true;
        // A static counter, reset so one test's value does not carry into the next.
        FilesActivityV.showCount = 0;
    }

    @Test
    public void aTileOpensTheListOfTheScannersResultsOfItsType() throws Exception {
        found(RecoveryType.Picture, "a.jpg", 3000, 0);
        found(RecoveryType.Picture, "b.png", 1500, 0);
        found(RecoveryType.Video, "c.mp4", 9000, 0);
        FilesActivityV activity = open(RecoveryType.Picture);
        // This adapter has no header rows, so two pictures give two items, and the video of the
        // other type is left out.
        assertEquals(2, files(activity).getAdapter().getItemCount());

        // a picture the granted-folder scan finds while the list shows
        FileScanner4.addEntity(entity(RecoveryType.Picture, "d.jpg", 2000, 0));
        settle();
        assertEquals(3, files(activity).getAdapter().getItemCount());
    }

    @Test
    public void recoverCountsOnlyTheVoicesItCouldConvert() throws Exception {
        found(RecoveryType.Voice, "a.amr", 3000, 0);
        // found returns the registered entity itself, so clearing its suffix changes what the
        // screen reads. Deleting b.silk afterwards leaves only a.amr to convert, hence 1.
        found(RecoveryType.Voice, "b.silk", 1500, DAY).setSuffix(""); // the (hidden) silk suffix: converted
        new File(root, "b.silk").delete(); // unreadable since the scan
        FilesActivityV activity = open(RecoveryType.Voice);
        activity.findViewById(R.id.allSelect).performClick();
        activity.findViewById(R.id.recovery).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof RestoredDialog);
        assertEquals("1", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text)).getText().toString());
    }

    @Test
    public void chipsSortAndSelectionChangeWhatShows() throws Exception {
        // Ages 10 days, 1 day and 0. The last-three-days chip drops old.jpg, leaving 1500 and
        // 20000 in the default newest-first order.
        found(RecoveryType.Picture, "old.jpg", 3000, 10 * DAY);
        found(RecoveryType.Picture, "big.jpg", 20000, DAY);
        found(RecoveryType.Picture, "small.png", 1500, 0);
        FilesActivityV activity = open(RecoveryType.Picture);

        chip(activity, 1).performClick(); // the last three days
        assertEquals(Arrays.asList(1500L, 20000L), lengths(activity));
        chip(activity, 0).performClick(); // all
        sortBy(activity, 3); // size, smallest first
        assertEquals(Arrays.asList(1500L, 3000L, 20000L), lengths(activity));
        sortBy(activity, 4); // size, largest first
        assertEquals(Arrays.asList(20000L, 3000L, 1500L), lengths(activity));
        // Newest first orders by age: small (0), big (1 day), old (10 days), which is 1500, 20000,
        // 3000.
        sortBy(activity, 1); // newest first
        assertEquals(Arrays.asList(1500L, 20000L, 3000L), lengths(activity));

        TextView recover = activity.findViewById(R.id.recovery);
        // Row 0 gives 1, select-all gives 3, and tapping row 2 deselects one and gives 2.
        row(activity, 0).performClick();
        assertEquals("1", recover.getText().toString());
        activity.findViewById(R.id.allSelect).performClick();
        assertEquals("3", recover.getText().toString());
        row(activity, 2).performClick();
        assertEquals("2", recover.getText().toString());
    }

    @Test
    public void recoverCopiesTheSelectedFilesThenOpensRestored() throws Exception {
        found(RecoveryType.Picture, "a.jpg", 3000, 0);
        found(RecoveryType.Picture, "b.png", 1500, DAY);
        found(RecoveryType.Picture, "c.gif", 7000, 2 * DAY);
        // Ages 0, 1 and 2 days, so rows 0 and 2 are a.jpg and c.gif, 3000 and 7000 bytes.
        FilesActivityV activity = open(RecoveryType.Picture); // newest first
        row(activity, 0).performClick();
        row(activity, 2).performClick();
        activity.findViewById(R.id.recovery).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof RestoredDialog);

        List<Long> sizes = new ArrayList<>();
        for (File f : new File(activity.getFilesDir(), RecoveryType.Picture.restoredFolder()).listFiles()) sizes.add(f.length());
        sizes.sort(null);
        assertEquals(Arrays.asList(3000L, 7000L), sizes);
        ShadowDialog.getLatestDialog().findViewById(R.id.done).performClick();
        assertEquals(RestoredActivity.class.getName(),
                shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void deleteAsksThenDeletesAndTellsHowManyAndBackAsksToClose() throws Exception {
        found(RecoveryType.Document, "report.pdf", 5000, 0);
        found(RecoveryType.Document, "notes.doc", 2000, DAY);
        FilesActivityV activity = open(RecoveryType.Document);
        // the user pays: the server holds them VIP; the pay screen's result makes the list ask the app's check
        TestServer.loginAsVip();
        // The first delete, while not VIP, opens the VIP dialog, whose button starts the pay
        // screen; the result code 1 sent back makes the list check VIP again.
        activity.findViewById(R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.open).performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, 1, new Intent());
        // Row 0 is report.pdf, the newer of the two.
        row(activity, 0).performClick();
        activity.findViewById(R.id.delete).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask instanceof DeleteConfirmDialog);
        ask.findViewById(R.id.done).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof DeleteResultDialog);
        assertEquals("1", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text)).getText().toString());
        // One file left, notes.doc, which still exists on storage.
        assertEquals(1, files(activity).getAdapter().getItemCount());
        assertFalse(new File(root, "report.pdf").exists());
        assertTrue(new File(root, "notes.doc").exists());

        activity.onBackPressed();
        Dialog close = ShadowDialog.getLatestDialog();
        assertTrue(close instanceof FilesCloseDialog);
        close.findViewById(R.id.done).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void notVipTheTipsAndDeleteLeadToThePayScreen() throws Exception {
        found(RecoveryType.Video, "a.mp4", 3000, 0);
        FilesActivityV activity = open(RecoveryType.Video);
        // Without VIP, opening the screen shows the DeepVipDialog; its button leads to the pay
        // screen.
        Dialog deep = ShadowDialog.getLatestDialog();
        assertTrue(deep instanceof DeepVipDialog && deep.isShowing());
        deep.findViewById(R.id.openVip).performClick();
        assertEquals(PayActivity.class.getName(), payScreen(activity));

        row(activity, 0).performClick();
        activity.findViewById(R.id.delete).performClick();
        Dialog vip = ShadowDialog.getLatestDialog();
        assertTrue(vip instanceof VipDialog);
        vip.findViewById(R.id.open).performClick();
        assertEquals(PayActivity.class.getName(), payScreen(activity));
        // Neither path deletes, so a.mp4 must still exist.
        assertTrue(new File(root, "a.mp4").exists());
    }

    @Test
    public void videosTheScanReportsLaterEachShowOnceAlsoAfterASort() throws Exception {
        found(RecoveryType.Video, "a.mp4", 3000, 0);
        FilesActivityV activity = open(RecoveryType.Video);
        FileScanListener scan = scanListener();
        List<FilesEntity> none = new ArrayList<>();
        // two reports before the list takes the first
        scan.onFilesFound(null, Arrays.asList(entity(RecoveryType.Video, "b.mp4", 1000, 0)), none, none, none);
        scan.onFilesFound(null, Arrays.asList(entity(RecoveryType.Video, "c.mp4", 2000, 0)), none, none, none);
        assertEquals(Arrays.asList(3000L, 1000L, 2000L), lengths(activity));

        sortBy(activity, 3); // size, smallest first
        // A file recovered after a sort is placed by the current order: 500 bytes comes first in
        // smallest-first.
        scan.onFilesRecovered(entity(RecoveryType.Video, "d.mp4", 500, 0), none, none, none, none);
        assertEquals(Arrays.asList(500L, 1000L, 2000L, 3000L), lengths(activity));
    }

    @Test
    public void theLoaderThreadEndsWhenTheListCloses() throws Exception {
        // Counted over all threads in the JVM, so a baseline is taken first and only the change is
        // asserted.
        long before = loaders();
        open(RecoveryType.Voice);
        assertEquals(before + 1, loaders());
        controller.pause().stop().destroy();
        // Destroying the screen must end its loader thread; waitFor polls because the thread stops
        // asynchronously.
        waitFor(() -> loaders() == before);
    }

    // ---- helpers ----

    // threads of FilesActivityV that wait on MainActivity's document queue
    private static long loaders() {
        // Counts threads whose stack has a frame from a FilesActivityV inner class and also a
        // LinkedBlockingDeque frame.
        return Thread.getAllStackTraces().values().stream().filter(stack -> Arrays.stream(stack).anyMatch(
                f -> f.getClassName().startsWith(FilesActivityV.class.getName() + "$"))
                && Arrays.stream(stack).anyMatch(f -> f.getClassName().endsWith("LinkedBlockingDeque"))).count();
    }

    // the listener the background scan (FileScanner3) reports to
    private static FileScanListener scanListener() throws Exception {
        // The private static field callback is read by reflection; get(null) works because the
        // field is static. If nothing is set, the cast returns null.
        Field callback = FileScanner3.class.getDeclaredField("callback");
        callback.setAccessible(true);
        return (FileScanListener) callback.get(null);
    }

    // a file on the storage, as the background scan reports it (FileScanner2's classification uses hidden strings)
    private FilesEntity found(RecoveryType type, String name, int size, long age) throws IOException {
        FilesEntity entity = entity(type, name, size, age);
        // Registered before the screen opens, so the list reads it on start; the entity is
        // returned so a test can change it.
        FileScanner3.addEntity(entity);
        return entity;
    }

    private FilesEntity entity(RecoveryType type, String name, int size, long age) throws IOException {
        File file = new File(root, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        // Ages the file by age milliseconds from now; the chips and the newest-first sort go by
        // this time.
        file.setLastModified(System.currentTimeMillis() - age);
        FilesEntity entity = FilesEntity.fromFile(type, file);
        String[] parts = name.split("\\.");
        // Unlike FilesActivityTest, the filename keeps its suffix. The name still needs a dot for
        // parts[1].
        entity.setFilename(name);
        entity.setSuffix(parts[1]);
        entity.setRecoveryType(type);
        entity.setCategory(FilterCategory.Other);
        return entity;
    }

    // a home tile's intent (RecoveryLauncher)
    private FilesActivityV open(RecoveryType type) throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        RecoveryLauncher.launch(home, type, "", false, PayActivity.class, "", "");
        Intent intent = shadowOf(home).getNextStartedActivity();
        // Built straight from the launcher's intent without retargeting. The controller is kept
        // for lifecycle calls, and the visible footer marks the list as ready.
        controller = Robolectric.buildActivity(FilesActivityV.class, intent).setup();
        FilesActivityV activity = controller.get();
        waitFor(() -> activity.findViewById(R.id.footer).getVisibility() == View.VISIBLE);
        return activity;
    }

    private String payScreen(Activity activity) {
        // getNextStartedActivityForResult removes the intent it returns, so each call checks a
        // newly started pay screen.
        return shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName();
    }

    private void sortBy(FilesActivityV activity, int index) {
        activity.findViewById(R.id.sort).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) popup.getContentView()).performItemClick(null, index, index);
        settle();
    }

    private RecyclerView files(FilesActivityV activity) {
        // Settles first so every helper built on it sees the adapter after pending updates.
        settle();
        return activity.findViewById(R.id.files);
    }

    private View chip(FilesActivityV activity, int position) {
        settle();
        return ((RecyclerView) activity.findViewById(R.id.categories)).findViewHolderForAdapterPosition(position).itemView;
    }

    private View row(FilesActivityV activity, int position) {
        return files(activity).findViewHolderForAdapterPosition(position).itemView;
    }

    private List<Long> lengths(FilesActivityV activity) {
        List<Long> lengths = new ArrayList<>();
        // Reads lengths from the adapter's item list rather than from views, so the order is
        // checked without depending on layout.
        for (FilesItem item : ((FilesAdapterV) files(activity).getAdapter()).getItems()) lengths.add(item.getEntity().getLength());
        return lengths;
    }

    private void settle() {
        // Advances the main looper by 50 ms and runs every message due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }
}
