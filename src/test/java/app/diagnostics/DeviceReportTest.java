/*
 * Checks that a DeviceReport renders each set field as a "name = value" line ending in CRLF, and
 * that the core count it reads is at least one. It also checks that ROM detection under
 * Robolectric falls back to the manufacturer, upper-cased with Locale.ROOT so the default locale
 * cannot alter the letters.
 */
package app.diagnostics;

import static org.junit.Assert.assertTrue;

import android.os.Build;

import app.device.RomDetector;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceReportTest {
    @Test
    public void reportHoldsItsFields() {
        DeviceReport report = new DeviceReport();
        report.model = "Pixel";
        report.cpuCoreCount = CpuCores.getCoreCount();
        report.stackTrace.add("at a.B.c()");
        String text = report.build().toString();
        assertTrue(text.contains("model = Pixel\r\n"));
        assertTrue(text.contains("cpu-core = " + report.cpuCoreCount + "\r\n"));
        assertTrue(text.contains("stack = at a.B.c()\r\n"));
        assertTrue(report.cpuCoreCount >= 1);
        // no ROM property can be read here, so the maker's name stands as the ROM
        assertTrue(RomDetector.matchesRom(Build.MANUFACTURER.toUpperCase(Locale.ROOT)));
    }
}
