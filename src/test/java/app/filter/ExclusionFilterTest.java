/*
 * Plugs ExclusionFilter.DEFAULT into Gson as its exclusion strategy, then checks that a transient
 * field is left out of the JSON and that an anonymous class is excluded.
 */
package app.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.junit.Test;

public class ExclusionFilterTest {
    static class Item {
        String name = "n";
        transient String secret = "s";
    }

    @Test
    public void excludedFieldsStayOutOfGsonOutput() {
        // Gson told to exclude nothing itself; the filter decides each field
        Gson gson = new GsonBuilder().excludeFieldsWithModifiers().setExclusionStrategies(new ExclusionStrategy() {
            @Override
            public boolean shouldSkipField(FieldAttributes f) {
                try {
                    // The field is looked up again by reflection because the filter takes a
                    // java.lang.reflect.Field, while Gson supplies only FieldAttributes; a missing
                    // field fails the test instead of being skipped.
                    return ExclusionFilter.DEFAULT.excludeField(f.getDeclaringClass().getDeclaredField(f.getName()), true);
                } catch (NoSuchFieldException e) {
                    throw new AssertionError(e);
                }
            }

            @Override
            public boolean shouldSkipClass(Class<?> clazz) {
                return ExclusionFilter.DEFAULT.excludeClass(clazz, true);
            }
        }).create();
        // Only name survives; with Gson's own modifier rules cleared, the absence of the transient
        // secret shows that the filter dropped it.
        assertEquals("{\"name\":\"n\"}", gson.toJson(new Item()));
        assertTrue(ExclusionFilter.DEFAULT.excludeClass(new Object() { }.getClass(), true));
    }
}
