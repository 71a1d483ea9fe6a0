/*
 * Encrypt and decrypt are inverses. Encrypt prepends 16 random IV bytes to the AES-CBC output and
 * Base64-encodes the result without line breaks. Decrypt splits those same 16 bytes off before
 * decrypting the rest. Both derive a 32-byte key through keyOf, so equal key text gives equal
 * keys.
 */
package app.resources;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (CBC, PKCS5 padding) over text: the AES key is the SHA-256 of the given key text, a random IV
 * goes before the cipher text, and the whole is Base64.
 */
public final class CipherUtils {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    private CipherUtils() {
    }

    public static String encrypt(String plain, String key) {
        try {
            byte[] iv = new byte[16];
            // A new random IV per call means encrypting the same text twice gives different
            // outputs.
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, keyOf(key), new IvParameterSpec(iv));
            byte[] sealed = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            // Example: 5 bytes of text pad to one 16-byte block, so out is 32 bytes and the Base64
            // text is 44 characters.
            byte[] out = new byte[iv.length + sealed.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(sealed, 0, out, iv.length, sealed.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            // Any cipher failure becomes an unchecked exception; this method never returns null.
            throw new IllegalStateException(e);
        }
    }

    /** Returns null when the text was not made by {@link #encrypt} with this key. */
    public static String decrypt(String encrypted, String key) {
        try {
            byte[] in = Base64.decode(encrypted, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // Input shorter than 16 bytes makes this throw, and the method returns null.
            cipher.init(Cipher.DECRYPT_MODE, keyOf(key), new IvParameterSpec(in, 0, 16));
            return new String(cipher.doFinal(in, 16, in.length - 16), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Wrong key, corrupted text and bad Base64 all collapse into null, so callers cannot
            // tell them apart.
            return null;
        }
    }

    private static SecretKeySpec keyOf(String key) throws Exception {
        // SHA-256 always yields 32 bytes, so key text of any length gives a valid AES-256 key.
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(digest, "AES");
    }
}
