/*
 * Base screen for previewing one recovered file. onCreate reads the file's type, path, optional
 * content URI, album name, recovered flag and other extras from the launching Intent, then builds
 * the VIP, delete-confirm, loading and delete-result dialogs once. Subclasses call setContentView,
 * which wires the share and delete buttons, and either button opens the VIP dialog instead while
 * the file is not recovered. Tasks report back through the dialog interfaces this class
 * implements. A flag set by those callbacks or by the VIP screen's result makes onBackPressed
 * return result code 1 with a boolean extra to the caller.
 */
package com.allatix.android.library.silver.ui.files;

import app.resources.StringDecoder;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.FileUtils;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.RequiresApi;
import androidx.core.content.FileProvider;
import androidx.documentfile.provider.DocumentFile;

import com.Ruanmengdashi.R;
import com.allatix.android.library.silver.entities.IRecoverySingleFileDialog;
import com.allatix.android.library.silver.entities.RecoveryEvent;
import com.allatix.android.library.silver.entities.RecoveryType;
import com.calrivan.full.ui.DarkActivity;
import com.calrivan.full.utils.RecoveryAccess;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import analytics.AnalyticsTracker;
import app.dialog.DeleteConfirmDialog;
import app.dialog.DeleteResultDialog;
import app.dialog.VipDialog;
import launcher.RecoveryLauncher;
import app.dialog.LoadingDialog;
import app.recovery.tasks.DeleteFileTask;

