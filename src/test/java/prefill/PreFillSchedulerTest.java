/*
 * Checks how PreFillScheduler divides a resource cache's and a bitmap pool's free bytes among
 * requested sizes, reading both after the main looper has been idled.
 */
package prefill;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.LruResourceCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PreFillSchedulerTest {
    @Test
    public void fillsTheCacheThenThePool() {
        // Both sizes are in bytes, 3000 free in all.
        LruResourceCache cache = new LruResourceCache(1000);
        LruBitmapPool pool = new LruBitmapPool(2000);
        new PreFillScheduler(pool, cache, DecodeFormat.PREFER_RGB_565).preFill(new PreFillSize.Key(10, 10));
        shadowOf(Looper.getMainLooper()).idle();
        // a 10x10 RGB_565 bitmap takes 200 bytes: 3000 free bytes make 15, 5 cached and 10 pooled
        assertEquals(1000, cache.getCurrentSize());
        // Both end exactly full, since 3000 is a whole number of 200-byte bitmaps.
        assertEquals(2000, pool.getCurrentSize());
    }

    @Test
    public void aSizeTooLargeForItsShareTakesNoTurns() {
        LruResourceCache cache = new LruResourceCache(1000);
        LruBitmapPool pool = new LruBitmapPool(2000);
        new PreFillScheduler(pool, cache, DecodeFormat.PREFER_RGB_565)
                .preFill(new PreFillSize.Key(10, 10), new PreFillSize.Key(100, 100));
        shadowOf(Looper.getMainLooper()).idle();
        // each size's share is 1500 bytes: seven 10x10 bitmaps (200 bytes), no 100x100 one (20,000 bytes)
        assertEquals(1000, cache.getCurrentSize());
        // 400 is two bitmaps: of the seven that fit the 1500 share, the cache takes five (1000
        // bytes) and the pool the other two.
        assertEquals(400, pool.getCurrentSize());
    }
}
