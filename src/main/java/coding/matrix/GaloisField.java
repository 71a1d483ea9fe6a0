/*
 * Field arithmetic on ints: add is XOR, mult is shift-and-add with reduction, and inverse is built
 * from mult by square-and-multiply.
 */
package coding.matrix;

/**
 * The finite field GF(2^m): elements are ints whose bits are the coefficients of a binary
 * polynomial of degree below m, reduced modulo the field polynomial (bit m included).
 */
public class GaloisField {
    private final int degree;
    private final int polynomial;

    public GaloisField(int degree, int polynomial) {
        this.degree = degree;
        this.polynomial = polynomial;
    }

    public int add(int a, int b) {
        return a ^ b;
    }

    public int mult(int a, int b) {
        int result = 0;
        while (b != 0) {
            if ((b & 1) != 0) {
                result ^= a;
            }
            b >>>= 1;
            a <<= 1;
            // Once a reaches bit m, XOR with the field polynomial, which includes bit m, clears
            // that bit and reduces a.
            if ((a & (1 << degree)) != 0) {
                a ^= polynomial;
            }
        }
        return result;
    }

    /** a^(2^m - 2), the multiplicative inverse of a. */
    public int inverse(int a) {
        if (a == 0) {
            throw new ArithmeticException("0 has no inverse");
        }
        int result = 1;
        // Example for m = 8: e starts at 254, so the result is a^254, and a times a^254 is a^255 =
        // 1.
        for (int e = (1 << degree) - 2; e > 0; e >>>= 1) {
            if ((e & 1) != 0) {
                result = mult(result, a);
            }
            a = mult(a, a);
        }
        return result;
    }
}
