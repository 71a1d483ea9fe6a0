/*
 * Tests the picture, audio and video preview screens as reached from a recovered-files list,
 * against a stub server. open() seeds the list, taps a row in RestoredActivity, writes a 30 × 20
 * PNG to a file named after the type, and builds the preview from the tap's intent. The list
 * screen and that intent are kept so a preview's result can be fed back to the list. Until
 * TestServer.loginAsVip, actions lead to pay offers; after a paid result, share, export and delete
 * really act on the file.
 */
package com.allatix.android.library.silver.ui.files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.documentfile.provider.DocumentFile;

import app.dialog.DeleteConfirmDialog;
import app.dialog.DeleteResultDialog;
import app.dialog.VipDialog;
import app.recovery.tasks.DeleteFileTask;

import com.Ruanmengdashi.R;
import com.allatix.android.library.silver.entities.RecoveryType;
import com.allatix.android.library.silver.utils.FileUtil;
import com.calrivan.full.entities.ServiceType;
import com.calrivan.full.ui.PayActivity;
import com.calrivan.full.utils.FileStringStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import server.TestServer;

@RunWith(RobolectricTestRunner.class)
public class FilePreviewActivityTest {

    /**
     * This is the list screen the preview was opened from; the test checks how it reloads after a
     * delete.
     */
    private RestoredActivity restored;
    /**
     * This is the intent started by tapping a list row; it is reused to deliver the preview's
     * result to the list.
     */
    private Intent tap;
    // hidden keys: a preview's file path is the last value put, the recovery type's name (a working-directory path)
    private File file;
    private server.StubServer server;
    /**
     * This is the preview's controller, kept so a test can drive the preview's lifecycle.
     */
    private ActivityController<?> preview;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        FileStringStore.writeContent("");
        // Robolectric's media player needs media info for each data source it prepares. "Voice" is
        // the relative path open() writes for a voice, given a 10 s duration and no preparation
        // delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("Voice"), new ShadowMediaPlayer.MediaInfo(10_000, 0));
    }

    @After
    public void tearDown() {
        server.stop();
        // The preview's file lives in the working directory, so it is removed after each test.
        if (file != null) file.delete();
    }

    @Test
    public void pictureShowsTimeSizeAndResolutionAndANonVipIsOfferedPay() throws Exception {
        PictureActivity picture = open(PictureActivity.class, RecoveryType.Picture);
        assertEquals(FileUtil.getTime(file.lastModified()), text(picture, R.id.time));
        assertEquals(FileUtil.getSize(file.length()), text(picture, R.id.size));
        assertEquals("3020", text(picture, R.id.dpi)); // 30 x 20
        // A non-VIP user sees the mask over the picture and no bottom action bar.
        assertEquals(View.VISIBLE, picture.findViewById(R.id.mask).getVisibility());
        assertEquals(View.GONE, picture.findViewById(R.id.pic_bottom).getVisibility());

        // Each locked action answers with a VipDialog, which is cancelled before the next click.
        for (int id : new int[]{R.id.share, R.id.delete, R.id.exportAlbum}) {
            picture.findViewById(id).performClick();
            Dialog vip = ShadowDialog.getLatestDialog();
            assertTrue(vip instanceof VipDialog);
            vip.findViewById(R.id.cancel).performClick();
        }
        picture.findViewById(R.id.openVip).performClick();
        assertEquals(PayActivity.class.getName(),
                shadowOf(picture).getNextStartedActivityForResult().intent.getComponent().getClassName());
        // Nothing was shared or deleted, so the file is still there.
        assertTrue(file.exists());
    }

    @Test
    public void deleteIsDoneWhenOnlyTheDocumentFileCouldBeDeleted() throws Exception {
        PictureActivity picture = open(PictureActivity.class, RecoveryType.Picture);
        // The File argument names a path that does not exist, so only the DocumentFile delete can
        // succeed; the result dialog and the missing file show that this counts as done.
        new DeleteFileTask(picture, picture, new File("gone"), DocumentFile.fromFile(file), RecoveryType.Picture).execute();
        told();
        assertFalse(file.exists());
    }

    @Test
    public void audioPlaysAndPausesAndANonVipIsStoppedAtThreeSecondsAndOfferedPay() throws Exception {
        AudioActivity audio = open(AudioActivity.class, RecoveryType.Voice);
        View play = audio.findViewById(R.id.play);
        View pause = audio.findViewById(R.id.pause);
        assertEquals(View.VISIBLE, pause.getVisibility()); // playing once prepared
        pause.performClick();
        assertEquals(View.VISIBLE, play.getVisibility());
        play.performClick();
        assertEquals(View.VISIBLE, pause.getVisibility());

        // 3100 ms of looper time passes the three-second limit for a non-VIP user.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // Playback was stopped, so the play button shows again.
        assertEquals(View.VISIBLE, play.getVisibility());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent pay = shadowOf(audio).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        // The pay screen is told which service the offer was for.
        assertEquals(ServiceType.Voice.name(), pay.getStringExtra(""));
    }

    @Test
    public void audioPlaysAgainWhenTheUserLeavesAndComesBack() throws Exception {
        ShadowMediaPlayer.setCreateListener((player, shadow) -> // a call in a wrong state fails, as on a phone
                shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        AudioActivity audio = open(AudioActivity.class, RecoveryType.Voice);
        // The screen is left and reopened through the full pause, stop, restart, start and resume
        // cycle; with EMULATE set, a player left in the wrong state would fail on the next play.
        preview.pause().stop().restart().start().resume();
        audio.findViewById(R.id.play).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        ProgressBar progress = audio.findViewById(R.id.progressBar);
        // Progress reaching 1000 ms after one second of looper time shows that playback really
        // resumed.
        TestServer.waitFor(() -> progress.getProgress() >= 1000); // played on
    }

    @Test
    public void videoIsPlayedOnlyUnlockedAndItsButtonLeadsToPay() throws Exception {
        VideoActivity video = open(VideoActivity.class, RecoveryType.Video);
        VideoView view = video.findViewById(R.id.videoView);
        assertEquals(file.getPath(), shadowOf(view).getVideoPath());
        // The path is set, but playback does not start while the video is locked.
        assertFalse(view.isPlaying());
        assertEquals(FileUtil.getSize(file.length()), text(video, R.id.size));
        video.findViewById(R.id.openVip).performClick();
        assertEquals(PayActivity.class.getName(),
                shadowOf(video).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void afterPayingAPreviewSharesExportsAndDeletesItsFileAndTheListReloads() throws Exception {
        PictureActivity picture = open(PictureActivity.class, RecoveryType.Picture);
        // The server now holds this user as VIP, and the screen learns of it through the pay
        // screen's result below.
        TestServer.loginAsVip();
        picture.findViewById(R.id.openVip).performClick();
        shadowOf(picture).receiveResult(shadowOf(picture).getNextStartedActivityForResult().intent, 1,
                new Intent().putExtra("", true)); // back from the pay screen, paid

        picture.findViewById(R.id.share).performClick();
        // The chooser carries the real share intent in EXTRA_INTENT.
        Intent share = shadowOf(picture).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = share.getParcelableExtra("");
        try (Cursor cursor = picture.getContentResolver().query(uri, null, null, null, null)) {
            cursor.moveToFirst(); // the shared file, as the receiving app sees it
            // The provider must report the file's own name and length.
            assertEquals(file.getName(), cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(file.length(), cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
        }

        picture.findViewById(R.id.exportAlbum).performClick();
        // Export shows the result dialog, which is closed here before the album is checked.
        told().findViewById(R.id.done).performClick();
        File[] album = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        // Exactly one file, as long as the source, lands in the public Pictures folder.
        assertEquals(1, album.length);
        assertEquals(file.length(), album[0].length());

        picture.findViewById(R.id.delete).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask instanceof DeleteConfirmDialog);
        ask.findViewById(R.id.done).performClick();
        told().findViewById(R.id.done).performClick(); // the same result dialog, told again
        assertFalse(file.exists());
        assertTrue(picture.isFinishing()); // back to the list, which is told to reload
        Intent result = shadowOf(picture).getResultIntent();
        // Result code 1 is what the list screen is given so that it reloads.
        assertEquals(1, shadowOf(picture).getResultCode());

        // The preview's result is handed to the list as the answer to the original tap, with
        // request code 1.
        shadowOf(restored).receiveResult(tap, 1, result);
        // The unlock button is hidden once the list sees the VIP state.
        TestServer.waitFor(() -> restored.findViewById(R.id.unlock).getVisibility() == View.GONE);
        // A short idle lets the reloaded adapter settle before its rows are counted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(2, ((androidx.recyclerview.widget.RecyclerView) restored.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void afterPayingAVoiceIsExportedToStorage() throws Exception {
        AudioActivity audio = open(AudioActivity.class, RecoveryType.Voice);
        TestServer.loginAsVip();
        audio.findViewById(R.id.share).performClick();
        // Share on a voice opens a dialog first; its open button starts the pay screen for a
        // result.
        ShadowDialog.getLatestDialog().findViewById(R.id.open).performClick();
        shadowOf(audio).receiveResult(shadowOf(audio).getNextStartedActivityForResult().intent, 1,
                new Intent().putExtra("", true));

        // With the user paid, export to storage acts and shows the result dialog.
        audio.findViewById(R.id.exportStorage).performClick();
        told();
        // the folder named by the preview's extras (with hidden keys: the type's name)
        File[] stored = new File(Environment.getExternalStorageDirectory(), "Voice").listFiles();
        assertEquals(1, stored.length);
        assertEquals(file.length(), stored[0].length());
    }

    // ---- helpers ----

    // a recovered file of the type, tapped in its list; the preview opened on the intent of the tap
    private <T extends FilePreviewActivity> T open(Class<T> preview, RecoveryType type) throws Exception {
        // The list is seeded with an entry of this type before it opens.
        RestoredActivityTest.put(type, "f", 10, RestoredActivityTest.DAY1);
        restored = RestoredActivityTest.open(type);
        // Row 1 is tapped, and the intent it starts is what opens the preview.
        RestoredActivityTest.row(restored, 1).performClick();
        tap = shadowOf(restored).getNextStartedActivity();
        // The file is named after the type and is relative to the working directory, so for a
        // voice its path matches the media info added in setUp.
        file = new File(type.name());
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 30 × 20 PNG, whose size the picture test reads back as "3020".
            Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The preview is built from the tap's intent, so it reads the same extras as it would in
        // the app.
        this.preview = Robolectric.buildActivity(preview, tap).setup();
        return preview.cast(this.preview.get());
    }

    private static String text(FilePreviewActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    // the result dialog, once shown
    private static Dialog told() {
        // Waits until the latest dialog is a DeleteResultDialog and is showing, because that
        // dialog appears only after the task finishes.
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() instanceof DeleteResultDialog
                && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }
}
