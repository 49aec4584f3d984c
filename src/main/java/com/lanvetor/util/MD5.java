/*
 * Lowercase hex MD5 of UTF-8 text, and a nested digest of an app id, a user id and a time.
 */
package com.lanvetor.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

    //小写十六进制的 MD5
    public static String stringMD5(String input) {
        try {
            // A null input throws NullPointerException.
            byte[] digest = MessageDigest.getInstance("MD5").digest(input.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Masking with 0xff keeps each byte non-negative, so each byte gives exactly two
                // hex digits.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must support MD5, so this is not expected in practice.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Signed like the login: MD5(MD5(appId + userId) + time).
     */
    public static String stringTimeMD5(String time, String appId, String userId) {
        return stringMD5(stringMD5(appId + userId) + time);
    }
}
