/*
 * Plans and starts bitmap pre-filling for a set of requested sizes. preFill cancels any runner
 * still pending, completes each key's config from the decode format, and builds an allocation
 * queue. It then posts a new PreFillRunner to the main thread. buildQueue splits the free
 * memory-cache space plus the pool's capacity among the sizes by weight.
 */
package prefill;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.VisibleForTesting;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.engine.cache.MemoryCache;
import com.bumptech.glide.util.Util;

import java.util.HashMap;
import java.util.Map;

public final class PreFillScheduler {
    private final BitmapPool bitmapPool;
    private final MemoryCache memoryCache;

    private final DecodeFormat decodeFormat;
    /**
     * The handler is bound to the main looper, so the runner always executes on the UI thread,
     * whichever thread calls preFill.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private PreFillRunner currentTask;

    /**
     * Bytes for one bitmap of this size, derived from its width, height and config.
     */
    private static int getBitmapSize(PreFillSize preFillSize) {
        return Util.getBitmapByteSize(preFillSize.getWidth(), preFillSize.getHeight(), preFillSize.getConfig());
    }


    public PreFillScheduler(BitmapPool bitmapPool, MemoryCache memoryCache, DecodeFormat decodeFormat) {
        this.bitmapPool = bitmapPool;
        this.memoryCache = memoryCache;
        this.decodeFormat = decodeFormat;
    }

    public void preFill(PreFillSize.Key... keys) {
        // Only one runner is kept, and a new request replaces the previous one instead of queueing
        // behind it.
        if (currentTask != null) {
            currentTask.cancel();
        }

        PreFillSize[] sizes = new PreFillSize[keys.length];
        for (int i = 0; i < keys.length; i++) {
            PreFillSize.Key key = keys[i];
            if (key.getConfig() == null) {
                // The given key object is changed here. PREFER_ARGB_8888 picks ARGB_8888, and any
                // other format falls back to RGB_565.
                key.setConfig(decodeFormat == DecodeFormat.PREFER_ARGB_8888 ? Bitmap.Config.ARGB_8888 : PreFillSize.DEFAULT_CONFIG);
            }
            sizes[i] = key.build();
        }

        PreFillQueue allocationOrder = buildQueue(sizes);
        currentTask = new PreFillRunner(memoryCache, bitmapPool, allocationOrder);
        // The runner is posted, not run inline, so preFill returns before any bitmap is allocated.
        mainHandler.post(currentTask);
    }

    /**
     * Splits free space by weight. For example, cache max 4,000,000 minus current 1,000,000 plus
     * pool max 2,000,000 gives 5,000,000 bytes. With weights 1 and 4, that is 1,000,000 bytes per
     * weight. A 100x100 RGB_565 bitmap takes 20,000 bytes, so weight 1 yields 50 bitmaps.
     */
    @VisibleForTesting
    PreFillQueue buildQueue(PreFillSize... sizes) {
        long totalAvailablePoolSize = (memoryCache.getMaxSize() - memoryCache.getCurrentSize()) + bitmapPool.getMaxSize();
        int totalWeight = 0;
        for (PreFillSize size : sizes) {
            totalWeight += size.getWeight();
        }
        float bytesPerWeight = ((float) totalAvailablePoolSize) / totalWeight;

        Map<PreFillSize, Integer> sizeCount = new HashMap<>();
        for (PreFillSize size : sizes) {
            // Bytes are rounded per size, and the integer division below floors the count, so
            // leftover bytes are never allocated.
            int bytesForSize = Math.round(size.getWeight() * bytesPerWeight);
            // Equal sizes share one map entry, so a later duplicate replaces the earlier count
            // instead of adding to it.
            sizeCount.put(size, bytesForSize / getBitmapSize(size));
        }

        return new PreFillQueue(sizeCount);
    }
}
