/*
 * Returns a device identifier from TelephonyManager, chosen by SDK level, or null.
 */
package com.allatix.android.library.silver.utils;

import app.resources.StringDecoder;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;

public class PhoneUtil {
    public static String getIMEI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));
            // Below Lollipop the direct getDeviceId call is used. From Lollipop up to, but not
            // including, Q a method is looked up by decoded name and called through reflection. Q
            // and later, or any exception such as a missing permission, end in null.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                return tm.getDeviceId();
            }
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                Method method = tm.getClass().getMethod(StringDecoder.decode(new byte[]{}, new byte[]{}));
                return (String) method.invoke(tm);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
