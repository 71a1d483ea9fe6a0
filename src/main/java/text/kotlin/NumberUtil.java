package text.kotlin;

public final class NumberUtil extends NumberUtilBase {
    public static int convert(int number) {
        return NumberOps.convert(number);
    }
}
