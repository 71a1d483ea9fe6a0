// Stand-in for Huawei scan kit's HmsScanBase: the scan type flags.
package com.huawei.hms.ml.scan;

public class HmsScanBase {
    public static final int QRCODE_SCAN_TYPE = 1;
}
