/*
 * Checks that FlowLayout wraps a child that does not fit into a new row placed under the tallest
 * child of the row above. It also checks that, with an unspecified height, the measured height
 * covers every row.
 */
package com.allatix.android.library.silver.utils;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FlowLayoutTest {

    @Test
    public void aTallerChildWrapsToTheNextRowBelowTheFirstAndAScrollingParentSeesAllRows() {
        FlowLayout flow = new FlowLayout(RuntimeEnvironment.getApplication());
        View low = new View(RuntimeEnvironment.getApplication());
        View tall = new View(RuntimeEnvironment.getApplication());
        flow.addView(low, new ViewGroup.MarginLayoutParams(60, 10));
        // 60 + 60 = 120 is wider than the 100 pixels given, so this child must start a second row.
        flow.addView(tall, new ViewGroup.MarginLayoutParams(60, 30)); // no room beside the first
        // in a vertical scroll view: the height unspecified
        flow.measure(MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        // Laid out at the measured size, so the child positions come from the measure pass.
        flow.layout(0, 0, flow.getMeasuredWidth(), flow.getMeasuredHeight());
        // The first row is 10 high, so the second row starts at 10.
        assertEquals(10, tall.getTop());
        // 10 for the first row plus 30 for the tall child gives 40. Under UNSPECIFIED the rows are
        // summed rather than clipped to the 0 passed in.
        assertEquals(40, flow.getMeasuredHeight());
    }
}
