/*
 * Exposes Kotlin string helpers as static Java methods. Each takes the receiver string first and
 * forwards all arguments unchanged, adding no logic of its own. Overloads ending in an int and an
 * Object pass both through to StringOps or StringMatchOps. The remaining methods call the Kotlin
 * standard library's StringsKt directly. Java picks among same-named methods by parameter count
 * and static types, so which class handles a call depends on the overload the caller matches.
 */
package text.kotlin;

import java.io.IOException;

import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

public final class StringExtensions {
    public static int indexOf(CharSequence $this$indexOf,
                              String string,
                              int startIndex,
                              boolean ignoreCase,
                              int mask,
                              Object unused) {
        // Passes the search string, start index and case flag through to StringOps, together with
        // the trailing int and Object.
        return StringOps.indexOf($this$indexOf,
                string,
                startIndex,
                ignoreCase,
                mask,
                unused);
    }

    public static <T> void appendElement(Appendable $this$appendElement,
                                         T element,
                                         Function1<? super T, ? extends CharSequence> transform) throws IOException {
        // Appendable.append declares IOException, so this method propagates it rather than
        // catching it.
        StringsKt.appendElement($this$appendElement, element, transform);
    }

    public static Integer toIntOrNull(String $this$toIntOrNull) {
        // Returns null instead of throwing when the text is not a valid base-10 int: "42" gives
        // 42, while "4x" and "2147483648" give null.
        return StringsKt.toIntOrNull($this$toIntOrNull);
    }

    public static String replace(String $this$replace,
                                 char oldChar,
                                 String newChar,
                                 int mask,
                                 Object unused) {
        // Takes a char to find but a String replacement, unlike the String-for-String overload
        // below.
        return StringOps.replace($this$replace,
                oldChar,
                newChar,
                mask,
                unused);
    }

    public static String replace(String $this$replace,
                                 String oldValue,
                                 String newValue,
                                 int mask,
                                 Object unused) {
        return StringOps.replace($this$replace,
                oldValue,
                newValue,
                mask, unused);
    }

    public static String substringBefore(String $this$substringBefore,
                                         char delimiter,
                                         String missing,
                                         int mask,
                                         Object unused) {
        // substringBefore and substringAfter both forward to StringOps; their char and String
        // delimiter overloads differ only in the delimiter type.
        return StringOps.substringBefore($this$substringBefore,
                delimiter,
                missing,
                mask,
                unused);
    }

    public static String substringAfter(String $this$substringAfter,
                                        char delimiter,
                                        String missing,
                                        int mask,
                                        Object unused) {
        return StringOps.substringAfter($this$substringAfter,
                delimiter,
                missing,
                mask,
                unused);
    }

    public static String substringAfter(String $this$substringAfter,
                                        String delimiter,
                                        String missing,
                                        int mask,
                                        Object unused) {
        return StringOps.substringAfter($this$substringAfter,
                delimiter,
                missing,
                mask,
                unused);
    }

    public static CharSequence trim(CharSequence $this$trim) {
        // Strips leading and trailing characters that Kotlin classes as whitespace and returns the
        // result as a CharSequence.
        return StringsKt.trim($this$trim);
    }

    public static Long toLongOrNull(String $this$toLongOrNull) {
        // Works like toIntOrNull but for long values, returning null on malformed or out-of-range
        // text.
        return StringsKt.toLongOrNull($this$toLongOrNull);
    }

    public static boolean startsWith(String $this$startsWith,
                                     String prefix,
                                     boolean ignoreCase,
                                     int mask,
                                     Object unused) {
        // This five-argument form goes to StringMatchOps, while the three-argument form below
        // calls StringsKt directly.
        return StringMatchOps.startsWith($this$startsWith,
                prefix,
                ignoreCase,
                mask,
                unused);
    }

    public static boolean startsWith(String $this$startsWith,
                                     String prefix,
                                     boolean ignoreCase) {
        return StringsKt.startsWith($this$startsWith,
                prefix,
                ignoreCase);
    }

    public static boolean isBlank(CharSequence $this$isBlank) {
        // Returns true for an empty sequence or one made only of whitespace.
        return StringsKt.isBlank($this$isBlank);
    }

    public static String trimIndent(String $this$trimIndent) {
        // Removes the smallest common indent from the non-blank lines and drops a blank first and
        // last line.
        return StringsKt.trimIndent($this$trimIndent);
    }

    public static String replace(String $this$replace,
                                 String oldValue,
                                 String newValue,
                                 boolean ignoreCase,
                                 int mask,
                                 Object unused) {
        // The only replace overload with an ignoreCase flag, and the only one routed to
        // StringMatchOps.
        return StringMatchOps.replace($this$replace,
                oldValue,
                newValue,
                ignoreCase,
                mask,
                unused);
    }

    public static boolean contains(String $this$contains,
                                   String other,
                                   boolean ignoreCase,
                                   int mask,
                                   Object unused) {
        // When both arguments are statically Strings, Java selects this overload and the call goes
        // to StringMatchOps; any other CharSequence argument reaches StringOps through the next
        // one.
        return StringMatchOps.contains($this$contains,
                other,
                ignoreCase,
                mask,
                unused);
    }

    public static boolean contains(CharSequence $this$contains,
                                   CharSequence other,
                                   boolean ignoreCase,
                                   int mask,
                                   Object unused) {
        return StringOps.contains($this$contains,
                other,
                ignoreCase,
                mask,
                unused);
    }

    public static int indexOfChar(CharSequence $this$indexOfChar,
                                  char c,
                                  int startIndex,
                                  boolean ignoreCase,
                                  int mask,
                                  Object unused) {
        // Searches for a single char from startIndex by forwarding to StringOps.
        return StringOps.indexOfChar($this$indexOfChar,
                c,
                startIndex,
                ignoreCase,
                mask,
                unused);
    }

    public static int lastIndexOf(CharSequence $this$lastIndexOf, String string, int startIndex, boolean ignoreCase, int mask, Object unused) {
        // Forwards to StringOps with the same parameter list as indexOf above.
        return StringOps.lastIndexOf($this$lastIndexOf,
                string,
                startIndex,
                ignoreCase,
                mask,
                unused);
    }
}
