/*
 * Derives a key of the requested bit length from the inherited password, salt and iteration count,
 * using a MAC built from the given digest. generateKeyParameter asks generateKeyStream for whole
 * MAC-sized blocks, then trims the result to the byte length. generateKeyStream produces each
 * block through applyIterations under a four-byte block counter. The mac is keyed with the
 * password once per call, and kBuffer holds each round's output between rounds.
 */
package crypto.kdf;

import params.SecretKeyParameter;

import primitives.HashFunction;
import primitives.MacFunction;
import primitives.Parameters;
import primitives.ParametersGenerator;
import strategy.StrategyFactory;

public class KdfGenerator extends ParametersGenerator {
    private MacFunction mac;

    private byte[] kBuffer;

    public KdfGenerator() {
        this(StrategyFactory.createDefaultStrategy());
    }

    public KdfGenerator(HashFunction digest) {
        this.mac = new macs.HashMacFunction(digest);
        this.kBuffer = new byte[this.mac.getMacSize()];
    }

    private byte[] generateKeyStream(int length) {
        int digestSize = this.mac.getMacSize();
        // Ceiling division: 37 bytes with a 32-byte MAC gives n = 2 blocks and a 64-byte output.
        int n = (length + digestSize - 1) / digestSize;

        // 32 bits
        final byte[] counter = new byte[4];
        final byte[] output = new byte[n * digestSize];


        int used = 0;
        SecretKeyParameter key = new SecretKeyParameter(this.password);
        this.mac.init(key);
        // The counter is incremented before each block, so the first block uses 00 00 00 01. The
        // empty loop carries into the next higher byte whenever a byte wraps to zero.
        for (int pass = 1; pass <= n; pass++) {
            // increment the big-endian block counter
            for (int pos = 3; ++counter[pos] == 0; --pos) {
            }
            applyIterations(this.salt,this.iterationCount,counter,output, used);
            used += digestSize;
        }

        return output;
    }

    private void applyIterations(byte[] salt, int iterCount, byte[] counter, byte[] key, int keyOff) {
        if (iterCount == 0) {
            throw new IllegalArgumentException("iteration count must be at least 1.");
        }

        if (salt != null) {
            this.mac.update(salt, 0, salt.length);
        }

        this.mac.update(counter, 0, counter.length);

        this.mac.doFinal(this.kBuffer, 0);

        System.arraycopy(this.kBuffer, 0, key, keyOff, this.kBuffer.length);
        // Each further round MACs the previous round's output and XORs it into the block, so the
        // block ends as the XOR of all iterCount outputs.
        for (int iCount = 1; iCount < iterCount; iCount++) {
            this.mac.update(this.kBuffer, 0, this.kBuffer.length);
            this.mac.doFinal(this.kBuffer, 0);

            for (int i = 0; i != this.kBuffer.length; i++) {
                key[keyOff + i] = (byte) (key[keyOff + i] ^ this.kBuffer[i]);
            }
        }
    }


    @Override
    public Parameters generateKeyParameter(int bitLen) {
        // Integer division drops a partial byte: bitLen 12 yields a one-byte key.
        int len = bitLen / 8;
        byte[] key = java.util.Arrays.copyOfRange(generateKeyStream(len), 0, len);

        return new SecretKeyParameter(key, 0, len);
    }
}
