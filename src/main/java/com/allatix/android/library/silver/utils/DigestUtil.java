/*
 * Computes hex digests of a string or a stream with a MessageDigest algorithm named by a decoded
 * constant, writing two lowercase hex characters for each digest byte. md5 returns an empty string
 * when the algorithm is unavailable, while md5ForBytes returns null on any failure.
 */
package com.allatix.android.library.silver.utils;

import app.resources.StringDecoder;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DigestUtil {
    public static String md5(String input) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance(StringDecoder.decode(new byte[]{}, new byte[]{}));
            // getBytes() without a charset uses the platform default, so the digest depends on
            // that encoding.
            messageDigest.update(input.getBytes());
            byte[] digest = messageDigest.digest();
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xFF maps negative bytes into the range 0 to 255, so byte -1
                // becomes "ff". A single-digit result is left-padded with a decoded prefix until
                // it is at least two characters long.
                StringBuilder hexByte = new StringBuilder(Integer.toHexString(b & 0xFF));
                while (hexByte.length() < 2) hexByte.insert(0, StringDecoder.decode(new byte[]{}, new byte[]{}));
                hex.append(hexByte);
            }

            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Reached only when the algorithm lookup fails.
        return "";
    }

    public static String md5ForBytes(InputStream file) {
        try {
            MessageDigest algorithm = MessageDigest.getInstance(StringDecoder.decode(new byte[]{}, new byte[]{}));
            // Bytes read through DigestInputStream update the digest as they pass; the loop
            // discards the data until read reports no more bytes. The stream is not closed here,
            // so the caller still owns it.
            DigestInputStream dis = new DigestInputStream(file, algorithm);
            // read the file and update the hash calculation
            byte buff[] = new byte[1024];
            while (dis.read(buff) > 0) ;
            byte[] hash = dis.getMessageDigest().digest();
            StringBuilder sb = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                // byte to hex
                if ((b & 0xff) < 0x10) sb.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
                sb.append(Integer.toHexString(b & 0xFF));
            }
            return sb.toString();
        } catch (FileNotFoundException | NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Any read or lookup failure ends here, unlike md5, which returns an empty string.
        return null;
    }
}
