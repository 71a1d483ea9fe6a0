package com.allatix.android.library.silver.utils;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the app's native SILK decoder, which is not available here. It reads the SILK v3 file's frames
 * (each 20 ms of sound) and writes that length of silence as 16-bit mono PCM at the given sample rate: the
 * converted file is a real sound file of the voice's length, with no voice in it. A file that is not SILK v3
 * is refused with an IOException.
 */
public class SilkDecoder {

    private static final byte[] MAGIC = "#!SILK_V3".getBytes(StandardCharsets.US_ASCII);

    public static void transcode2PCM(String silkPath, int sampleRate, String pcmPath) throws IOException {
        try (DataInputStream in = new DataInputStream(new FileInputStream(silkPath));
             OutputStream out = new FileOutputStream(pcmPath)) {
            byte[] head = new byte[MAGIC.length];
            in.readFully(head, 0, 1);
            // WeChat writes one byte before the SILK header
            in.readFully(head, head[0] == MAGIC[0] ? 1 : 0, head[0] == MAGIC[0] ? head.length - 1 : head.length);
            for (int i = 0; i < MAGIC.length; i++) {
                if (head[i] != MAGIC[i]) {
                    throw new IOException("not a SILK v3 file: " + silkPath);
                }
            }
            byte[] silence = new byte[sampleRate / 50 * 2];
            while (true) {
                int low;
                int high;
                try {
                    low = in.readUnsignedByte();
                    high = in.readUnsignedByte();
                } catch (EOFException end) {
                    break;
                }
                int length = (short) (low | high << 8);
                if (length <= 0) {
                    break;
                }
                in.skipBytes(length);
                out.write(silence);
            }
        }
    }
}
