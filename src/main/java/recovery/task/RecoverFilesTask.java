/*
 * Copies the checked file items of a list into a restore folder under the activity's files
 * directory, counting how many succeed. onPreExecute shows the dialog's progress state, and
 * doInBackground does the copying. onPostExecute dismisses that state, then either reports the
 * count to the dialog or shows a toast when nothing was recovered. Items whose suffix matches a
 * decoded constant are instead converted with FileUtil.silk2wav, sometimes after first being
 * copied into the cache directory.
 */
package recovery.task;

import app.resources.StringDecoder;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.allatix.android.library.silver.entities.FilesItem;
import com.allatix.android.library.silver.entities.FilesItemType;
import com.allatix.android.library.silver.entities.IRecoveryMultiFileDialog;
import com.allatix.android.library.silver.entities.RecoveryEvent;
import com.allatix.android.library.silver.entities.RecoveryType;
import com.allatix.android.library.silver.ui.files.v.FilesActivityV;
import com.allatix.android.library.silver.utils.FileUtil;
import com.calrivan.full.utils.UriFileCopier;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class RecoverFilesTask extends AsyncTask<Void, Void, Integer> {

    private static final String LOG_TAG = StringDecoder.decode(new byte[]{}, new byte[]{});
    /**
     * Held weakly, so the task does not keep the activity reachable; get() returns null once the
     * activity has been collected.
     */
    private final WeakReference<FilesActivityV> activityRef;
    private final IRecoveryMultiFileDialog dialog;
    private final RecoveryType recoveryType;
    private final List<FilesItem> items;

    public RecoverFilesTask(FilesActivityV activity, IRecoveryMultiFileDialog dialog, List<FilesItem> items, RecoveryType type) {
        this.activityRef = new WeakReference<>(activity);
        this.dialog = dialog;
        this.recoveryType = type;
        this.items = items;
    }

    @Override
    public void onPostExecute(Integer recovered) {
        super.onPostExecute(recovered);
        dialog.dismissRecovering();
        if (recovered > 0) {
            dialog.onRecoveryResult(RecoveryEvent.Recovery, recovered);
        } else {
            Toast.makeText(activityRef.get(),
                    StringDecoder.decode(new byte[]{}, new byte[]{}),
                    Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public Integer doInBackground(Void... voids) {

        File folder = new File(activityRef.get().getFilesDir(), recoveryType.restoredFolder());
        Log.i(LOG_TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + folder.getAbsolutePath());

        if (!folder.exists()) {
            folder.mkdirs();
        }

        int recovered = 0;
        // Iterates over a shallow copy, so changes to the caller's list during the loop do not
        // affect it. The items themselves are shared, and the loop may rewrite their paths.
        for (FilesItem item : new ArrayList<>(items)) {
            if (item.getItemType() != FilesItemType.Item) continue;
            if (!item.isChecked()) continue;
            String dst;

            if  (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(item.getEntity().getSuffix())) {
                try {
                    Uri uri = Uri.parse(item.getEntity().getPath());
                    // a plain file path has no scheme and is converted in place
                    if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(uri.getScheme())) {
                        // The source is copied into a cache subfolder and the entity's path is
                        // replaced by the copy, so the conversion below reads that local file.
                        File tempDir = activityRef.get().getCacheDir();
                        File file = new File(tempDir, StringDecoder.decode(new byte[]{}, new byte[]{}));
                        if (!new File(file.getAbsolutePath()).exists()) {
                            new File(file.getAbsolutePath()).mkdir();
                        }
                        dst = UriFileCopier.copyFile(item.getEntity().getPath(), file.getAbsolutePath(), StringDecoder.decode(new byte[]{}, new byte[]{}));
                        item.getEntity().setPath(dst);
                    }
                    FileUtil.silk2wav(item.getEntity().getPath(), new File(UriFileCopier.buildUniqueFileName(folder.getAbsolutePath(), StringDecoder.decode(new byte[]{}, new byte[]{}))));
                } catch (Exception e){
                    e.printStackTrace();
                    continue;
                }
            } else {
                // A null result from copyFile means the copy failed; the item is then skipped,
                // after the result has been logged.
                dst = UriFileCopier.copyFile(item.getEntity().getPath(), folder.getAbsolutePath(), item.getEntity().getSuffix());
                Log.i(LOG_TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + dst);
                if (dst == null) continue;
            }
            recovered++;
        }

        try {
            // Delays the result by 300 ms; an interrupt ends the wait early and is ignored.
            Thread.sleep(300L);
        } catch (InterruptedException e) {
        }

        return recovered;
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        dialog.showRecovering(RecoveryEvent.Recovery);
    }
}
