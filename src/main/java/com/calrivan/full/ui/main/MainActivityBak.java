/*
 * Hosts a four-tab screen whose tabs swap fragments in one container, and drives storage access
 * and scan-code handling. onCreate wires the tab views, shows the home tab, runs the storage check
 * and starts FileScanner3. checkStoragePermission either asks the user, through a dialog that
 * leads to requestFileAccess, or starts FileScanner4 through startTreeScan. Both access-request
 * methods launch an activity with request code 20, whose result onActivityResult keeps as a
 * persisted URI grant before re-running the check. Any other result is read as a scanned code that
 * is either offered as feedback to the server or shown as text.
 */
package com.calrivan.full.ui.main;

import app.resources.StringDecoder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.documentfile.provider.DocumentFile;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import api.ApiClient;

import http.HttpRequestBuilder;

import com.Ruanmengdashi.R;
import com.huawei.hms.ml.scan.HmsScan;
import com.calrivan.full.entities.RespV2;
import com.calrivan.full.ui.BaseActivity;
import com.calrivan.full.utils.AppPreferences;
import com.calrivan.full.utils.SdkVersions;

import request.StringResponseCallback;

import json.JsonParser;

import http.ApiRequest;

import app.scan.FileScanner3;
import app.scan.FileScanner4;

import lifecycle.LifecycleTracker;

import analytics.AnalyticsTracker;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;

public class MainActivityBak extends BaseActivity implements View.OnClickListener {
    private static final String configKey = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String logTag = StringDecoder.decode(new byte[]{},
            new byte[]{});
    /**
     * Static lists shared by every instance of this activity and by any class that reads them.
     */
    public static ArrayList<DocumentFile> selectedFiles = new ArrayList<>();
    public static ArrayList<DocumentFile> recoverableFiles = new ArrayList<>();
    public static ArrayList<DocumentFile> deletedFiles = new ArrayList<>();
    /**
     * A LinkedBlockingDeque can be filled and drained from different threads without outside
     * locking, unlike the ArrayList fields above.
     */
    public static LinkedBlockingDeque<DocumentFile> fileQueue = new LinkedBlockingDeque<>();
    public static ArrayList<DocumentFile> photoFiles = new ArrayList<>();
    public static ArrayList<DocumentFile> videoFiles = new ArrayList<>();
    private View restoredTab;
    private CasesFragment casesFragment;
    private View casesTab;
    private HomeFragment homeFragment;
    private View homeTab;
    private MyFragment myFragment;
    private TextView scanCountView;
    private RestoredFragment restoredFragment;
    private View myTab;
    /**
     * Null until the first selectTab call; selectTab uses the null to add the first fragment
     * instead of replacing one.
     */
    private Integer currentTabId = null;
    public boolean isScanning = false;
    public boolean isRestoring = false;
    boolean isAutoScan = true;
    public boolean isPermissionChecked = true;
    public boolean isLoaded = true;
    public boolean isActive = true;
    public boolean isEnabled = true;
    /**
     * Three separate fixed pools of ten threads each.
     */
    ExecutorService scanExecutor = Executors.newFixedThreadPool(10);
    ExecutorService restoreExecutor = Executors.newFixedThreadPool(10);
    ExecutorService ioExecutor = Executors.newFixedThreadPool(10);
    String storageRoot = StringDecoder.decode(new byte[]{}, new byte[]{});
    List<String> pathList = new ArrayList<>();

