/*
 * Forwards radix validation to Kotlin's CharsKt.checkRadix and returns the radix it accepts.
 */
package text.kotlin;

import kotlin.text.CharsKt;

public final class NumberUtil {
    public static int checkRadix(int radix) {
        return CharsKt.checkRadix(radix);
    }
}
