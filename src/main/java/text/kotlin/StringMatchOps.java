/*
 * Forwards prefix, replace and contains calls to Kotlin's StringsKt, and forces ignoreCase to
 * false whenever that parameter's mask bit is set.
 */
package text.kotlin;

import kotlin.text.StringsKt;

/** More "$default" calls; the mask works as in StringOps. */
final class StringMatchOps {
    private StringMatchOps() {
    }

    static boolean startsWith(String s, String prefix, boolean ignoreCase, int mask, Object unused) {
        return StringsKt.startsWith(s, prefix, (mask & 4) == 0 && ignoreCase);
    }

    static String replace(String s, String oldValue, String newValue, boolean ignoreCase, int mask, Object unused) {
        // ignoreCase is the fourth parameter here, counting the receiver as parameter 0, so its
        // bit is 8 rather than 4.
        return StringsKt.replace(s, oldValue, newValue, (mask & 8) == 0 && ignoreCase);
    }

    static boolean contains(String s, String other, boolean ignoreCase, int mask, Object unused) {
        return StringsKt.contains(s, other, (mask & 4) == 0 && ignoreCase);
    }
}