    /**
     * Acts only on API 29 up to but not including 32, as reported by SdkVersions, and returns at
     * once on any other level.
     */
    private void checkStoragePermission() {

        if (SdkVersions.isApi32OrAbove()) return;
        // Trace for API 30: the test on the line above is false and this test is true, so control
        // falls through to the permission test below. For API 28 this test is false and the else
        // branch returns.
        if (!SdkVersions.isApi32OrAbove() && SdkVersions.isApi29OrAbove()) {
        } else {
            return;
        }
        // 请求访问外部存储
        if (!SdkVersions.isPermissionGranted()) {
            // The dialog cannot be dismissed by back or outside taps, so the user must pick a
            // button: the negative one does nothing, the positive one launches requestFileAccess.
            new AlertDialog.Builder(this).setTitle(StringDecoder.decode(new byte[]{}, new byte[]{})).setCancelable(false).setMessage(StringDecoder.decode(new byte[]{}, new byte[]{})).setNegativeButton(StringDecoder.decode(new byte[]{}, new byte[]{}), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            }).setPositiveButton(StringDecoder.decode(new byte[]{}, new byte[]{}),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            requestFileAccess();
                        }
                    }
            ).show();
        } else {
            // Permission is already held, so the scan starts without asking.
            startTreeScan();
        }
    }

    /**
     * Static and given the activity explicitly, so onActivityResult and other screens can call it.
     * It sends the text as one parameter to the base URL plus a fixed path, and shows a toast in
     * each outcome.
     */
    public static void submitFeedback(Activity context, String feedbackText) {
        HttpRequestBuilder.create().addParam(StringDecoder.decode(new byte[]{}, new byte[]{}), feedbackText)
                .url(ApiClient.getBaseUrl().replaceAll("", "")+StringDecoder.decode(new byte[]{}, new byte[]{}))
                .build().   execute(new StringResponseCallback() {
                    @Override
                    public void onSuccess(String response,int id) {
                        JsonParser parser = new JsonParser();
                        RespV2 res = parser.fromJson(response, RespV2.class);

                        // Code 0 counts as success and shows a fixed message; any other code, e.g.
                        // 1, shows the server's own message instead.
                        if (res.getCode() == 0) {
                            Toast.makeText(context, StringDecoder.decode(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
                        }else {
                            Toast.makeText(context,res.getMessage() , Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(ApiRequest request, Exception e, int id) {
                        // Network or request failure shows a fixed message; the exception is not
                        // logged.
                        Toast.makeText(context,StringDecoder.decode(new byte[]{}, new byte[]{}), Toast.LENGTH_SHORT).show();
                    }
                });
    }


    /**
     * Shows the fragment for a tab id and marks its tab view as selected. Tapping the tab already
     * shown returns before any work, so the fragment is not committed again.
     */
    private void selectTab(int tabId) {
        if (currentTabId != null && currentTabId == tabId) {
            return;
        }

        // Clears the highlight on the tab being left; leaving the "my" tab also records an
        // analytics event.
        if (currentTabId != null) {
            if (currentTabId == R.id.tab_bar_home) {
                homeTab.setSelected(false);
            } else if (currentTabId == R.id.tab_bar_case) {
                casesTab.setSelected(false);
            } else if (currentTabId == R.id.tab_bar_restored) {
                restoredTab.setSelected(false);
            } else if (currentTabId == R.id.tab_bar_my) {
                myTab.setSelected(false);
                AnalyticsTracker.trackEvent(StringDecoder.decode(new byte[]{}, new byte[]{}), "", StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
        }

        Fragment fragment;
        // Each fragment is built on first use and kept in its field, so later visits reuse the
        // same instance. Ids outside the four tabs return below without changing the current tab.
        if (tabId == R.id.tab_bar_home) {
            if (homeFragment == null) {
                homeFragment = new HomeFragment();
            }
            fragment = homeFragment;
        } else if (tabId == R.id.tab_bar_case) {
            if (casesFragment == null) {
                casesFragment = new CasesFragment();
            }
            fragment = casesFragment;
        } else if (tabId == R.id.tab_bar_restored) {
            if (restoredFragment == null) {
                restoredFragment = new RestoredFragment();
            }
            fragment = restoredFragment;
        } else if (tabId == R.id.tab_bar_my) {
            if (myFragment == null) {
                myFragment = new MyFragment();
            }
            fragment = myFragment;
        } else {
            return;
        }

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The container is empty on the first call, so the fragment is added; every later call
        // replaces the one shown.
        if (currentTabId == null) {
            ft.add(R.id.layout, fragment);
        } else {
            ft.replace(R.id.layout, fragment);
        }
        // Set before commit so a tap arriving before the transaction runs is already seen as the
        // current tab.
        currentTabId = tabId;
        ft.commit();

        // The final else covers only tab_bar_my, because any other id returned earlier.
        if (tabId == R.id.tab_bar_home) {
            homeTab.setSelected(true);
        } else if (tabId == R.id.tab_bar_case) {
            casesTab.setSelected(true);
        } else if (tabId == R.id.tab_bar_restored) {
            restoredTab.setSelected(true);
        } else {
            myTab.setSelected(true);
        }
    }

    @SuppressLint("WrongConstant")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without data, such as a picker the user backed out of, is ignored for every
        // request code.
        if (data == null) {
            return;
        }
        // 20 is the request code both access-request methods use.
        if (requestCode == 20) {

            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    Uri uri = data.getData();
                    // Keeps only the read and write bits from the returned flags, the only grant
                    // bits takePersistableUriPermission accepts.
                    int takeFlags = data.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    getContentResolver().takePersistableUriPermission(uri, takeFlags);
                    // Stores 1 under a preference key once the grant is kept, then re-runs the
                    // check so that, when permission now reads as granted, the tree scan starts.
                    AppPreferences.getInstance().putInt2(this, StringDecoder.decode(new byte[]{}, new byte[]{}), 1);
                    checkStoragePermission();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        Log.i(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
        // Every other request code is treated as a code-scan result carried in a parcelable extra;
        // a missing result or a missing value ends handling.
        final HmsScan scanResult = data.getParcelableExtra(StringDecoder.decode(new byte[]{}, new byte[]{}));
        Log.i(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + scanResult);
        if (scanResult == null) {
            return;
        }
        Log.i(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + scanResult.originalValue);
        if (scanResult.originalValue == null) {
            return;
        }
        // Values with the expected prefix get a confirm dialog whose positive button sends the
        // value through submitFeedback; the negative button does nothing.
        if (scanResult.originalValue.startsWith(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            new AlertDialog.Builder(this)
                    .setTitle(StringDecoder.decode(new byte[]{}, new byte[]{}))
                    .setMessage(StringDecoder.decode(new byte[]{}, new byte[]{}))
                    .setPositiveButton(StringDecoder.decode(new byte[]{}, new byte[]{}), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String feedbackText = scanResult.originalValue.replaceAll("", "");
                            submitFeedback(MainActivityBak.this, feedbackText);
                        }
                    }).setNegativeButton(StringDecoder.decode(new byte[]{}, new byte[]{}), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            }).create().show();
            return;
        } else {
            // Any other scanned value is shown as the message of a plain dialog.
            new AlertDialog.Builder(this).setTitle(StringDecoder.decode(new byte[]{}, new byte[]{})).setMessage(scanResult.originalValue).create().show();
        }
    }

    @Override
    public void onClick(View v) {
        int clickId = v.getId();
        // Only the four tab views are routed; other clicks are ignored.
        if (clickId == R.id.tab_bar_home || clickId == R.id.tab_bar_case || clickId == R.id.tab_bar_restored || clickId == R.id.tab_bar_my) {
            selectTab(clickId);
        }
    }


    @Override
    @SuppressLint("InvalidWakeLockTag")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);


        // The Handler is made on the main thread in onCreate, so the analytics event runs there
        // about 2000 ms after creation.
        new Handler().postDelayed(new Runnable(){
            public void run() {

                AnalyticsTracker.trackEvent(StringDecoder.decode(new byte[]{}, new byte[]{}), "", StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));

            }
        }, 2000);

        scanCountView = findViewById(R.id.scan_count);
        // Tapping the scan-count view starts the folder-access request.
        scanCountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestFolderAccess();
            }
        });

        // The view is shown only on API 29 and above; below that it is removed from layout.
        if (SdkVersions.isApi29OrAbove()) {
            scanCountView.setVisibility(View.VISIBLE);
            Log.i(logTag,StringDecoder.decode(new byte[]{}, new byte[]{}));
        } else {
            Log.i(logTag,StringDecoder.decode(new byte[]{}, new byte[]{}));
            scanCountView.setVisibility(View.GONE);
        }
        homeTab = findViewById(R.id.tab_bar_home);
        casesTab = findViewById(R.id.tab_bar_case);
        restoredTab = findViewById(R.id.tab_bar_restored);
        myTab = findViewById(R.id.tab_bar_my);
        homeTab.setOnClickListener(this);
        casesTab.setOnClickListener(this);
        restoredTab.setOnClickListener(this);
        myTab.setOnClickListener(this);
        // Runs before the permission check so a fragment is in place before any dialog shows.
        selectTab(R.id.tab_bar_home);
        checkStoragePermission();

        // The null is passed through to FileScanner3.start as its second argument.
        FileScanner3.start(this,null);
        // Paired with trackPause in onPause.
        LifecycleTracker.trackStart(this);

    }


    @Override
    protected void onPause() {
        super.onPause();
        LifecycleTracker.trackPause(this);
    }
    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Builds a tree DocumentFile from a fixed URI and passes its URI as an extra on the launch
     * intent. The intent asks for read, write, persistable and prefix grants; the result comes
     * back to onActivityResult under code 20.
     */
    public void requestFolderAccess() {
        Uri uri = Uri.parse(StringDecoder.decode(new byte[]{}, new byte[]{}));
        Uri.parse(Environment.getExternalStorageDirectory().getPath() + StringDecoder.decode(new byte[]{}, new byte[]{}) + Environment.getExternalStorageDirectory().getPath().replace(StringDecoder.decode(new byte[]{}, new byte[]{}), "").replace(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{})));
        DocumentFile file = DocumentFile.fromTreeUri(this, uri);
        Intent intent = new Intent(StringDecoder.decode(new byte[]{}, new byte[]{}));
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION);
        intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), file.getUri());
        startActivityForResult(intent, 20);
    }


    /**
     * Same flow as requestFolderAccess, but wraps the URI as a single document rather than a tree.
     */
    public void requestFileAccess() {
        Uri uri = Uri.parse(StringDecoder.decode(new byte[]{}, new byte[]{}));
        Uri.parse(Environment.getExternalStorageDirectory().getPath() + StringDecoder.decode(new byte[]{}, new byte[]{}) + Environment.getExternalStorageDirectory().getPath().replace(StringDecoder.decode(new byte[]{}, new byte[]{}), "").replace(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{})));
        DocumentFile file = DocumentFile.fromSingleUri(this, uri);
        Intent intent = new Intent(StringDecoder.decode(new byte[]{}, new byte[]{}));
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION);
        intent.putExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), file.getUri());
        startActivityForResult(intent, 20);
    }
    /**
     * Called from checkStoragePermission once storage permission reads as granted.
     */
    public void startTreeScan() {
        FileScanner4.start(this,null);
    }
}
