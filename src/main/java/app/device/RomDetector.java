/*
 * Identifies the device's vendor ROM once per process and answers each vendor query by comparing
 * against the cached tag. It reads system properties by running the getprop command. The first
 * call to matchesRom fills the static romName cache by probing in a fixed order. After that, every
 * call, including those through the isX wrappers, is a plain string comparison that starts no
 * process.
 */
package app.device;

import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class RomDetector {
    /**
     * Holds the value that decided the tag, or "unknown" when the manufacturer fallback was taken.
     */
    private static String lastValue;
    private static String romName;

    public static boolean isEmui() {
        return matchesRom("EMUI");
    }

    /**
     * Returns only the first line getprop prints, which is null if it prints nothing, or null if
     * the command cannot run.
     */
    public static String readSystemProperty(String propName) {
        String line;
        BufferedReader input = null;
        Process process = null;
        try {
            process = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
            line = input.readLine();
            input.close();
        } catch (IOException ex) {
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The child process is destroyed once its output has been read, whether or not reading
            // succeeded.
            if (process != null) {
                process.destroy();
            }
        }
        return line;
    }

    public static boolean matchesRom(String rom) {
        if (romName != null) {
            return romName.equals(rom);
        }
        // Probes run in order and the first non-empty result wins, so a device reporting several
        // properties keeps the earliest tag.
        if (!TextUtils.isEmpty(lastValue = readSystemProperty(""))) {
            romName = "";
        } else if (!TextUtils.isEmpty(lastValue = readSystemProperty("ro.build.version.emui"))) {
            romName = "EMUI";
        } else if (!TextUtils.isEmpty(lastValue = readSystemProperty("ro.build.version.opporom"))) {
            romName = "OPPO";
        } else if (!TextUtils.isEmpty(lastValue = readSystemProperty("ro.vivo.os.version"))) {
            romName = "VIVO";
        } else if (!TextUtils.isEmpty(lastValue = readSystemProperty("ro.smartisan.version"))) {
            romName = "SMARTISAN";
        } else if ((lastValue = Build.DISPLAY).toUpperCase().contains("FLYME")) {
            romName = "FLYME";
        } else {
            //其他 厂商名
            lastValue = "unknown";
            // The fallback tag is the upper-cased manufacturer, so callers can match any other
            // vendor by that name.
            romName = Build.MANUFACTURER.toUpperCase();
        }
        return romName.equals(rom);
    }

    public static boolean isVivo() {
        return matchesRom("VIVO");
    }

    public static boolean isStockRom() {
        return matchesRom("");
    }

    public static boolean isOppo() {
        return matchesRom("OPPO");
    }


}
