/*
 * Restores the checked file entries into the app-private restored folder of the given recovery
 * type on a background thread. Each entry is handled by its suffix. One decoded suffix is
 * converted with FileUtil.silk2wav into a new file, after first copying a URI with a decoded
 * scheme into the cache. Entries with no suffix get one from the type and are copied. All others
 * are copied as they are. onPostExecute dismisses the dialog and then either reports the count
 * with the Recovery event or shows a toast when nothing was restored.
 */
package app.recovery.tasks;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import app.resources.StringDecoder;

import com.allatix.android.library.silver.entities.FilesItem;
import com.allatix.android.library.silver.entities.FilesItemType;
import com.allatix.android.library.silver.entities.IRecoveryMultiFileDialog;
import com.allatix.android.library.silver.entities.RecoveryEvent;
import com.allatix.android.library.silver.entities.RecoveryType;
import com.allatix.android.library.silver.ui.files.FilesActivity;
import com.allatix.android.library.silver.utils.FileUtil;
import com.allatix.android.library.silver.utils.RecoveryUtil;
import com.calrivan.full.utils.UriFileCopier;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

public class RecoveryTask extends AsyncTask<Void, Void, Integer> {

    private final static String TAG = StringDecoder.decode(new byte[]{}, new byte[]{});
    private final WeakReference<FilesActivity> activityRef;
    private final IRecoveryMultiFileDialog dialog;
    private final RecoveryType type;
    private final List<FilesItem> items;

    public RecoveryTask(FilesActivity activity, IRecoveryMultiFileDialog dialog, List<FilesItem> items, RecoveryType type) {
        this.activityRef = new WeakReference<>(activity);
        this.dialog = dialog;
        this.type = type;
        this.items = items;
    }

    @Override
    public void onPostExecute(Integer result) {
        super.onPostExecute(result);
        dialog.dismissRecovering();
        if (result > 0) {
            dialog.onRecoveryResult(RecoveryEvent.Recovery, result);
        } else {
            Toast.makeText(activityRef.get(), StringDecoder.decode(new byte[]{}, new byte[]{}), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public Integer doInBackground(Void... voids) {
        long start = System.currentTimeMillis();
        Integer count = 0;
        // Based on the activity's internal files directory; mkdirs below creates the folder on
        // first use.
        File restoredFolder = new File(activityRef.get().getFilesDir(), type.restoredFolder());
        Log.i(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + restoredFolder.getAbsolutePath());
        if (!restoredFolder.exists()) {
            restoredFolder.mkdirs();
        }
        for (FilesItem item : this.items) {
            if (item.getItemType() == FilesItemType.Item && item.isChecked()) {
                // The decoded constant is on the left of equals, so a null suffix falls through to
                // the null-suffix branch instead of throwing.
                if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(item.getEntity().getSuffix())) {
                    try {
                        // copy a content URI into the cache before converting it
                        if (item.getEntity().getPath() != null && Uri.parse(item.getEntity().getPath()).getScheme() != null && Uri.parse(item.getEntity().getPath()).getScheme().equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                            File cacheStorage = activityRef.get().getCacheDir();
                            File cachedFolder = new File(cacheStorage, StringDecoder.decode(new byte[]{}, new byte[]{}));
                            File mediacached = new File(cachedFolder.getAbsolutePath());
                            if (!mediacached.exists()) {
                                mediacached = new File(cachedFolder.getAbsolutePath());
                                mediacached.mkdir();
                            }
                            String cachedfile = UriFileCopier.copyFile(item.getEntity().getPath(),
                                    cachedFolder.getAbsolutePath(),
                                    StringDecoder.decode(new byte[]{}, new byte[]{}));
                            // Replaces the shared entity's path with the cached copy, so later
                            // users of this item see the cache file rather than the original URI.
                            item.getEntity().setPath(cachedfile);
                        }
                        // The output file is named by UriFileCopier.buildUniqueFileName inside the
                        // restored folder with a decoded extension.
                        FileUtil.silk2wav(item.getEntity().getPath(),
                                new File(UriFileCopier.buildUniqueFileName(restoredFolder.getAbsolutePath(), StringDecoder.decode(new byte[]{}, new byte[]{}))));
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A failure in caching or conversion skips only this entry without
                        // counting it, and the loop goes on with the rest.
                        continue;
                    }
                } else if (item.getEntity().getSuffix() == null) {
                    Log.i(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + item.getEntity().getPath());
                    if (type == RecoveryType.Video) {
                        item.getEntity().setSuffix(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    } else if (type == RecoveryType.Picture || type == RecoveryType.PictureData) {
                        item.getEntity().setSuffix(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    }
                    if (UriFileCopier.copyFile(item.getEntity().getPath(), restoredFolder.getAbsolutePath(), item.getEntity().getSuffix()) == null) {
                        continue;
                    }
                } else {
                    if (UriFileCopier.copyFile(item.getEntity().getPath(), restoredFolder.getAbsolutePath(), item.getEntity().getSuffix()) == null) {
                        continue;
                    }
                }

                count++;
            }
        }
        // keep the progress dialog visible for at least 2.7 seconds
        long mils = System.currentTimeMillis() - start;
        if (mils < 2700) {
            try {
                Thread.sleep(2700 - mils);
            } catch (InterruptedException e) {
            }
        }

        return count;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        dialog.showRecovering(RecoveryEvent.Recovery);
    }
}
