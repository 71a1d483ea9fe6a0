/*
 * Copies one file under a new name into a folder at the external storage root. The folder is named
 * from the activity's display name, a decoded separator and the recovery type's service name. The
 * folder is created if missing, the copy runs, and the task is padded to three seconds so the
 * progress dialog stays up. The result is whether the copier returned a path, and a failure shows
 * a long toast.
 */
package app.recovery.tasks;

import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import app.resources.StringDecoder;

import com.allatix.android.library.silver.entities.IRecoverySingleFileDialog;
import com.allatix.android.library.silver.entities.RecoveryEvent;
import com.allatix.android.library.silver.entities.RecoveryType;
import com.allatix.android.library.silver.ui.files.FilePreviewWithExportStorageActivity;
import com.calrivan.full.utils.UriFileCopier;

import java.io.File;
import java.lang.ref.WeakReference;

public class ExportStorageTask extends AsyncTask<Void, Void, Boolean> {
    private final WeakReference<FilePreviewWithExportStorageActivity> activityRef;
    private final IRecoverySingleFileDialog dialog;
    private final String path;
    private final String newName;
    private final RecoveryType type;

    public ExportStorageTask(FilePreviewWithExportStorageActivity activity, IRecoverySingleFileDialog dialog,
                             String filePath, RecoveryType type, String newName) {
        this.activityRef = new WeakReference<>(activity);
        this.dialog = dialog;
        this.path = filePath;
        this.type = type;
        this.newName = newName;
    }

    @Override
    public void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        dialog.dismissRecovering();

        if (result) {
            dialog.onRecoveryResult(RecoveryEvent.ExportStorage, true);
        } else {
            Toast.makeText(activityRef.get(), StringDecoder.decode(new byte[]{}, new byte[]{}), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public Boolean doInBackground(Void... voids) {
        long time = System.currentTimeMillis();

        File fileExportRoot;
        File fileExportTarget;

        fileExportRoot = Environment.getExternalStorageDirectory();

        // The folder name is the display name, then the decoded separator, then
        // type.serviceName(). The activity must still be reachable through the weak reference at
        // this point.
        fileExportTarget = new File(fileExportRoot, activityRef.get().getDisplayName() + StringDecoder.decode(new byte[]{}, new byte[]{}) + type.serviceName());

        if (!fileExportTarget.exists()) {
            fileExportTarget.mkdirs();
        }

        System.out.println(fileExportTarget.getAbsolutePath());

        String exportResult = UriFileCopier.copyFile(
                path,
                fileExportTarget.getAbsolutePath(), newName
        );

        // Same three-second floor as the delete task: work that took 3500 ms gives a negative
        // offset and no sleep.
        long offset = 3000 - (System.currentTimeMillis() - time);

        if (offset > 0) {
            try {
                Thread.sleep(offset);
            } catch (InterruptedException ignored) {
            }
        }

        // Only a non-null copier result counts as success, and onPostExecute turns false into the
        // toast.
        return exportResult != null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        dialog.showRecovering(RecoveryEvent.ExportStorage);
    }
}
