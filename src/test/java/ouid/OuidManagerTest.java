/*
 * Checks that OuidManager refuses calls before init: with SdkState.initialized cleared, getOuid
 * and isSupported throw, and after init, isSupported answers false here.
 */
package ouid;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import android.content.Context;

import identifier.SdkState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OuidManagerTest {
    @Test
    public void callsNeedInitThenAnswer() {
        Context context = RuntimeEnvironment.getApplication();
        // A static flag, cleared first so the result doesn't depend on tests run earlier.
        SdkState.initialized = false;
        assertThrows(RuntimeException.class, () -> OuidManager.getOuid(context));
        assertThrows(RuntimeException.class, OuidManager::isSupported);
        OuidManager.init(context);
        assertFalse(OuidManager.isSupported());
    }
}
