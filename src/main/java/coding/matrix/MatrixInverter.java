package coding.matrix;

/**
 * Builds the squaring matrix over the given field and inverts it
 * with Gauss-Jordan elimination.
 */
public class MatrixInverter {
	protected FieldElement[] powerTable;
	protected FieldElement[] inverseTable;

	private GaloisField field;
	private FieldElement element;

	public MatrixInverter(GaloisField aField, FieldElement aPoint) {
		field = aField;
		element = aPoint;
		buildPowers();
		buildInverses();
	}

	/**
	 * Fills powerTable with the rows of the squaring matrix. Rows in the
	 * upper half are reduced modulo the element.
	 */
	private void buildPowers() {
		int c = element.getSize();
		powerTable = new FieldElement[c];
		int h = c >> 1;
		for (int d = 0; d < h; d++) {
			final int[] coefficients = new int[(d << 1) + 1];
			coefficients[d << 1] = 1;
			powerTable[d] = new FieldElement(field, coefficients);
		}
		for (int d = h; d < c; d++) {
			final int[] coefficients = new int[(d << 1) + 1];
			coefficients[d << 1] = 1;
			powerTable[d] = new FieldElement(field, coefficients).mod(element);
		}
	}
	private void buildInverses() {
		int c = element.getSize(), d;
		// Clone matrix which we're trying to invert.
		FieldElement powers[] = new FieldElement[c];
		for (d = c - 1; d >= 0; d--) {
			powers[d] = new FieldElement(powerTable[d]);
		}
		// Set up right side of matrix, starting with identity matrix.
		inverseTable = new FieldElement[c];
		for (d = inverseTable.length - 1; d >= 0; d--) {
			inverseTable[d] = new FieldElement(field, d);
		}
		// algorithm: get leading 1 in each row.
		for (d = 0; d < c; d++) {
			if (powers[d].get(d) == 0) {
				// Odd. We have zero on the diagonal.
				boolean found = false;
				for (int d2 = d + 1; d2 < c; d2++) {
					if (powers[d2].get(d) != 0) {
						// inner swap
						swap(powers, d, d2);
						swap(inverseTable, d, d2);
						d2 = c;
						found = true;
					}
				}
				if (!found) {
					throw new ArithmeticException("Squaring matrix is not invertible.");
				}
			}
			// Scale row to achieve leading 1.
			int scale = powers[d].get(d);
			scale = field.inverse(scale);
			powers[d].scaleBy(scale);
			inverseTable[d].scaleBy(scale);
			for (int d2 = 0; d2 < c; d2++) {
				if (d2 != d) {
					scale = powers[d2].get(d);
					if (scale != 0) {
						FieldElement orig = powers[d].scaled(scale);
						FieldElement inverse = inverseTable[d].scaled(scale);
						powers[d2].subtract(orig);
						inverseTable[d2].subtract(inverse);
					}
				}
			}
		}
	}

	/** inner swap */
	private static void swap(final FieldElement[] array, final int a, final int b) {
		final FieldElement temp = array[a];
		array[a] = array[b];
		array[b] = temp;
	}

	public FieldElement[] getInverseTable() {
		return inverseTable;
	}
}
