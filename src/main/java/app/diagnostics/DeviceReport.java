/*
 * Collects device, app, timing, CPU and stack details for one report and renders them as "key =
 * value" text lines ended by CRLF. Callers fill the public instance fields, then call build()
 * once, which writes four sections into separate builders that the getters and toString() read
 * back. The builders are never cleared, so a second build() appends every section again, and
 * getters called before build() return empty text. The static block fills the class-wide fields
 * once, when the class loads, and also runs AppConfig.init() at that point.
 */
package app.diagnostics;

import android.os.Build;

import config.AppConfig;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class DeviceReport {
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("", Locale.US);
    public static String osVersion = "";
    public static String label = "";
    /**
     * Class-wide and set once by the static block; build() prints the instance field cpuCoreCount
     * instead, which stays -1 unless the caller assigns it.
     */
    public static int cpuCores = -1;
    public static String deviceModel;
    public String apiLevel = "";
    public String imei = "";
    public String uid;
    public String network;
    public String model;
    public int cpuCoreCount = -1;
    public long threadTime;
    public String timeStart;
    public String timeEnd;
    public long time;
    public boolean cpuBusy;
    public String cpuRate;
    public String appVersionName = "";
    public int versionCode;
    public String freeMemory;
    public String totalMemory;
    public String process;
    public String header;
    /**
     * A null list or an empty one leaves out the stack section completely.
     */
    public ArrayList<String> stackTrace = new ArrayList<>();
    private StringBuilder basicText = new StringBuilder();
    private StringBuilder cpuText = new StringBuilder();
    private StringBuilder timeText = new StringBuilder();
    private StringBuilder stackText = new StringBuilder();

    static {
        // CpuCores counts the cpu<N> entries under /sys/devices/system/cpu and caches the result,
        // falling back to 1 if the listing fails.
        cpuCores = CpuCores.getCoreCount();
        deviceModel = Build.MODEL;
        osVersion = Build.VERSION.SDK_INT + " " + Build.VERSION.RELEASE;
        AppConfig.init();
    }

    public String getCpuText() {
        return cpuText.toString();
    }

    public String getBasicText() {
        return basicText.toString();
    }

    /**
     * Unset String fields print as the word null. The method returns this so a report can be
     * filled, built and passed on in one expression.
     */
    public DeviceReport build() {
        basicText.append("").append(" = ").append(header).append("\r\n");
        basicText.append("versionName").append(" = ").append(appVersionName).append("\r\n");
        basicText.append("versionCode").append(" = ").append(versionCode).append("\r\n");
        basicText.append("imei").append(" = ").append(imei).append("\r\n");
        basicText.append("uid").append(" = ").append(uid).append("\r\n");
        basicText.append("network").append(" = ").append(network).append("\r\n");
        basicText.append("model").append(" = ").append(model).append("\r\n");
        basicText.append("api-level").append(" = ").append(apiLevel).append("\r\n");
        basicText.append("cpu-core").append(" = ").append(cpuCoreCount).append("\r\n");
        basicText.append("process").append(" = ").append(process).append("\r\n");
        basicText.append("freeMemory").append(" = ").append(freeMemory).append("\r\n");
        basicText.append("totalMemory").append(" = ").append(totalMemory).append("\r\n");

        timeText.append("time").append(" = ").append(time).append("\r\n");
        timeText.append("thread-time").append(" = ").append(threadTime).append("\r\n");
        timeText.append("time-start").append(" = ").append(timeStart).append("\r\n");
        timeText.append("time-end").append(" = ").append(timeEnd).append("\r\n");

        cpuText.append("cpu-busy").append(" = ").append(cpuBusy).append("\r\n");
        cpuText.append("cpu-rate").append(" = ").append(cpuRate).append("\r\n");

        // Each trace line gets its own CRLF, and the whole block gets one more, so the section
        // ends with a blank line: ["a", "b"] becomes "stack = a\r\nb\r\n\r\n".
        if (stackTrace != null && !stackTrace.isEmpty()) {
            StringBuilder temp = new StringBuilder();
            for (String line : stackTrace) {
                temp.append(line).append("\r\n");
            }
            stackText.append("stack").append(" = ").append(temp.toString()).append("\r\n");
        }
        return this;
    }

    public String getTimeText() {
        return timeText.toString();
    }

    @Override
    public String toString() {
        // Joins the sections in the order they were built: basic, time, CPU, stack.
        return "" + basicText + timeText + cpuText + stackText;
    }
}
