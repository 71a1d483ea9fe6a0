/*
 * Checks the Kotlin default-argument form of StringExtensions, where a mask after the arguments
 * says which given values to replace with defaults. Also checks that NumberUtil.checkRadix accepts
 * 16 and rejects 1.
 */
package text.kotlin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StringExtensionsTest {
    @Test
    public void maskBitsGiveKotlinDefaults() {
        // bit 2 is startIndex (default 0), bit 3 ignoreCase (default false)
        assertEquals(2, StringExtensions.indexOf("abcabc", "c", 4, false, 4, null));
        // Mask 0 keeps startIndex 4, so the first c is skipped and the one at 5 is found.
        assertEquals(5, StringExtensions.indexOf("abcabc", "c", 4, false, 0, null));
        assertEquals(-1, StringExtensions.indexOf("ABC", "c", 0, true, 8, null));
        assertEquals(2, StringExtensions.indexOf("ABC", "c", 0, true, 0, null));
        // Bit 2 replaces the given 0, so the backward search starts from the end and finds bc at
        // 4.
        assertEquals(4, StringExtensions.lastIndexOf("abcabc", "bc", 0, false, 4, null));
        // the missing-delimiter value defaults to the string itself
        assertEquals("abc", StringExtensions.substringBefore("abc", ':', "none", 4, null));
        assertEquals("none", StringExtensions.substringAfter("abc", ":", "none", 0, null));
        assertEquals("b", StringExtensions.substringAfter("a:b", ':', "none", 4, null));
        assertFalse(StringExtensions.startsWith("Hello", "he", true, 4, null));
        assertTrue(StringExtensions.contains("Hello", "ELL", true, 0, null));
        assertEquals("aXXc", StringExtensions.replace("abbc", "B", "X", true, 0, null));
        // Bit 3 drops ignoreCase, so B doesn't match b and the string comes back unchanged.
        assertEquals("abbc", StringExtensions.replace("abbc", "B", "X", true, 8, null));
    }

    @Test(expected = IllegalArgumentException.class)
    public void checkRadixRejectsOutOfRange() {
        assertEquals(16, NumberUtil.checkRadix(16));
        NumberUtil.checkRadix(1);
    }
}
