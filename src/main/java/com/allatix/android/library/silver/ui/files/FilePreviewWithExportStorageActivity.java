/*
 * Adds an export-to-storage button to the file preview. After the base share and delete wiring,
 * the button opens the VIP dialog while the file is not recovered. Otherwise it runs
 * ExportStorageTask on the file path, recovery type and export name, with this activity receiving
 * the task's recovery callbacks.
 */
package com.allatix.android.library.silver.ui.files;

import android.view.View;

import com.Ruanmengdashi.R;

import app.recovery.tasks.ExportStorageTask;

public class FilePreviewWithExportStorageActivity extends FilePreviewActivity {

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        findViewById(R.id.exportStorage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!getRecovered()) {
                    showProgress();
                } else {
                    new ExportStorageTask(
                            FilePreviewWithExportStorageActivity.this,
                            FilePreviewWithExportStorageActivity.this,
                            getFilePath(),
                            getRecoveryType(),
                            getExportName())
                        .execute();
                }
            }
        });
    }
}
