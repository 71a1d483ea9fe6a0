/*
 * Deletes one file in the background while a progress dialog is shown, then reports success to the
 * dialog or shows a long toast on failure. The plain file is deleted first and the optional
 * DocumentFile after it, and either one succeeding counts as success. onPreExecute shows the
 * dialog, and onPostExecute dismisses it before reporting.
 */
package app.recovery.tasks;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import androidx.documentfile.provider.DocumentFile;

import app.resources.StringDecoder;

import com.allatix.android.library.silver.entities.IRecoverySingleFileDialog;
import com.allatix.android.library.silver.entities.RecoveryEvent;
import com.allatix.android.library.silver.entities.RecoveryType;
import com.allatix.android.library.silver.ui.files.FilePreviewActivity;

import java.io.File;
import java.lang.ref.WeakReference;

public class DeleteFileTask extends AsyncTask<Void, Void, Boolean> {
    private static final String TAG = StringDecoder.decode(new byte[]{}, new byte[]{});

    private final WeakReference<FilePreviewActivity> activityRef;
    private final IRecoverySingleFileDialog dialog;
    private final File file;
    private final RecoveryType type;
    DocumentFile documentFile;

    public DeleteFileTask(FilePreviewActivity activity, IRecoverySingleFileDialog dialog, File file,
                          DocumentFile documentFile, RecoveryType type) {
        this.activityRef = new WeakReference<>(activity);
        this.dialog = dialog;
        this.file = file;
        this.type = type;
        this.documentFile = documentFile;
    }

    @Override
    public void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        dialog.dismissRecovering();

        if (result) {
            dialog.onRecoveryResult(RecoveryEvent.Delete, true);
        } else {
            Toast.makeText(activityRef.get(), StringDecoder.decode(new byte[]{}, new byte[]{}), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public Boolean doInBackground(Void... voids) {
        long time = System.currentTimeMillis();

        boolean result = file.delete();

        Log.i(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + result);
        Log.i(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + file);

        if (documentFile != null) {
            // A compound |= still evaluates the right side, so the DocumentFile delete is
            // attempted even when the plain delete already returned true.
            result |= documentFile.delete();
        }

        // Pads the task to at least three seconds so the dialog stays visible. For example, 1200
        // ms of work gives an 1800 ms sleep, and anything over 3000 ms gives a non-positive offset
        // and no sleep.
        long offset = 3000 - (System.currentTimeMillis() - time);

        if (offset > 0) {
            try {
                Thread.sleep(offset);
            } catch (InterruptedException ignored) {
            }
        }

        return result;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        dialog.showRecovering(RecoveryEvent.Delete);
    }
}
