// Stand-in for Huawei scan kit's ScanUtil (the kit can't be had here). startScan asks the phone for a
// scanner screen by action; with none there it starts nothing, so no scan comes back. A scan reaches the
// caller only as an activity result that someone gives it (an HmsScan in the result intent).
package com.huawei.hms.hmsscankit;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;

public class ScanUtil {
    private static final String ACTION_SCAN = "com.huawei.hms.hmsscankit.SCAN";

    /**
     * Ignores options, which in the real kit choose the code types scanned.
     */
    public static int startScan(Activity activity, int requestCode, HmsScanAnalyzerOptions options) {
        try {
            activity.startActivityForResult(new Intent(ACTION_SCAN), requestCode);
            return 0;
        } catch (ActivityNotFoundException e) {
            return 1;
        }
    }
}
