/*
 * Returns the first index at which a byte pattern occurs in a buffer, scanning from start toward
 * end, or -1 when there is none.
 */
package com.allatix.android.library.silver.utils;

public class ByteUtil {
    public static int searchBytes(byte[] buffer, byte[] aim, int start, int end) {
        int aimLength = aim.length;

        if (end < aimLength)
            return -1;
        // Last index where the pattern still fits before end; for example end 10 with a 3-byte
        // pattern gives max 7, which compares bytes 7 to 9. An empty pattern matches at start.
        int max = end - aimLength;
        int index = start;

        while (index <= max) {
            int j = 0;
            while (j < aim.length && buffer[index + j] == aim[j]) j++;
            if (j == aim.length) return index;
            index++;
        }
        return -1;
    }
}