public class FilePreviewActivity extends DarkActivity implements
    IRecoverySingleFileDialog, DeleteConfirmDialog.DeleteConfirmListener,
    DeleteResultDialog.DeleteResultListener, VipDialog.VipListener {
    private VipDialog vipDialog;
    private LoadingDialog recoveringDialog;
    private DeleteConfirmDialog deleteDialog;
    private DeleteResultDialog resultDialog;
    /**
     * Passed with recoveryId to RecoveryLauncher when the VIP screen is opened.
     */
    private String shareTarget;
    private String recoveryId;

    /**
     * Gates share, delete and export: while false those buttons open the VIP dialog instead. It is
     * queried again when the VIP screen returns.
     */
    private Boolean isRecovered;
    private Boolean hasThumbnail;
    /**
     * Optional content URI from the Intent; when present, delete also receives a DocumentFile for
     * it.
     */
    private String uriString;
    private String filePath;
    private RecoveryType recoveryType;
    private File file;
    private String albumName;

    /**
     * When true, onBackPressed hands result code 1 and a true extra to the caller.
     */
    private boolean resultSet = false;
    private String displayName;
    private String extraValue;
    /**
     * Static, so every call of copyUriToFile shares this one cursor slot.
     */
    private static Cursor cursor;
    /**
     * Set by onRecoveryResult for non-export events, so that onDone also leaves the screen.
     */
    boolean pendingBack = false;

    /**
     * Resolves a Uri to a local File. For one scheme it wraps the Uri's path directly. For another
     * it reads a name column through the ContentResolver and copies the stream into the external
     * cache directory. It returns null when neither scheme matches, the cursor has no first row,
     * or the copy fails. The API level is needed for android.os.FileUtils.copy.
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    public static File copyUriToFile(Context context, Uri uri) {
        File ansFile = null;
        if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(uri.getScheme())) {
            ansFile = new File(uri.getPath());
        } else if (uri.getScheme() != null && uri.getScheme().equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            try {
                ContentResolver content = context.getContentResolver();
                cursor = content.query(uri, null, null, null, null);
                if (cursor.moveToFirst()) {
                    String name = cursor.getString(cursor.getColumnIndex(StringDecoder.decode(new byte[]{}, new byte[]{})));
                    if (name != null) {
                        name = new File(name).getName();
                    }
                    // 复制 uri 流中的数据，将其保存在 cacheFile 文件中
                    File cacheFile = new File(context.getExternalCacheDir().getAbsolutePath(), Math.round((Math.random() + 1) * 1000) + name);
                    // Try-with-resources closes both streams even when the copy throws; ansFile is
                    // set only after a complete copy.
                    try (InputStream is = content.openInputStream(uri); FileOutputStream os = new FileOutputStream(cacheFile)) {
                        FileUtils.copy(is, os);
                        ansFile = cacheFile;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                // Other failures are ignored; whatever file was produced so far is returned.
            } finally {
                try {
                    // Runs whether or not the query and copy succeed, so the cursor is released on
                    // every path through the content branch.
                    cursor.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        }
        return ansFile;
    }

    /**
     * Picks the share intent's MIME type from the recovery type. Picture and PictureData share one
     * value, and any type not listed falls to the last branch.
     */
    private String mimeTypeOf(RecoveryType type) {
        if (type == RecoveryType.Picture || type == RecoveryType.PictureData) {
            return StringDecoder.decode(new byte[]{}, new byte[]{});
        } else if (type == RecoveryType.Voice) {
            return StringDecoder.decode(new byte[]{}, new byte[]{});
        } else if (type == RecoveryType.Document) {
            return StringDecoder.decode(new byte[]{}, new byte[]{});
        } else if (type == RecoveryType.Video) {
            return StringDecoder.decode(new byte[]{}, new byte[]{});
        } else {
            return StringDecoder.decode(new byte[]{}, new byte[]{});
        }
    }

    /**
     * Shows the VIP dialog; every gated button calls this when the file is not recovered.
     */
    public void showProgress() {
        vipDialog.show();
    }

    @Override
    public void onOpenVip() {
        // Request code 1 is the only code onActivityResult reacts to.
        startActivityForResult(RecoveryLauncher.launch(this, shareTarget, recoveryId), 1);
    }

    @Override
    public void dismissRecovering() {
        recoveringDialog.dismiss();
    }

    @Override
    public void onDone() {
        // Called when the result dialog finishes. It leaves the screen only after a non-export
        // recovery event has set pendingBack.
        if (pendingBack) {
            onBackPressed();
        }
    }

    @Override
    public void onConfirm() {
        // Runs after deletion is confirmed. With a content URI the task also gets a DocumentFile
        // for it; otherwise it gets null.
        if (uriString != null) {
            DocumentFile documentFile = DocumentFile.fromSingleUri(this, Uri.parse(uriString));
            new DeleteFileTask(this, this,
                file, documentFile, recoveryType).execute();
        } else {
            new DeleteFileTask(this, this,
                file, null, recoveryType).execute();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1 with result 1 is handled. Availability is queried again so the gated
        // buttons can unlock without reopening the screen, and a true boolean extra marks the
        // result for the caller.
        if (requestCode == 1 && resultCode == 1) {
            Boolean forceRefresh = data.getBooleanExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), false);
            isRecovered = RecoveryAccess.isRecoveryTypeAvailable(this, "");
            if (forceRefresh) {
                resultSet = true;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The result has to be set before super.onBackPressed finishes the activity, or the caller
        // would not receive it.
        if (resultSet) {
            Intent data = new Intent();
            data.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), true);
            setResult(1, data);
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // valueOf throws unless the extra names a RecoveryType constant exactly.
        recoveryType = RecoveryType.valueOf(intent.getStringExtra(StringDecoder.decode(new byte[]{}, new byte[]{})));
        filePath = intent.getStringExtra(StringDecoder.decode(new byte[]{}, new byte[]{}));
        uriString = intent.getStringExtra(StringDecoder.decode(new byte[]{}, new byte[]{}));
        albumName = intent.getStringExtra(StringDecoder.decode(new byte[]{}, new byte[]{}));
        // Share, delete and the subclasses' info rows all use this File built from the path extra.
        file = new File(filePath);
        isRecovered = intent.getBooleanExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), false);
        hasThumbnail = intent.getBooleanExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), false);
        shareTarget = intent.getStringExtra(StringDecoder.decode(new byte[]{}, new byte[]{}));
        recoveryId = intent.getStringExtra(StringDecoder.decode(new byte[]{}, new byte[]{}));
        displayName = intent.getStringExtra(StringDecoder.decode(new byte[]{}, new byte[]{}));
        extraValue = intent.getStringExtra(StringDecoder.decode(new byte[]{}, new byte[]{}));
        // Dialogs are created once and reused. This activity listens to the VIP and delete-confirm
        // dialogs through their constructors, and to the result dialog through setListener.
        vipDialog = new VipDialog(this, this);
        deleteDialog = new DeleteConfirmDialog(this, this);
        recoveringDialog = new LoadingDialog(this);
        resultDialog = new DeleteResultDialog(this);
        resultDialog.setListener(this);

    }

    @Override
    public void onRecoveryResult(RecoveryEvent event, boolean recovered) {
        // Does not touch the dialogs once the activity is finishing.
        if (isFinishing()) {
            return;
        }
        if (event == RecoveryEvent.ExportAlbum) {
            resultDialog.setMessage(StringDecoder.decode(new byte[]{}, new byte[]{}));
        } else if (event == RecoveryEvent.ExportStorage) {
            // The storage export message places the display name and the recovery type's
            // serviceName between pieces from StringDecoder.
            resultDialog.setMessage(StringDecoder.decode(new byte[]{}, new byte[]{}) + getDisplayName() + StringDecoder.decode(new byte[]{}, new byte[]{}) + recoveryType.serviceName());
        } else {
            // Any event other than the two exports makes the later onDone close the screen.
            pendingBack = true;
            // the list this preview came from reloads when it is told
            resultSet = true;
            resultDialog.setMessage(StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
    }

    public String getDisplayName() {
        return displayName;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Listeners are attached here, not in onCreate, because the buttons exist only once a
        // subclass inflates its layout. Subclasses call super first and then add their own
        // buttons.
        findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (!isRecovered) {
                    showProgress();
                } else {
                    Intent shareIntent = new Intent(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    // The file is shared as a FileProvider content URI under an authority from
                    // StringDecoder. The chooser is titled with the file name.
                    shareIntent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), FileProvider.getUriForFile(FilePreviewActivity.this,
                        StringDecoder.decode(new byte[]{}, new byte[]{}), file));
                    shareIntent.setType(mimeTypeOf(recoveryType));
                    startActivity(Intent.createChooser(shareIntent, file.getName()));
                }

            }
        });
        findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isRecovered) {
                    showProgress();
                } else {
                    // Asks to confirm deleting one file; a confirmation comes back through
                    // onConfirm.
                    deleteDialog.showDeleteCount(recoveryType, 1);
                }
            }
        });
    }

    @Override
    public void showRecovering(RecoveryEvent event) {
        // Both export events show one message and log an analytics event carrying recoveryId;
        // every other event shows a different message.
        if (event == RecoveryEvent.ExportAlbum || event == RecoveryEvent.ExportStorage) {
            recoveringDialog.showMessage(StringDecoder.decode(new byte[]{}, new byte[]{}));
            AnalyticsTracker.trackEvent(StringDecoder.decode(new byte[]{}, new byte[]{}), recoveryId, StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
        } else {
            recoveringDialog.showMessage(StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
    }

    public File getFile() {
        return file;
    }

    public Boolean getHasThumbnail() {
        return hasThumbnail;
    }

    public Boolean getRecovered() {
        return isRecovered;
    }

    public String getFilePath() {
        return filePath;
    }

    public RecoveryType getRecoveryType() {
        return recoveryType;
    }

    public String getExportName() {
        // Falls back to a fixed name when albumName is null, empty or equal to one particular
        // value from StringDecoder; otherwise the album name is the export target.
        if (TextUtils.isEmpty(albumName) || TextUtils.equals(albumName, StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            return StringDecoder.decode(new byte[]{}, new byte[]{});
        }
        return albumName;
    }
}
