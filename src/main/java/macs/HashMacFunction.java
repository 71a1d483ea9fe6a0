/*
 * Adapts the JDK's javax.crypto.Mac to the MacFunction interface. The digest's name picks the HMAC
 * algorithm and a SecretKeyParameter supplies the key. JCE errors surface as
 * IllegalArgumentException.
 */
package macs;

import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import params.SecretKeyParameter;
import primitives.HashFunction;
import primitives.MacFunction;
import primitives.Parameters;

/** HMAC over a digest, done by the JDK's Mac ("HmacSHA256" for "SHA-256"). */
public class HashMacFunction implements MacFunction {
    private final Mac mac;

    public HashMacFunction(HashFunction digest) {
        try {
            // Dropping the hyphens maps "SHA-512" to "HmacSHA512". A digest the platform lacks
            // fails here with NoSuchAlgorithmException, which is wrapped.
            mac = Mac.getInstance("Hmac" + digest.getAlgorithmName().replace("-", ""));
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public void init(Parameters params) {
        try {
            // Any Parameters other than SecretKeyParameter throws ClassCastException.
            byte[] key = ((SecretKeyParameter) params).getKey();
            // HMAC pads its key with zeros, so an empty key (which SecretKeySpec refuses) is one zero byte
            mac.init(new SecretKeySpec(key.length == 0 ? new byte[1] : key, mac.getAlgorithm()));
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public int getMacSize() {
        // Output length in bytes, for example 32 for HmacSHA256 or 64 for HmacSHA512.
        return mac.getMacLength();
    }

    @Override
    public void update(byte[] in, int off, int len) {
        mac.update(in, off, len);
    }

    @Override
    public int doFinal(byte[] out, int off) {
        try {
            // Mac.doFinal resets for the next message. It throws ShortBufferException if fewer
            // than getMacSize() bytes remain after off.
            mac.doFinal(out, off);
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException(e);
        }
        return mac.getMacLength();
    }
}
