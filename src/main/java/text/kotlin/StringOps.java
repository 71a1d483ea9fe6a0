/*
 * Forwards Kotlin's search, replace and substring calls to StringsKt, and substitutes Kotlin's own
 * default for each parameter whose mask bit is set. A defaulted start index becomes 0 for forward
 * searches and the last index for lastIndexOf. A defaulted ignoreCase becomes false, and a
 * defaulted missing-delimiter value becomes the receiver. Callers therefore pass a value in every
 * slot and mark the defaulted slots in mask.
 */
package text.kotlin;

import kotlin.text.StringsKt;

/**
 * Kotlin's text calls in their "$default" form: bit i of mask set means parameter i (the receiver
 * is parameter 0) takes its default value; the last argument is unused.
 */
final class StringOps {
    private StringOps() {
    }

    static int indexOf(CharSequence s, String string, int startIndex, boolean ignoreCase, int mask, Object unused) {
        // Bit 4 is startIndex and bit 8 is ignoreCase, so mask 12 searches from 0 case-sensitively
        // whatever values were passed.
        return StringsKt.indexOf(s, string, (mask & 4) != 0 ? 0 : startIndex, (mask & 8) == 0 && ignoreCase);
    }

    static int indexOfChar(CharSequence s, char c, int startIndex, boolean ignoreCase, int mask, Object unused) {
        return StringsKt.indexOf(s, c, (mask & 4) != 0 ? 0 : startIndex, (mask & 8) == 0 && ignoreCase);
    }

    static int lastIndexOf(CharSequence s, String string, int startIndex, boolean ignoreCase, int mask, Object unused) {
        // A defaulted startIndex is replaced by the last index, so the search runs backward from
        // the end of s.
        return StringsKt.lastIndexOf(s, string, (mask & 4) != 0 ? s.length() - 1 : startIndex, (mask & 8) == 0 && ignoreCase);
    }

    /** Replaces each oldChar by the text newChar; nothing here has a default. */
    static String replace(String s, char oldChar, String newChar, int mask, Object unused) {
        // The mask is ignored, and matching is always case-sensitive.
        return StringsKt.replace(s, String.valueOf(oldChar), newChar, false);
    }

    static String replace(String s, String oldValue, String newValue, int mask, Object unused) {
        return StringsKt.replace(s, oldValue, newValue, false);
    }

    /** The missing-delimiter value defaults to the string itself. */
    static String substringBefore(String s, char delimiter, String missing, int mask, Object unused) {
        // Bit 4 marks missing as defaulted, so a string without the delimiter comes back whole:
        // "abc" split on '/' gives "abc".
        return StringsKt.substringBefore(s, delimiter, (mask & 4) != 0 ? s : missing);
    }

    static String substringAfter(String s, char delimiter, String missing, int mask, Object unused) {
        return StringsKt.substringAfter(s, delimiter, (mask & 4) != 0 ? s : missing);
    }

    static String substringAfter(String s, String delimiter, String missing, int mask, Object unused) {
        return StringsKt.substringAfter(s, delimiter, (mask & 4) != 0 ? s : missing);
    }

    static boolean contains(CharSequence s, CharSequence other, boolean ignoreCase, int mask, Object unused) {
        return StringsKt.contains(s, other, (mask & 4) == 0 && ignoreCase);
    }
}
