/*
 * Copies the checked file entries into an export folder under the external storage root on a
 * background thread and counts the successful copies. The folder name comes from the activity's
 * getExportFolder, joined by a decoded string to the recovery type's serviceName. onPreExecute
 * shows the dialog. onPostExecute dismisses the progress display through the activity and reports
 * the count with the ExportStorage event.
 */
package app.recovery.tasks;

import android.os.AsyncTask;
import android.os.Environment;

import app.resources.StringDecoder;

import com.allatix.android.library.silver.entities.FilesItem;
import com.allatix.android.library.silver.entities.FilesItemType;
import com.allatix.android.library.silver.entities.IRecoveryMultiFileDialog;
import com.allatix.android.library.silver.entities.RecoveryEvent;
import com.allatix.android.library.silver.entities.RecoveryType;
import com.allatix.android.library.silver.ui.files.RestoredActivity;
import com.calrivan.full.utils.UriFileCopier;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

public class ExportStorageTask2 extends AsyncTask<Void, Void, Integer> {
    private final WeakReference<RestoredActivity> activityRef;
    private final IRecoveryMultiFileDialog dialog;
    private final List<FilesItem> items;
    private final RecoveryType type;

    public ExportStorageTask2(RestoredActivity activity, IRecoveryMultiFileDialog dialog, List<FilesItem> items, RecoveryType type) {
        this.activityRef = new WeakReference<>(activity);
        this.dialog = dialog;
        this.items = items;
        this.type = type;
    }

    @Override
    public void onPostExecute(Integer result) {
        super.onPostExecute(result);
        activityRef.get().dismissRecovering();
        dialog.onRecoveryResult(RecoveryEvent.ExportStorage, result);
    }

    @Override
    public Integer doInBackground(Void... voids) {
        Integer count = 0;
        File storage = Environment.getExternalStorageDirectory();
        // The export folder is read from the activity on the worker thread and is used as a child
        // of the storage root below.
        String exportFolder = activityRef.get().getExportFolder();

        // Adding the type's serviceName makes the target folder name differ for each recovery
        // type.
        exportFolder = exportFolder + StringDecoder.decode(new byte[]{-69}, new byte[]{-108, -13}) + type.serviceName();
        File mediaStorage = new File(storage, exportFolder);
        if (!mediaStorage.exists()) {
            mediaStorage.mkdirs();
        }
        for (FilesItem item : items) {
            if (item.getItemType() == FilesItemType.Item && item.isChecked()) {
                // Only checked Item entries are copied, and a non-null return counts as one
                // exported file; unlike the album export, no media scan follows.
                String backup = UriFileCopier.copyFile(item.getEntity().getPath(), mediaStorage.getAbsolutePath(), item.getEntity().getSuffix());
                if (backup != null) {
                    count++;
                }
            }
        }
        // keep the progress dialog visible for a moment
        try {
            Thread.sleep(350);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return count;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        dialog.showRecovering(RecoveryEvent.ExportStorage);
    }
}
