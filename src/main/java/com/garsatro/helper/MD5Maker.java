/*
 * Hashes a byte array with MD5 and returns the digest as 32 lowercase hex characters.
 */
package com.garsatro.helper;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as lowercase hex, e.g. "123456" gives "e10adc3949ba59abbe56e057f20f883e".
 */
public final class MD5Maker {

    private MD5Maker() {
    }

    public static String encode(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                // The mask gives an int from 0 to 255, e.g. byte -16 becomes 240, printed as "f0";
                // 5 is padded to "05".
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // every Java runtime ships MD5
            throw new IllegalStateException(e);
        }
    }
}
