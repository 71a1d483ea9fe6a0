/*
 * Follows the same AsyncTask shape as LoadFriendsTask: loading is shown, the database in the
 * backupType folder is read read-only in the background, and rows are appended to the shared list
 * on the main thread. Only rows whose talker equals friendId are read. messageType maps the type
 * code, isSend marks the owner's own messages, and every message gets the friend's id and name.
 * Afterwards the list scrolls to its last, newest item.
 */
package app.recovery.tasks;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import androidx.recyclerview.widget.RecyclerView;

import com.allatix.android.library.silver.adapter.WeixinMessagesAdapter;
import com.allatix.android.library.silver.entities.WeixinMessage;
import com.allatix.android.library.silver.entities.WeixinMessageType;
import com.allatix.android.library.silver.ui.weixin.WeixinMessagesActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Lists the messages with one friend, oldest first, from the database of the backup the friend came from. */
public class LoadMessagesTask extends AsyncTask<Void, Void, List<WeixinMessage>> {
    private final WeixinMessagesActivity activity;
    private final WeixinMessagesAdapter adapter;
    private final List<WeixinMessage> messages;
    private final String friendId;
    private final String friendName;
    /**
     * Used as the account folder name when locating the database.
     */
    private final String backupType;
    private final RecyclerView recyclerView;

    public LoadMessagesTask(WeixinMessagesActivity activity, WeixinMessagesAdapter adapter, List<WeixinMessage> messages,
                            String friendId, String friendName, String backupType, RecyclerView recyclerView) {
        this.activity = activity;
        this.adapter = adapter;
        this.messages = messages;
        this.friendId = friendId;
        this.friendName = friendName;
        this.backupType = backupType;
        this.recyclerView = recyclerView;
    }

    @Override
    public void onPreExecute() {
        activity.showLoading();
    }

    @Override
    public List<WeixinMessage> doInBackground(Void... voids) {
        List<WeixinMessage> result = new ArrayList<>();
        // Same layout as the friends list: a missing file gives an empty list.
        File file = BackupDecryptTask.getDatabaseFile(activity, backupType);
        if (!file.isFile()) {
            return result;
        }
        SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        // The left join on talker gives each message the friend's avatar, or null if none is
        // stored; ORDER BY createTime puts the oldest first.
        try (Cursor cursor = db.rawQuery("SELECT m.content, m.type, m.isSend, i.reserved2"
                + " FROM message m LEFT JOIN img_flag i ON i.username = m.talker"
                + " WHERE m.talker = ? ORDER BY m.createTime", new String[]{friendId})) {
            while (cursor.moveToNext() && !isCancelled()) {
                WeixinMessage message = new WeixinMessage();
                message.setContent(cursor.getString(0));
                message.setMessageType(messageType(cursor.getInt(1)));
                // isSend of 1 marks a message the account owner sent; any other value counts as
                // received.
                message.setMy(cursor.getInt(2) == 1);
                message.setAvatarUrl(cursor.getString(3));
                // Id and nickname come from the caller, not the row, so every message carries the
                // friend's id and name, including those the owner sent; setMy tells them apart.
                message.setUsername(friendId);
                message.setNickname(friendName);
                result.add(message);
            }
        } finally {
            db.close();
        }
        return result;
    }

    /** message.type: 1 text, 3 picture, 34 voice, 43 video. */
    private static WeixinMessageType messageType(int type) {
        // Example: a code not listed, such as 10000, maps to Other.
        switch (type) {
            case 1:
                return WeixinMessageType.Text;
            case 3:
                return WeixinMessageType.Image;
            case 34:
                return WeixinMessageType.Voice;
            case 43:
                return WeixinMessageType.Video;
            default:
                return WeixinMessageType.Other;
        }
    }

    @Override
    public void onPostExecute(List<WeixinMessage> result) {
        messages.addAll(result);
        adapter.notifyDataSetChanged();
        // The scroll is skipped for an empty list, where size() - 1 would be -1.
        if (!messages.isEmpty()) {
            // messages may already hold earlier items, so the last position counts them too.
            recyclerView.scrollToPosition(messages.size() - 1);
        }
        activity.hideLoading();
    }
}
