/*
 * Builds a MatrixInverter for a cubic modulus over GF(16). It checks that the squaring matrix
 * times the inverse table is the 3 × 3 identity, using the field's own add and mult.
 */
package coding.matrix;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MatrixInverterTest {
    @Test
    public void squaringMatrixTimesInverseIsIdentity() {
        // GF(16) over x^4 + x + 1; the modulus x^3 + x + 2 is square-free, so squaring is invertible
        GaloisField field = new GaloisField(4, 0x13);
        // Coefficients run from the constant term upward: {2, 1, 0, 1} is 2 + x + x^3.
        FieldElement modulus = new FieldElement(field, new int[]{2, 1, 0, 1});
        MatrixInverter inverter = new MatrixInverter(field, modulus);
        FieldElement[] s = inverter.powerTable;
        FieldElement[] inverse = inverter.getInverseTable();
        // row 2 of the squaring matrix is x^4 mod the modulus = x^2 + 2x
        assertEquals(2, s[2].get(1));
        assertEquals(1, s[2].get(2));
        // Degree 3 gives three rows and three columns; entry (i, j) is the field sum over k of
        // s[i][k] times inverse[k][j].
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                int sum = 0;
                for (int k = 0; k < 3; k++) {
                    sum = field.add(sum, field.mult(s[i].get(k), inverse[k].get(j)));
                }
                assertEquals(i == j ? 1 : 0, sum);
            }
        }
    }
}
