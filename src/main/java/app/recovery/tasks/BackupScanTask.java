/*
 * Rebuilds a list of backup items on a background thread from two folders under external storage,
 * merging them by package folder name. The first pass adds each package folder that holds files
 * the name filter accepts. The second pass marks packages whose backup folder contains a decoded
 * subentry, so one item may carry both a path and a target path. The list is refilled and sorted
 * in the background, and the adapter is told on the main thread.
 */
package app.recovery.tasks;

import android.os.AsyncTask;
import android.os.Environment;

import app.resources.StringDecoder;

import com.allatix.android.library.silver.adapter.BackupsAdapter;
import com.allatix.android.library.silver.entities.BackupsItem;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BackupScanTask extends AsyncTask<String, String, Boolean> {
    private final BackupsAdapter adapter;
    private final List<BackupsItem> items;

    public BackupScanTask(BackupsAdapter adapter, List<BackupsItem> items) {
        this.adapter = adapter;
        this.items = items;
    }

    /**
     * True only when the name both contains one decoded fragment and ends with another; the
     * directory argument is not consulted.
     */
    public static boolean isBackupName(final File dir, final String name) {
        return name.contains(StringDecoder.decode(new byte[]{}, new byte[]{})) &&
                name.endsWith(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    @Override
    public void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        adapter.notifyDataSetChanged();
    }

    @Override
    public Boolean doInBackground(String... strings) {
        // Cleared first so repeated scans do not pile up stale entries; the map below keeps one
        // item per folder name.
        items.clear();

        Map<String, BackupsItem> map = new HashMap<>();

        File storage = Environment.getExternalStorageDirectory();

        File dataFolder = new File(storage, StringDecoder.decode(new byte[]{}, new byte[]{}));
        File[] dataPackages = dataFolder.listFiles(DirectoryFilter.INSTANCE);

        if (dataPackages != null) {
            for (File dataPackage : dataPackages) {
                File[] backups = dataPackage.listFiles(FileNameFilter.INSTANCE);

                // A package folder counts only when it holds at least one accepted file; empty or
                // unreadable ones produce no item.
                if (backups != null && backups.length != 0) {
                    BackupsItem item = new BackupsItem(dataPackage.getName(), dataPackage.lastModified());
                    item.setPath(dataPackage.getAbsolutePath());
                    map.put(dataPackage.getName(), item);
                }
            }
        }

        File primaryFolder = new File(storage, StringDecoder.decode(new byte[]{}, new byte[]{}));
        File[] backupPackages = primaryFolder.listFiles(DirectoryFilter.INSTANCE);

        if (backupPackages != null) {
            for (File backupPackage : backupPackages) {
                File targetPackage = new File(backupPackage, StringDecoder.decode(new byte[]{}, new byte[]{}));

                System.out.println(StringDecoder.decode(new byte[]{}, new byte[]{}) + targetPackage.getAbsolutePath() + StringDecoder.decode(new byte[]{}, new byte[]{}) + targetPackage.exists());
                if (targetPackage.exists()) {

                    // A name already added in the first pass keeps its item and only gains a
                    // target path, which is the parent of the found entry, that is, this backup
                    // folder.
                    if (map.containsKey(backupPackage.getName())) {
                        map.get(backupPackage.getName()).setTargetPath(targetPackage.getParent());
                    } else {
                        BackupsItem item = new BackupsItem(backupPackage.getName(), backupPackage.lastModified());
                        item.setTargetPath(backupPackage.getAbsolutePath());
                        map.put(backupPackage.getName(), item);
                    }
                }
            }
        }

        items.addAll(map.values());

        Collections.sort(items);

        return null;
    }
}
