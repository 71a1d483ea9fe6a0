/*
 * Declares a hex codec contract that streams encoded or decoded bytes into an OutputStream.
 */
package codec.hex;

import java.io.IOException;
import java.io.OutputStream;

public interface HexEncoder {
    int encode(byte[] data, int off, int length, OutputStream out) throws IOException;
    int decode(String data, OutputStream out) throws IOException;
}
