/*
 * Adds an export-to-album button to the file preview. After the base wiring in setContentView, the
 * button opens the VIP dialog while the file is not recovered. Otherwise it runs ExportAlbumTask
 * on the file path, recovery type and export name, with this activity as both context and
 * callback.
 */
package com.allatix.android.library.silver.ui.files;

import android.view.View;

import com.Ruanmengdashi.R;

import app.recovery.tasks.ExportAlbumTask;

public class FilePreviewWithExportAlbumActivity extends FilePreviewActivity {

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        findViewById(R.id.exportAlbum).setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View v) {
                if (!getRecovered()) {
                    showProgress();
                } else {
                    new ExportAlbumTask(
                        FilePreviewWithExportAlbumActivity.this,
                        FilePreviewWithExportAlbumActivity.this,
                        getFilePath(),
                        getRecoveryType(),
                        getExportName())
                        .execute();
                }
            }
        });
    }

}
