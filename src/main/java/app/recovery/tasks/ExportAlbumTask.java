/*
 * Copies one file into the public Pictures folder under a new name in the background and registers
 * the copy with the media system. After a successful copy it inserts a MediaStore images record on
 * Android Q and later, or runs a media scan on earlier releases. It then runs a further scan on
 * KitKat and later, whose callback broadcasts the resulting URI, or it broadcasts directly on
 * older releases. The dialog is shown before the work and dismissed after it, and the boolean
 * result is whether the copier returned a path.
 */
package app.recovery.tasks;

import android.content.ContentValues;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import app.resources.StringDecoder;

import com.allatix.android.library.silver.entities.IRecoverySingleFileDialog;
import com.allatix.android.library.silver.entities.RecoveryEvent;
import com.allatix.android.library.silver.entities.RecoveryType;
import com.allatix.android.library.silver.ui.files.FilePreviewWithExportAlbumActivity;
import com.calrivan.full.App;
import com.calrivan.full.utils.UriFileCopier;

import java.io.File;
import java.lang.ref.WeakReference;

public class ExportAlbumTask extends AsyncTask<Void, Void, Boolean> {
    private final WeakReference<FilePreviewWithExportAlbumActivity> activityRef;
    private final IRecoverySingleFileDialog dialog;
    private final String path;
    private final String newName;
    private final RecoveryType type;

    public ExportAlbumTask(FilePreviewWithExportAlbumActivity activity, IRecoverySingleFileDialog dialog,
                           String filePath, RecoveryType type, String newName) {
        this.activityRef = new WeakReference<>(activity);
        this.dialog = dialog;
        this.path = filePath;
        this.type = type;
        this.newName = newName;
    }

    @Override
    public Boolean doInBackground(Void... voids) {
        long time = System.currentTimeMillis();

        File fileExportRoot;
        File fileExportTarget;
        String exportResult;

        fileExportRoot = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

        // Creates the folder, with its parents, only when it is missing; the boolean result of
        // mkdirs is ignored.
        if (!fileExportRoot.exists()) {
            fileExportRoot.mkdirs();
        }

        // exportResult is used below as the path of the written copy. A null value counts as
        // failure and skips all media registration.
        exportResult = UriFileCopier.copyFile(
                path,
                fileExportRoot.getAbsolutePath(), newName);

        if (exportResult != null) {
            fileExportTarget = new File(exportResult);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentValues values = new ContentValues();
                // Two decoded column keys receive the copy's file name and the DCIM directory
                // name.
                values.put(StringDecoder.decode(new byte[]{}, new byte[]{}), fileExportTarget.getName());
                values.put(StringDecoder.decode(new byte[]{}, new byte[]{}), Environment.DIRECTORY_DCIM);
                // Requires the activity to still be reachable through the weak reference when the
                // copy completes, since it supplies the content resolver.
                activityRef.get().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                // Let the media scanner index the exported file
                MediaScannerConnection.scanFile(App.getInstance(), new String[]{fileExportTarget.getAbsolutePath()},
                        new String[]{}, (s, uri) -> {
                        });
            }

            // Scan the exported file and broadcast its uri
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // The broadcast is sent from the scan callback, using the URI the scanner produced
                // for the exported path.
                MediaScannerConnection.scanFile(activityRef.get(), new String[]{exportResult}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String path, Uri uri) {
                                Intent mediaScanIntent = new Intent(StringDecoder.decode(new byte[]{}, new byte[]{}));
                                mediaScanIntent.setData(uri);
                                activityRef.get().sendBroadcast(mediaScanIntent);
                            }
                        });
            } else {
                // Older releases get the broadcast straight away, with a file URI built from the
                // exported path.
                activityRef.get().sendBroadcast(new Intent(StringDecoder.decode(new byte[]{}, new byte[]{}),
                        Uri.fromFile(new File(exportResult))));
            }
        }

        try {
            // A fixed 250 ms pause regardless of how long the copy took, unlike the three-second
            // floor used by the sibling export and delete tasks.
            Thread.sleep(250);
        } catch (InterruptedException ignored) {
        }

        return exportResult != null;
    }

    @Override
    public void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        dialog.dismissRecovering();

        if (result) {
            dialog.onRecoveryResult(RecoveryEvent.ExportAlbum, true);
        } else {
            Toast.makeText(activityRef.get(), StringDecoder.decode(new byte[]{}, new byte[]{}), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        dialog.showRecovering(RecoveryEvent.ExportAlbum);
    }
}
