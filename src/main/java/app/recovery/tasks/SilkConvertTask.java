/*
 * Converts one entity's file with FileUtil.silk2wav into a temporary file on a background thread
 * and then hands the changed entity back to the activity. If the path has a decoded scheme, it is
 * first copied into a cache subfolder and the entity's path is replaced. On success, the old path
 * moves to basePath, path points at the temporary file and the suffix is replaced. onPostExecute
 * then calls the activity's onItemLongClick; otherwise it shows errorMessage or a default toast.
 */
package app.recovery.tasks;

import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import app.resources.StringDecoder;

import com.allatix.android.library.silver.entities.FilesEntity;
import com.allatix.android.library.silver.entities.RecoveryEvent;
import com.allatix.android.library.silver.ui.files.FilesActivity;
import com.allatix.android.library.silver.utils.FileUtil;
import com.calrivan.full.utils.UriFileCopier;

import java.io.File;
import java.lang.ref.WeakReference;

public class SilkConvertTask extends AsyncTask<Void, Void, Boolean> {

    private final WeakReference<FilesActivity> activityRef;
    private final FilesEntity entity;
    /**
     * Set by doInBackground when a step throws and read by onPostExecute, where a non-null value
     * is checked before the boolean result.
     */
    private String errorMessage;

    public SilkConvertTask(FilesActivity activity, FilesEntity entity) {
        this.activityRef = new WeakReference<>(activity);
        this.entity = entity;
    }

    /**
     * Parses the entity's current path, so the answer can change once that path has been replaced
     * by a cached copy; a URI without a scheme never matches.
     */
    private boolean hasExpectedScheme() {
        Uri uri = Uri.parse(entity.getPath());
        if (uri.getScheme() == null) {
            return false;
        }
        return uri.getScheme().equals(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    @Override
    public void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        activityRef.get().dismissRecovering();
        if (errorMessage != null) {
            Toast.makeText(activityRef.get(), errorMessage, Toast.LENGTH_LONG).show();
        } else if (result) {
            activityRef.get().onItemLongClick(entity);
        } else {
            Toast.makeText(activityRef.get(), StringDecoder.decode(new byte[]{}, new byte[]{}), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public Boolean doInBackground(Void... voids) {
        // Runs in two stages. A failure in the first, which creates the temporary file and may
        // cache the input, clears tempWav, so the second stage is skipped and false is returned.
        // The second stage converts the file and rewrites the entity.
        long start = System.currentTimeMillis();
        Boolean result = true;
        File tempWav = null;
        try {
            // createTempFile uses the current milliseconds as prefix and a decoded suffix, and it
            // places the file in the default temporary directory.
            tempWav = File.createTempFile("" + System.currentTimeMillis(), StringDecoder.decode(new byte[]{}, new byte[]{}));
            if (entity != null && entity.getPath() != null) {
                if (hasExpectedScheme()) {
                    File cacheStorage = activityRef.get().getCacheDir();
                    File cachedFolder = new File(cacheStorage, StringDecoder.decode(new byte[]{}, new byte[]{}));
                    File mediacached = new File(cachedFolder.getAbsolutePath());

                    if (!mediacached.exists()) {
                        mediacached = new File(cachedFolder.getAbsolutePath());
                        mediacached.mkdir();
                    }

                    String cachedfile = UriFileCopier.copyFile(entity.getPath(),
                            cachedFolder.getAbsolutePath(),
                            StringDecoder.decode(new byte[]{}, new byte[]{}));
                    entity.setPath(cachedfile);
                }
            }
        } catch (Exception e) {
            errorMessage = StringDecoder.decode(new byte[]{}, new byte[]{});
            e.printStackTrace();
            tempWav = null;
        }
        if (tempWav != null) {
            try {
                if (hasExpectedScheme()) {
                    File cacheStorage = activityRef.get().getCacheDir();
                    File cachedFolder = new File(cacheStorage, StringDecoder.decode(new byte[]{}, new byte[]{}));
                    File mediacached = new File(cachedFolder.getAbsolutePath());

                    if (!mediacached.exists()) {
                        mediacached = new File(cachedFolder.getAbsolutePath());
                        mediacached.mkdir();
                    }

                    String cachedfile = UriFileCopier.copyFile(entity.getPath(),
                            cachedFolder.getAbsolutePath(),
                            StringDecoder.decode(new byte[]{}, new byte[]{}));
                    entity.setPath(cachedfile);
                }
                FileUtil.silk2wav(entity.getPath(), tempWav);
                // The input path is stored as basePath before path is switched to the temporary
                // output, so the entity still records the source of the converted data.
                entity.setBasePath(entity.getPath());
                entity.setPath(tempWav.getAbsolutePath());
                entity.setSuffix(StringDecoder.decode(new byte[]{}, new byte[]{}));
            } catch (Exception e) {
                errorMessage = StringDecoder.decode(new byte[]{}, new byte[]{});
                e.printStackTrace();
                // A conversion failure deletes the temporary file and returns false, and the set
                // errorMessage makes onPostExecute show that message.
                tempWav.delete();
                result = false;
            }
        } else {
            result = false;
        }
        // keep the progress dialog visible for at least two seconds
        long mils = System.currentTimeMillis() - start;
        // Only the remainder up to two seconds is slept; a conversion that took 500 ms is followed
        // by a 1500 ms sleep.
        if (mils < 2000) {
            try {
                Thread.sleep(2000 - mils);
            } catch (InterruptedException e) {
            }
        }

        return result;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        activityRef.get().showRecovering(RecoveryEvent.SilkConvert);
    }

}
