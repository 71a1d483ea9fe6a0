/*
 * Drains a queue of requested bitmap sizes and allocates each bitmap. A bitmap goes into Glide's
 * memory cache if the free space covers its byte size, otherwise into the bitmap pool. Work stops
 * when the queue is empty, or at the next item once cancel() has been called.
 */
package prefill;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.engine.cache.MemoryCache;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.util.Util;

import java.security.MessageDigest;

/**
 * Allocates the queued bitmaps on the main thread: each goes into the memory cache while it has
 * room, else into the bitmap pool.
 */
final class PreFillRunner implements Runnable {
    private final MemoryCache memoryCache;
    private final BitmapPool bitmapPool;
    private final PreFillQueue queue;
    private boolean isCancelled;

    PreFillRunner(MemoryCache memoryCache, BitmapPool bitmapPool, PreFillQueue queue) {
        this.memoryCache = memoryCache;
        this.bitmapPool = bitmapPool;
        this.queue = queue;
    }

    void cancel() {
        isCancelled = true;
    }

    @Override
    public void run() {
        while (!isCancelled && !queue.isEmpty()) {
            PreFillSize size = queue.next();
            Bitmap bitmap = Bitmap.createBitmap(size.getWidth(), size.getHeight(), size.getConfig());
            // Free space is the maximum minus the current size; a 1000x1000 ARGB_8888 bitmap needs
            // 4,000,000 bytes free.
            if (memoryCache.getMaxSize() - memoryCache.getCurrentSize() >= Util.getBitmapByteSize(bitmap)) {
                // BitmapResource.obtain ties the bitmap to the pool, so when the cache evicts it
                // the bitmap goes back to the pool.
                memoryCache.put(new UniqueKey(), BitmapResource.obtain(bitmap, bitmapPool));
            } else {
                bitmapPool.put(bitmap);
            }
        }
    }

    /** A cache key equal only to itself: pre-filled bitmaps are never looked up, only evicted. */
    private static final class UniqueKey implements Key {
        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
            // These keys are never written to disk, so building a disk key is refused.
            throw new UnsupportedOperationException();
        }
    }
}
