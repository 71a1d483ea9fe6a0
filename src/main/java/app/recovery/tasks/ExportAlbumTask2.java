/*
 * Copies the checked file entries into the public Pictures directory on a background thread and
 * registers each copy with the media system. onPreExecute shows the progress dialog.
 * doInBackground copies the entries and counts the successes. onPostExecute dismisses the dialog
 * and passes that count to the dialog's result callback with the ExportAlbum event. The activity
 * is held only through a weak reference, and notifyMediaStore dereferences it for its content
 * resolver and for broadcasts.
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

import app.resources.StringDecoder;

import com.allatix.android.library.silver.entities.FilesItem;
import com.allatix.android.library.silver.entities.FilesItemType;
import com.allatix.android.library.silver.entities.IRecoveryMultiFileDialog;
import com.allatix.android.library.silver.entities.RecoveryEvent;
import com.allatix.android.library.silver.entities.RecoveryType;
import com.allatix.android.library.silver.ui.files.RestoredActivity;
import com.calrivan.full.utils.UriFileCopier;
import com.calrivan.full.App;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

public class ExportAlbumTask2 extends AsyncTask<Void, Void, Integer> {

    /**
     * Weak, so the task alone does not keep the activity reachable; get() can return null once the
     * activity has been collected.
     */
    private final WeakReference<RestoredActivity> activityRef;
    private final IRecoveryMultiFileDialog dialog;
    private final List<FilesItem> items;
    private final RecoveryType type;

    public ExportAlbumTask2(RestoredActivity activity, IRecoveryMultiFileDialog dialog, List<FilesItem> items, RecoveryType type) {
        this.activityRef = new WeakReference<>(activity);
        this.dialog = dialog;
        this.items = items;
        this.type = type;
    }

    /**
     * Announces one exported file, with branches chosen by SDK level. On Q and later, a row
     * holding the file name and the DCIM directory under two decoded keys is inserted into the
     * external images table; below Q, a scan is requested with the application context.
     * Independently, KitKat and later scan the path again and broadcast the resulting URI, while
     * older releases broadcast a file URI built from the path.
     */
    private void notifyMediaStore(File file) {
        String path = file.getAbsolutePath();
        if (path != null) {
            int sdk = Build.VERSION.SDK_INT;
            if (sdk >= Build.VERSION_CODES.Q) {
                ContentValues values = new ContentValues();
                values.put(StringDecoder.decode(new byte[]{}, new byte[]{}), file.getName());
                values.put(StringDecoder.decode(new byte[]{}, new byte[]{}), Environment.DIRECTORY_DCIM);
                activityRef.get().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                MediaScannerConnection.scanFile(App.getInstance(), new String[]{file.getAbsolutePath()}, new String[]{}, (path1, uri) -> {

                });
            }
            if (sdk >= Build.VERSION_CODES.KITKAT) {
                // The scanned file's content URI is known only inside this callback, so the
                // broadcast is sent from there with that URI as its data.
                MediaScannerConnection.scanFile(activityRef.get(), new String[]{path}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        Intent mediaScanIntent = new Intent(StringDecoder.decode(new byte[]{}, new byte[]{}));
                        mediaScanIntent.setData(uri);
                        activityRef.get().sendBroadcast(mediaScanIntent);
                    }
                });
            } else {
                activityRef.get().sendBroadcast(new Intent(StringDecoder.decode(new byte[]{}, new byte[]{}), Uri.fromFile(new File(path))));
            }
        }
    }

    @Override
    public Integer doInBackground(Void... voids) {
        Integer count = 0;
        File pictureFolder = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES);
        if (!pictureFolder.exists()) {
            pictureFolder.mkdirs();
        }
        for (FilesItem item : items) {
            if (item.getItemType() == FilesItemType.Item && item.isChecked()) {
                String backup = UriFileCopier.copyFile(item.getEntity().getPath(), pictureFolder.getAbsolutePath(), item.getEntity().getSuffix());
                if (backup != null) {
                    notifyMediaStore(new File(backup));
                    count++;
                }
            }
        }
        // keep the progress dialog visible for a moment
        try {
            // The 350 ms pause comes after all copies, so it also happens when nothing was
            // checked; an interruption just ends it early.
            Thread.sleep(350);
        } catch (InterruptedException e) {
        }
        return count;
    }

    @Override
    public void onPostExecute(Integer result) {
        super.onPostExecute(result);
        dialog.dismissRecovering();
        dialog.onRecoveryResult(RecoveryEvent.ExportAlbum, result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        dialog.showRecovering(RecoveryEvent.ExportAlbum);
    }
}
