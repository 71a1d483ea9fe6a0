package coding.matrix;

/**
 * Static array operations.
 */
public final class IntArrays {
	/**
	 * Compares each element for equality
	 * @throws NullPointerException if any parameter is null
	 * @return false if difference of any element is found
	 */
	public static boolean arrayEquals(int[] arr1, int[] arr2) {
		if (arr1.length != arr2.length) {
			return false;
		}
		boolean isEqual = true;
		for (int i = arr1.length - 1; i >= 0; i--) {
			isEqual &= arr1[i] == arr2[i];
		}
		return isEqual;
	}
	/**
	 * Copy of the input array.
	 * Uses the {@link System#arraycopy}.
	 * @throws NullPointerException if any parameter is null
	 */
	public static int[] copyArray(final int[] source) {
		int[] dest = new int[source.length];
		System.arraycopy(source, 0, dest, 0, source.length);
		return dest;
	}
}
