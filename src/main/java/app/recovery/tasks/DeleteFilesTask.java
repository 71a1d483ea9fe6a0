/*
 * Deletes every checked item of a shared list in the background and reports how many were removed.
 * Items whose path starts with a decoded prefix are parsed as URIs and removed through a
 * DocumentFile, falling back to a plain delete; other items use the plain delete only. Deleted
 * items are gathered in toDelete and taken out of the list only in onPostExecute, so the list is
 * not shrunk while the loop walks it by index.
 */
package app.recovery.tasks;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import androidx.documentfile.provider.DocumentFile;

import app.resources.StringDecoder;

import com.allatix.android.library.silver.entities.FilesItem;
import com.allatix.android.library.silver.entities.IRecoveryMultiFileDialog;
import com.allatix.android.library.silver.entities.RecoveryEvent;
import com.allatix.android.library.silver.entities.RecoveryType;
import com.allatix.android.library.silver.utils.RecoveryUtil;
import com.calrivan.full.App;

import java.util.ArrayList;
import java.util.List;

public class DeleteFilesTask extends AsyncTask<Void, Integer, Integer> {
    private static final String TAG = StringDecoder.decode(new byte[]{}, new byte[]{});

    private final IRecoveryMultiFileDialog dialog;
    private final List<FilesItem> items;
    private final RecoveryType type;
    /**
     * Filled only in doInBackground and read in onPostExecute, which AsyncTask runs after the
     * background work has finished.
     */
    private final List<FilesItem> toDelete = new ArrayList<>();

    public DeleteFilesTask(IRecoveryMultiFileDialog dialog, List<FilesItem> items, RecoveryType type) {
        this.dialog = dialog;
        this.items = items;
        this.type = type;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);

        Log.i(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + values);
    }

    @Override
    public void onPostExecute(Integer deleted) {
        super.onPostExecute(deleted);
        dialog.dismissRecovering();
        // the list is the adapter's: it changes on the main thread, just before the adapter hears of it
        items.removeAll(toDelete);

        dialog.onRecoveryResult(RecoveryEvent.Delete, deleted);
    }

    @Override
    @SuppressLint("WrongThread")
    public Integer doInBackground(Void... voids) {
        int count = 0;

        for (int i = 0; i < items.size(); i++) {
            FilesItem item = items.get(i);

            // Unchecked items and items with no entity or path are skipped, so they count neither
            // as deleted nor as failed.
            if (!item.isChecked() || item.getEntity() == null || item.getEntity().getPath() == null) {
                continue;
            }

            if (item.getEntity().getPath() != null && item.getEntity().getPath().startsWith(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                DocumentFile documentFile = DocumentFile.fromSingleUri(App.getInstance(), Uri.parse(item.getEntity().getPath()));
                // The plain delete runs only when the DocumentFile delete returns false, because
                // || short-circuits.
                if (documentFile.delete() || RecoveryUtil.deleteFile(item.getEntity().getPath())) {
                    toDelete.add(item);
                    count++;
                    onProgressUpdate(count);
                }
            } else if (RecoveryUtil.deleteFile(item.getEntity().getPath())) {
                toDelete.add(item);
                count++;
                onProgressUpdate(count);
            }

            Log.i(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + item.getEntity().getPath());
        }

        // Equals count, since both grow together. For example, 5 checked items with 2 failed
        // deletes return 3.
        return toDelete.size();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        dialog.showRecovering(RecoveryEvent.Delete);
    }
}
