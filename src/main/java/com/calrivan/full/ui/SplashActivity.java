/*
 * Runs the launch screen, which gets privacy consent first, then runtime permissions, then starts
 * a SplashInitTask. onCreate shows the agreement dialog if consent was never saved; agreeing leads
 * into checkPermissions, which either starts the task or shows a permission dialog. A system
 * permission request reports back through onRequestPermissionsResult, which checks again and
 * either asks again or starts the task. The static permissions array is filled only by
 * checkPermissions, so hasAllPermissions and requestPermissions rely on it having run first.
 */
package com.calrivan.full.ui;

import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.Ruanmengdashi.R;
import com.calrivan.full.App;

import app.dialogs.AgreementDialog;

import app.resources.StringDecoder;

import app.task.SplashInitTask;

public class SplashActivity extends LightActivity implements View.OnClickListener {

    private String pendingUrl;
    /**
     * Read only by onClick, and no code in this class assigns it, so a tap on the container starts
     * nothing while it is null or false.
     */
    public Boolean canStart;

    /**
     * Captured when the activity instance is created and handed to each SplashInitTask.
     */
    private final Long startTime = System.currentTimeMillis();
    private SplashInitTask loadTask;

    /**
     * Static and null until checkPermissions assigns it.
     */
    private static String[] permissions;

    /**
     * Returns false at the first permission that is not granted; an empty array gives true.
     */
    private boolean hasAllPermissions() {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private void showPrivacyDialog() {
        AgreementDialog dialog = new AgreementDialog(this, new AgreementDialog.AgreementListener() {
            @Override
            public void onAgree() {
                // Consent is saved before the third-party setup and permission step, so the next
                // launch skips this dialog.
                App.savePrivacyGranted();
                App.initThirdParty(App.getInstance());
                checkPermissions();
            }

            @Override
            public void onDisagree() {
                // Declining opens a second dialog: the negative button closes the activity and the
                // positive one shows the agreement again, so the flow loops until the user agrees
                // or quits.
                new AlertDialog.Builder(SplashActivity.this)
                        .setTitle(StringDecoder.decode(new byte[]{}, new byte[]{}))
                        .setMessage(StringDecoder.decode(new byte[]{}, new byte[]{}))
                        .setNegativeButton(StringDecoder.decode(new byte[]{}, new byte[]{}), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        })
                        .setPositiveButton(StringDecoder.decode(new byte[]{}, new byte[]{}), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                showPrivacyDialog();
                            }
                        })
                        .create().show();
            }
        });
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.container:
                // Null-safe check on the boxed Boolean, since unboxing a null would throw.
                if (canStart != null && canStart) {
                    startLoadTask();
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        TextView versionView = findViewById(R.id.version);
        versionView.append(StringDecoder.decode(new byte[]{}, new byte[]{}));

        if (!App.isPrivacyGranted()) {
            showPrivacyDialog();
        } else {
            checkPermissions();
        }
    }

    private void checkPermissions() {
        // The tap-to-retry listener is set before any branch, so it exists whether the task starts
        // now or a dialog is shown.
        findViewById(R.id.container).setOnClickListener(this);
        // Runtime permissions start at API 23, so older devices go straight to loading.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            startLoadTask();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            permissions = new String[]{};
            if (!hasAllPermissions()) {
                showPermissionDialog();
            } else {
                startLoadTask();
            }
        } else {
            permissions = new String[]{};
            if (!hasAllPermissions()) {
                showPermissionDialog();
            } else {
                startLoadTask();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Only a running task is cancelled, with interruption; a pending or finished one is left
        // as is.
        if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            loadTask.cancel(true);
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1://权限请求
                // Denial shows the explanation dialog again, which can repeat until all are
                // granted or the user takes the negative button.
                if (!hasAllPermissions()) {
                    showPermissionDialog();
                } else {
                    startLoadTask();
                }
                break;
        }
    }

    public void requestPermissions(DialogInterface dialog, int which) {
        ActivityCompat.requestPermissions(this, SplashActivity.permissions, 1);
    }

    public void showPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.icon);

        // The first part of the message depends on whether the device is below API 29; a shared
        // tail is appended in both cases.
        builder.setMessage((Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                ? StringDecoder.decode(new byte[]{}, new byte[]{})
                : StringDecoder.decode(new byte[]{}, new byte[]{})) +
                StringDecoder.decode(new byte[]{}, new byte[]{}));
        builder.setNegativeButton(StringDecoder.decode(new byte[]{}, new byte[]{}), new DialogInterface.OnClickListener()

        {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                // The negative choice starts loading without the permissions.
                startLoadTask();
            }
        }

        );
        builder.setPositiveButton(StringDecoder.decode(new byte[]{}, new byte[]{}), new DialogInterface.OnClickListener()

        {
            @Override
            public final void onClick(DialogInterface
                                              dialog, int which) {
                // Request code 1 is the one that onRequestPermissionsResult handles.
                requestPermissions(dialog, which);
            }
        }

        );
        builder.show();
    }

    public void startLoadTask() {
        try {
            // An AsyncTask can run only once, so each call builds a new one; the field keeps only
            // the latest, and that is the one onDestroy can cancel.
            loadTask = new SplashInitTask(this, startTime, pendingUrl);
            loadTask.execute();
        } catch (Exception exception) {
            // A failure here is printed and swallowed, so no task runs and nothing else reacts.
            exception.printStackTrace();
        }
    }
}
