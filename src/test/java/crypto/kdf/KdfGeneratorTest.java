/*
 * Checks KdfGenerator against the JDK's PBKDF2 SecretKeyFactory: given the same password, salt and
 * 1000 iterations, both must give identical key bytes. The no-argument generator must match
 * HMAC-SHA1, and the SHA-256 strategy must match HMAC-SHA256.
 */
package crypto.kdf;

import static org.junit.Assert.assertArrayEquals;

import java.nio.charset.StandardCharsets;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import org.junit.Test;

import params.SecretKeyParameter;
import strategy.StrategyFactory;

public class KdfGeneratorTest {
    /**
     * One salt for both sides of every comparison.
     */
    private static final byte[] SALT = {1, 2, 3, 4, 5, 6, 7, 8};

    private static byte[] derive(KdfGenerator generator, String password, int bits) {
        generator.init(password.getBytes(StandardCharsets.UTF_8), SALT, 1000);
        // The length passed is in bits, and the key bytes are read through a SecretKeyParameter
        // cast.
        return ((SecretKeyParameter) generator.generateKeyParameter(bits)).getKey();
    }

    private static byte[] jdk(String algorithm, String password, int bits) throws Exception {
        return SecretKeyFactory.getInstance(algorithm)
                .generateSecret(new PBEKeySpec(password.toCharArray(), SALT, 1000, bits)).getEncoded();
    }

    @Test
    public void keyEqualsJdkPbkdf2() throws Exception {
        // 256 bits take two SHA-1 blocks, so the block counter is checked too
        assertArrayEquals(jdk("PBKDF2WithHmacSHA1", "secret pass", 256), derive(new KdfGenerator(), "secret pass", 256));
        // 128 bits fit in one 256-bit SHA-256 block.
        assertArrayEquals(jdk("PBKDF2WithHmacSHA256", "secret pass", 128),
                derive(new KdfGenerator(StrategyFactory.createSha256Strategy()), "secret pass", 128));
        // PBKDF2 takes an empty password
        assertArrayEquals(jdk("PBKDF2WithHmacSHA1", "", 160), derive(new KdfGenerator(), "", 160));
    }
}
