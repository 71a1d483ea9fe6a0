/*
 * An AsyncTask with three stages. It shows loading, then in the background reads the account
 * database that BackupDecryptTask copied. Back on the main thread it appends the rows to the
 * caller's list, refreshes the adapter and hides loading. The list and adapter are shared with the
 * activity, so the list is only complete once onPostExecute has run.
 */
package app.recovery.tasks;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.allatix.android.library.silver.adapter.WeixinFriendsAdapter;
import com.allatix.android.library.silver.entities.WeixinFriend;
import com.allatix.android.library.silver.ui.weixin.WeixinFriendsActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Lists the friends (contacts with the friend bit of rcontact.type set) in the account's database. */
public class LoadFriendsTask extends AsyncTask<Void, Void, List<WeixinFriend>> {
    private final WeixinFriendsActivity activity;
    private final WeixinFriendsAdapter adapter;
    private final List<WeixinFriend> friends;
    /**
     * Names the account folder under the backup folder whose database is read.
     */
    private final String accountId;

    public LoadFriendsTask(WeixinFriendsActivity activity, WeixinFriendsAdapter adapter, List<WeixinFriend> friends,
                           String accountId, String accountName) {
        this.activity = activity;
        this.adapter = adapter;
        this.friends = friends;
        this.accountId = accountId;
    }

    @Override
    public void onPreExecute() {
        activity.showLoading();
    }

    @Override
    public List<WeixinFriend> doInBackground(Void... voids) {
        List<WeixinFriend> result = new ArrayList<>();
        File file = BackupDecryptTask.getDatabaseFile(activity, accountId);
        // A missing database yields an empty list rather than an error, so the screen just shows
        // no friends.
        if (!file.isFile()) {
            return result;
        }
        // Opened read-only so listing never changes the copied database.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        // The bound "1" tests the lowest bit of type; the left join keeps contacts without an
        // img_flag row, whose avatar column is then null.
        try (Cursor cursor = db.rawQuery("SELECT r.username, r.alias, r.conRemark, r.nickname, i.reserved2"
                + " FROM rcontact r LEFT JOIN img_flag i ON i.username = r.username"
                + " WHERE (r.type & ?) != 0 ORDER BY r.username", new String[]{"1"})) {
            // Checking isCancelled between rows stops a long read early; the partial list is still
            // returned.
            while (cursor.moveToNext() && !isCancelled()) {
                WeixinFriend friend = new WeixinFriend();
                friend.setUsername(cursor.getString(0));
                friend.setAlias(cursor.getString(1));
                friend.setConRemark(cursor.getString(2));
                friend.setNickname(cursor.getString(3));
                friend.setAvatarUrl(cursor.getString(4));
                result.add(friend);
            }
        } finally {
            // Closed in finally so the database is released even if reading a row throws.
            db.close();
        }
        return result;
    }

    @Override
    public void onPostExecute(List<WeixinFriend> result) {
        // Appends rather than replaces, so running the task twice on the same list shows each
        // friend twice.
        friends.addAll(result);
        adapter.notifyDataSetChanged();
        activity.hideLoading();
    }
}
