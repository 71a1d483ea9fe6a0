/*
 * Static helpers that read device facts: telephony identifiers, the Android ID, brand and model, a
 * MAC address, total RAM and storage sizes. The methods share no state. getStorageBytes returns a
 * {total, available} byte pair that getFreeStorageRatio takes as input. The identifier methods
 * branch on the SDK level and return null or an empty string on newer platforms without querying
 * the service.
 */
package com.calrivan.full.utils;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.allatix.android.library.silver.utils.FileUtil;

import java.io.File;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Locale;

public class DeviceInfo {

    /**
     * Returns null from Android 10 (Q) on; below Android 8 (O) it uses getDeviceId, and from O up
     * to Q it uses getImei.
     */
    @SuppressLint({"WrongConstant", "MissingPermission"})
    public static String getImei(Context context) {
        TelephonyManager telephonyMgr = (TelephonyManager) context
                .getSystemService(app.resources.StringDecoder.decode(new byte[]{}, new byte[]{}));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return null;
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return telephonyMgr.getDeviceId();
        } else {
            return telephonyMgr.getImei();
        }
    }

    /**
     * With a {total, available} pair from getStorageBytes this computes 1 - available / total, the
     * used share: total 100 and available 25 give 0.75. The result goes through a decoded pattern
     * with US symbols and is parsed back, so the pattern sets the rounding; unparseable text
     * returns 128.
     */
    public static float getFreeStorageRatio(long[] totalStorage) {
        try {
            DecimalFormat df = new DecimalFormat(app.resources.StringDecoder.decode(new byte[]{}, new byte[]{}), DecimalFormatSymbols.getInstance(Locale.US));
            return Float.valueOf(df.format(1 - (double) totalStorage[1] / totalStorage[0]));
        } catch (NumberFormatException nfe) {
            return 128f;
        }
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), app.resources.StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    public static String getDeviceName() {
        return Build.BRAND + " " + Build.MODEL;
    }

    /**
     * Returns {total bytes, available bytes} for the file system holding directory.
     */
    public static long[] getStorageBytes(File directory) {
        // 定义存储空间总大小
        long totalBlocks = 0;
        // 定义存储空间可用大小
        long availableBlocks = 0;
        // 定义存储空间状态信息
        StatFs statFs = new StatFs(directory.getPath());
        // 获得存储空间 Block 大小
        long blockSize = statFs.getBlockSize();
        // 获取存储空间总大小
        totalBlocks = statFs.getBlockCount();
        // 获取存储空间可用大小
        availableBlocks = statFs.getAvailableBlocks();
        // From API 18 the long getters replace the int values read above, because the int versions
        // can truncate block counts on large volumes.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            blockSize = statFs.getBlockSizeLong();
            totalBlocks = statFs.getBlockCountLong();
            availableBlocks = statFs.getAvailableBlocksLong();
        }
        return new long[]{totalBlocks * blockSize, availableBlocks * blockSize};
    }

    /**
     * Formats the hardware address of the first interface whose name equals a decoded string.
     * Returns null if the list can't be read, no interface matches, or the match has no hardware
     * address.
     */
    public static String getMacAddress() {

        Enumeration<NetworkInterface> networkInterfaces = null;
        try {
            networkInterfaces = NetworkInterface.getNetworkInterfaces();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (networkInterfaces == null) {
            return null;
        }
        while (networkInterfaces.hasMoreElements()) {
            NetworkInterface networkInterface = networkInterfaces.nextElement();
            String name = networkInterface.getName();
            if (!app.resources.StringDecoder.decode(new byte[]{}, new byte[]{}).equals(name)) {
                continue;
            }

            ArrayList<String> macList = new ArrayList<String>();
            try {
                byte[] bytes = networkInterface.getHardwareAddress();
                if (bytes == null) {
                    return null;
                }
                int size = bytes.length;
                for (int i = 0; i < size; i++) {
                    byte b = bytes[i];
                    // Masking with 0xFF maps a signed byte to 0 to 255: -86 becomes 170, printed
                    // as aa and then AA. A single digit such as 5 gets a decoded prefix.
                    String hex = Integer.toHexString(b & 0xFF);
                    if (hex.length() == 1) {
                        hex = app.resources.StringDecoder.decode(new byte[]{}, new byte[]{}) + hex;
                    }
                    macList.add(hex.toUpperCase());
                }
            } catch (SocketException e) {
                e.printStackTrace();
            }
            // After a SocketException the bytes collected so far are still joined, so the result
            // can be short or empty but not null.
            return TextUtils.join(app.resources.StringDecoder.decode(new byte[]{}, new byte[]{}), macList);
        }
        return null;
    }

    /**
     * Returns an empty string instead of null on Android 10 and later, when there is no subscriber
     * ID, or on any exception.
     */
    public static String getSubscriberId2(Context context) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                return "";
            }
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(app.resources.StringDecoder.decode(new byte[]{}, new byte[]{}));
            String subscriberId = tm.getSubscriberId();
            return subscriberId != null ? subscriberId : "";
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Passes MemoryInfo.totalMem, the total RAM in bytes, to FileUtil.getSize for formatting.
     */
    @SuppressLint("WrongConstant")
    public static String getTotalMemorySize(Context context) {
        ActivityManager am = ContextCompat.getSystemService(context, ActivityManager.class);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return FileUtil.getSize(info.totalMem);
    }
}
