package text.kotlin;

import kotlin.text.CharsKt;

public final class NumberUtil {
    public static int convert(int number) {
        return CharsKt.checkRadix(number);
    }
}
