/*
 * load() measures storage and memory once and freezes the results in an immutable instance. If any
 * step throws, load() returns null rather than partial figures.
 */
package story.presenter;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import org.json.JSONObject;

/**
 * Storage (sta) and memory (ps) figures of the device; ratio is the free share of storage in
 * percent.
 */
public final class DeviceStats {

    /**
     * Each JSON text holds "total" and "free" in bytes.
     */
    private final String staJson;
    private final String psJson;
    public final int ratio;

    private DeviceStats(String staJson, String psJson, int ratio) {
        this.staJson = staJson;
        this.psJson = psJson;
        this.ratio = ratio;
    }

    public String getStaJson() {
        return staJson;
    }

    public String getPsJson() {
        return psJson;
    }

    /**
     * Null when the figures cannot be read.
     */
    public static DeviceStats load(Context context) {
        try {
            // Measures the partition of the app's data directory.
            StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
            long total = stat.getTotalBytes();
            // Counts the bytes available to apps, not every free block.
            long free = stat.getAvailableBytes();
            JSONObject sta = new JSONObject();
            sta.put("total", total);
            sta.put("free", free);
            // Without an ActivityManager, the MemoryInfo fields stay 0, so ps reports zeros.
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
            if (am != null) {
                am.getMemoryInfo(memory);
            }
            JSONObject ps = new JSONObject();
            ps.put("total", memory.totalMem);
            ps.put("free", memory.availMem);
            // For example, 16 GB free of 64 GB gives 25; the integer division drops the fraction,
            // and a total of 0 gives 0 instead of dividing by zero.
            return new DeviceStats(sta.toString(), ps.toString(), total > 0 ? (int) (free * 100 / total) : 0);
        } catch (Exception e) {
            return null;
        }
    }
}
