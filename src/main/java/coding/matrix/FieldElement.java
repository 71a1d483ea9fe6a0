/*
 * Polynomials with GaloisField coefficients, kept trimmed so the highest stored coefficient is
 * non-zero and zero is an empty array. scaleBy and subtract change the element in place and then
 * retrim; scaled and mod return new elements. mod does long division, multiplying by the inverse
 * of the divisor's leading coefficient.
 */
package coding.matrix;

import java.util.Arrays;

/** A polynomial over GF(2^m); coefficient i belongs to x^i. */
public class FieldElement {
    private final GaloisField field;
    /**
     * Not final because the in-place operations replace the array with a trimmed copy.
     */
    private int[] coefficients;

    public FieldElement(GaloisField field, int[] coefficients) {
        this.field = field;
        this.coefficients = trim(coefficients);
    }

    /** The monomial x^degree. */
    public FieldElement(GaloisField field, int degree) {
        this.field = field;
        this.coefficients = new int[degree + 1];
        // Example: degree 3 gives {0,0,0,1}, that is x^3; a negative degree throws.
        this.coefficients[degree] = 1;
    }

    public FieldElement(FieldElement other) {
        this.field = other.field;
        this.coefficients = other.coefficients.clone();
    }

    private static int[] trim(int[] coefficients) {
        int length = coefficients.length;
        while (length > 0 && coefficients[length - 1] == 0) {
            length--;
        }
        // Example: {1,0,2,0,0} trims to {1,0,2}; all zeros trims to an empty array.
        return Arrays.copyOf(coefficients, length);
    }

    /** The degree (-1 for zero), which is the number of coefficients of a remainder modulo this polynomial. */
    public int getSize() {
        return coefficients.length - 1;
    }

    public int get(int i) {
        // Positions past the stored degree read as 0, so polynomials of different lengths can be
        // combined.
        return i < coefficients.length ? coefficients[i] : 0;
    }

    public void scaleBy(int scale) {
        for (int i = 0; i < coefficients.length; i++) {
            coefficients[i] = field.mult(coefficients[i], scale);
        }
        // Scaling by 0 leaves all-zero coefficients, which trim to the zero polynomial.
        coefficients = trim(coefficients);
    }

    public FieldElement scaled(int scale) {
        FieldElement result = new FieldElement(this);
        result.scaleBy(scale);
        return result;
    }

    /** In characteristic 2 subtracting is adding. */
    public void subtract(FieldElement other) {
        // Sized to the longer operand before trimming; equal polynomials cancel to zero.
        int[] sum = Arrays.copyOf(coefficients, Math.max(coefficients.length, other.coefficients.length));
        for (int i = 0; i < other.coefficients.length; i++) {
            sum[i] = field.add(sum[i], other.coefficients[i]);
        }
        coefficients = trim(sum);
    }

    /** The remainder of the division by divisor. */
    public FieldElement mod(FieldElement divisor) {
        int d = divisor.getSize();
        // A zero divisor has size -1 and this index throws; any other divisor's leading
        // coefficient is non-zero because of trimming.
        int leadInverse = field.inverse(divisor.coefficients[d]);
        int[] rem = coefficients.clone();
        // Each step clears rem[i] by subtracting q times the divisor shifted to end at i; the loop
        // runs only when the dividend has more than d coefficients.
        for (int i = rem.length - 1; i >= d; i--) {
            int q = field.mult(rem[i], leadInverse);
            for (int j = 0; j <= d; j++) {
                rem[i - d + j] = field.add(rem[i - d + j], field.mult(q, divisor.coefficients[j]));
            }
        }
        // Example: a degree-4 dividend by a degree-2 divisor keeps rem[0] and rem[1]; a dividend
        // shorter than d keeps all its coefficients.
        return new FieldElement(field, Arrays.copyOf(rem, Math.min(rem.length, d)));
    }
}
