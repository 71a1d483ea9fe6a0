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
                              Object o1) {
        return StringOps.indexOf($this$indexOf,
                string,
                startIndex,
                ignoreCase,
                mask,
                o1);
    }

    public static <T> void appendElement(Appendable $this$appendElement,
                                         T element,
                                         Function1<? super T, ? extends CharSequence> transform) throws IOException {
        StringsKt.appendElement($this$appendElement, element, transform);
    }

    public static Integer toIntOrNull(String $this$toIntOrNull) {
        return StringsKt.toIntOrNull($this$toIntOrNull);
    }

    public static String replace(String $this$replace,
                                 char oldChar,
                                 String newChar,
                                 int i,
                                 Object o) {
        return StringOps.replace($this$replace,
                oldChar,
                newChar,
                i,
                o);
    }

    public static String replace(String $this$replace,
                                 String oldValue,
                                 String newValue,
                                 int i,
                                 Object o) {
        return StringOps.replace($this$replace,
                oldValue,
                newValue,
                i, o);
    }

    public static String substringBefore(String $this$substringBefore,
                                         char delimiter,
                                         String str,
                                         int i,
                                         Object o) {
        return StringOps.substringBefore($this$substringBefore,
                delimiter,
                str,
                i,
                o);
    }

    public static String substringAfter(String $this$substringAfter,
                                        char delimiter,
                                        String str,
                                        int i,
                                        Object o) {
        return StringOps.substringAfter($this$substringAfter,
                delimiter,
                str,
                i,
                o);
    }

    public static String substringAfter(String $this$substringAfter,
                                        String delimiter,
                                        String str,
                                        int i,
                                        Object o) {
        return StringOps.substringAfter($this$substringAfter,
                delimiter,
                str,
                i,
                o);
    }

    public static CharSequence trim(CharSequence $this$trim) {
        return StringsKt.trim($this$trim);
    }

    public static Long toLongOrNull(String $this$toLongOrNull) {
        return StringsKt.toLongOrNull($this$toLongOrNull);
    }

    public static boolean startsWith(String $this$startsWith,
                                     String prefix,
                                     boolean flag,
                                     int i,
                                     Object o) {
        return StringMatchOps.startsWith($this$startsWith,
                prefix,
                flag,
                i,
                o);
    }

    public static boolean startsWith(String $this$startsWith,
                                     String prefix,
                                     boolean flag) {
        return StringsKt.startsWith($this$startsWith,
                prefix,
                flag);
    }

    public static boolean isBlank(CharSequence $this$isBlank) {
        return StringsKt.isBlank($this$isBlank);
    }

    public static String trimIndent(String $this$trimIndent) {
        return StringsKt.trimIndent($this$trimIndent);
    }

    public static String replace(String $this$replace,
                                 String oldValue,
                                 String newValue,
                                 boolean flag,
                                 int i,
                                 Object o) {
        return StringMatchOps.replace($this$replace,
                oldValue,
                newValue,
                flag,
                i,
                o);
    }

    public static boolean contains(String $this$contains,
                                   String other,
                                   boolean flag,
                                   int i,
                                   Object o) {
        return StringMatchOps.contains($this$contains,
                other,
                flag,
                i,
                o);
    }

    public static boolean contains(CharSequence $this$contains,
                                   CharSequence other,
                                   boolean flag,
                                   int i,
                                   Object o) {
        return StringOps.contains($this$contains,
                other,
                flag,
                i,
                o);
    }

    public static int indexOfChar(CharSequence $this$indexOfChar,
                                  char c,
                                  int i,
                                  boolean flag,
                                  int i2,
                                  Object o) {
        return StringOps.indexOfChar($this$indexOfChar,
                c,
                i,
                flag,
                i2,
                o);
    }

    public static int lastIndexOf(CharSequence $this$lastIndexOf, String string, int i, boolean flag, int i2, Object o) {
        return StringOps.lastIndexOf($this$lastIndexOf,
                string,
                i,
                flag,
                i2,
                o);
    }
}
