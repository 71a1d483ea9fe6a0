/*
 * Runs the friends and messages screens on small SQLite databases written to disk under
 * Robolectric. makeDatabase builds the contact and message tables. start opens a screen with one
 * string extra and then drains the main looper. list forces a layout so that rows are bound, and
 * text reads a TextView out of one bound row. Each test first sets the paused AsyncTask executor:
 * running the work inline lets loading finish before the asserts, while holding it back keeps the
 * loading dialog on screen.
 */
package com.allatix.android.library.silver.ui.weixin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.recovery.tasks.BackupDecryptTask;
import app.resources.StringDecoder;

import com.Ruanmengdashi.R;
import com.allatix.android.library.silver.entities.BackupsItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class WeixinScreensTest {
    /**
     * Extra name under which start hands each screen its argument, and under which the friend's
     * username is read back from the started intent.
     */
    private static final String KEY = StringDecoder.decode(new byte[]{}, new byte[]{});
    private final Application app = RuntimeEnvironment.getApplication();

    /** Two friends (Alice with five messages, Bob with none) and one contact that is no friend. */
    private static void makeDatabase(File file) {
        // The database lies in nested folders that may not exist yet; mkdirs's result is ignored,
        // so a folder that already exists is fine.
        file.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        db.execSQL("CREATE TABLE rcontact (username TEXT, alias TEXT, conRemark TEXT, nickname TEXT, type INTEGER)");
        db.execSQL("CREATE TABLE img_flag (username TEXT, reserved2 TEXT)");
        db.execSQL("CREATE TABLE message (talker TEXT, content TEXT, type INTEGER, isSend INTEGER, createTime INTEGER)");
        // Only the first two rows should be listed: gh_news with type 0 must not appear. The
        // asserts expect Bob under his remark Bobby and Alice, who has no remark, under her
        // nickname.
        db.execSQL("INSERT INTO rcontact VALUES ('wxid_a', 'alice01', NULL, 'Alice', 3),"
                + " ('wxid_b', NULL, 'Bobby', 'Bob', 1), ('gh_news', NULL, NULL, 'News', 0)");
        // Alice's rows have isSend 0,1,0,1,0 at createTime 1 to 5, and the last row has message
        // type 3. Bob has no rows at all. The gh_news row belongs to the contact that is not
        // listed.
        db.execSQL("INSERT INTO message VALUES ('wxid_a', 'hi', 1, 0, 1), ('wxid_a', 'hello', 1, 1, 2),"
                + " ('wxid_a', 'how are you', 1, 0, 3), ('wxid_a', 'fine', 1, 1, 4), ('wxid_a', 'photo', 3, 0, 5),"
                + " ('gh_news', 'news', 1, 0, 6)");
        // Closed here so the screen under test can open the file itself.
        db.close();
    }

    private <T extends Activity> T start(Class<T> screen, String extra) {
        // setup drives create, start and resume; the extra carries the account name or a username.
        T activity = Robolectric.buildActivity(screen, new Intent(app, screen).putExtra(KEY, extra)).setup().get();
        // Runs callbacks posted to the main thread, such as task results, so the list is filled
        // before the screen is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static RecyclerView list(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // The RecyclerView is not laid out on its own here. Without an explicit measure and layout
        // no rows are bound, and findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static String text(RecyclerView list, int position, int id) {
        // Works only for a position bound inside the 1920-pixel frame; any other position throws a
        // NullPointerException here.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void friendsOfTheBackedUpAccountAreListedAndOpenTheirMessages() {
        // AsyncTask work runs at once on the calling thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        File backup = new File(app.getCacheDir(), "backup");
        File folder = BackupDecryptTask.getBackupFolder(app);
        // relativize gives the database's path inside the backup folder. Resolving that path
        // against backup writes the test database at the same place inside the item's target path.
        makeDatabase(backup.toPath().resolve(folder.toPath().relativize(BackupDecryptTask.getDatabaseFile(app, "acc").toPath())).toFile());
        BackupsItem item = new BackupsItem("acc", 0L);
        item.setTargetPath(backup.getPath());
        // Called directly on the test thread; it must return true before the friends screen for
        // "acc" is opened.
        assertTrue(new BackupDecryptTask(app, item).doInBackground());

        WeixinFriendsActivity activity = start(WeixinFriendsActivity.class, "acc");
        RecyclerView list = list(activity);
        // Two rows: Alice and Bob are listed, and the type-0 contact is left out.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Alice", text(list, 0, R.id.textView));
        assertEquals("Bobby", text(list, 1, R.id.textView));
        // The loading dialog must be dismissed once the list has loaded.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Clicking Alice's row must start the messages screen with her username as its extra.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WeixinMessagesActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("wxid_a", next.getStringExtra(KEY));
    }

    @Test
    public void messagesWithAFriendAreListedMineAndTheirs() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // hidden keys: every extra the friends screen puts is the friend's username, backupType too
        makeDatabase(BackupDecryptTask.getDatabaseFile(app, "wxid_a"));
        makeDatabase(BackupDecryptTask.getDatabaseFile(app, "wxid_b"));

        RecyclerView list = list(start(WeixinMessagesActivity.class, "wxid_a"));
        int[] types = new int[list.getAdapter().getItemCount()];
        for (int i = 0; i < types.length; i++) {
            types[i] = list.getAdapter().getItemViewType(i);
        }
        // Rows follow createTime 1 to 5, and isSend 0,1,0,1,0 maps to view types 1,0,1,0,1. So a
        // received message is type 1 and a sent one is type 0, and the type-3 row still gets a
        // row.
        assertArrayEquals(new int[]{1, 0, 1, 0, 1}, types);
        assertEquals("hi", text(list, 0, R.id.content));
        assertEquals("hello", text(list, 1, R.id.content));

        // Bob's database has no message rows for wxid_b, so his screen lists nothing. The latest
        // dialog is now this second screen's loading dialog.
        assertEquals(0, list(start(WeixinMessagesActivity.class, "wxid_b")).getAdapter().getItemCount());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void backKeyOnTheLoadingDialogLeaves() {
        List<Runnable> neverRun = new ArrayList<>();
        // Tasks are only collected and never run, so loading never ends and the dialog stays up.
        ShadowPausedAsyncTask.overrideExecutor(neverRun::add);
        WeixinFriendsActivity activity = start(WeixinFriendsActivity.class, "acc");
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // Only the key-up event is sent; it must both dismiss the dialog and finish the screen.
        loading.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(loading.isShowing());
        assertTrue(activity.isFinishing());
    }
}
