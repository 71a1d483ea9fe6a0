/*
 * Checks DeviceInfo.getFreeStorageRatio gives exactly 0.5 for {100, 50} under the German default
 * locale, which writes decimals with a comma.
 */
package com.calrivan.full.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {
    @Test
    public void freeStorageRatioInALocaleWithADecimalComma() {
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            assertEquals(0.5f, DeviceInfo.getFreeStorageRatio(new long[]{100, 50}), 0f);
        } finally {
            // Restores the process-wide default so later tests keep their locale.
            Locale.setDefault(locale);
        }
    }
}
