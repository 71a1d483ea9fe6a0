/*
 * Runs off the main thread. doInBackground picks the backup's target path if set, else its path,
 * and recursively copies the entries BackupNameFilter accepts into the backup folder under the
 * app's files directory. It reports success as a Boolean. The static helpers give other tasks the
 * same folder and per-account database path, so the copy layout and the readers must agree on
 * folder names.
 */
package app.recovery.tasks;

import android.content.Context;
import android.os.AsyncTask;

import app.resources.StringDecoder;

import com.allatix.android.library.silver.entities.BackupsItem;
import com.allatix.android.library.silver.utils.BakcupUtil;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Takes the account data out of a backup that BackupScanTask found and puts it into the app's
 * backup folder, one folder per account, where LoadFriendsTask and LoadMessagesTask read each
 * account's database. In its plainest form a backup stores its entries unencrypted, so taking
 * them out is copying the entries that BackupNameFilter accepts.
 */
public class BackupDecryptTask extends AsyncTask<Void, Void, Boolean> {
    private final Context context;
    private final BackupsItem item;

    public BackupDecryptTask(Context context, BackupsItem item) {
        // The application context is kept so the task does not hold an activity while it runs.
        this.context = context.getApplicationContext();
        this.item = item;
    }

    /**
     * Directories are always accepted so the walk can descend; files are accepted by name suffix.
     */
    public static boolean isTargetEntry(File dir, String name) {
        return new File(dir, name).isDirectory() || name.endsWith(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    public static File getBackupFolder(Context context) {
        return new File(context.getFilesDir(), BakcupUtil.BAKCUP_FOLDER);
    }

    /** The database of one account (its folder name) in the backup folder. */
    public static File getDatabaseFile(Context context, String account) {
        return new File(new File(getBackupFolder(context), account), StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    @Override
    public Boolean doInBackground(Void... voids) {
        // A target path, when present, takes priority over the item's own path.
        String source = item.getTargetPath() != null ? item.getTargetPath() : item.getPath();
        try {
            copyEntries(new File(source), getBackupFolder(context));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private static void copyEntries(File source, File target) throws IOException {
        File[] entries = source.listFiles(BackupNameFilter.INSTANCE);
        // listFiles returns null when source is not a readable directory; nothing is copied and no
        // target folder is made.
        if (entries == null) {
            return;
        }
        // Made only once the source is known to be listable, so an empty source directory still
        // yields an empty target folder.
        target.mkdirs();
        for (File entry : entries) {
            File out = new File(target, entry.getName());
            if (entry.isDirectory()) {
                copyEntries(entry, out);
            } else {
                // REPLACE_EXISTING lets a rerun overwrite earlier copies instead of failing on the
                // first file that already exists.
                Files.copy(entry.toPath(), out.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
