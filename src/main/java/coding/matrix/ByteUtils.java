/*
 * Static helpers that pack ints into byte arrays and read them back, least significant byte first.
 */
package coding.matrix;

public final class ByteUtils {
	public static byte[] intToBytes(final int value) {
		return new byte[] {
				(byte) value, //
				(byte) (value >>> 8), //
				(byte) (value >>> 16), //
				(byte) (value >>> 24) //
		};
	}
	
	/**
	 * Writes only the low intSize bytes, least significant first. For example, 0x0A0B0C0D with
	 * intSize 2 writes 0x0D at destPos and 0x0C at destPos + 1.
	 */
	public static void writeIntBytes(final int value, final byte[] target, final int destPos, final int intSize) {
		for(int i = intSize - 1; i >= 0; i--) {
			target[destPos + i] = (byte)(value >>> (8 * i));
		}
	}
	
	public static void writeInt(final int value, final byte[] target, final int destPos) {
		target[destPos] 	= (byte) value;
		target[destPos + 1] = (byte) (value >>> 8);
		target[destPos + 2] = (byte) (value >>> 16);
		target[destPos + 3] = (byte) (value >>> 24);
	}
	
	public static int readIntBytes(final byte[] source, final int srcPos, final int intSize) {
		int value = 0;
		for(int i = intSize - 1; i >= 0; i--) {
			// Masking with 0xFF stops sign extension, so byte -1 adds 0xFF rather than 0xFFFFFFFF.
			// For example, with intSize 2, the bytes FF 01 read as 0x01FF.
			value |= (source[srcPos + i] & 0x000000FF) << (8 * i);
		}
		return value;
	}
	
	public static int readInt(final byte[] source) {
		// Reads the first four bytes of the array, with no offset; readIntAt is the positioned
		// form.
		return (0x000000FF 	& source[0])
				| (0x000000FF 	& source[1]) << 8
				| (0x000000FF 	& source[2]) << 16
				| (0x000000FF 	& source[3]) << 24;
	}
	
	public static int readIntAt(final byte[] source, final int srcPos) {
		int b0 = source[srcPos] & 0x000000FF;
		int b1 = (source[srcPos + 1] & 0x000000FF) << 8; // source is signed byte so mask with FF
		int b2 = (source[srcPos + 2] & 0x000000FF) << 16; // source is signed byte so mask with FF
		int b3 = (source[srcPos + 3] & 0x000000FF) << 24;
		
		return b0 | b1 | b2 | b3;
	}
}
