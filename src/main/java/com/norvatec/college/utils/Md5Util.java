/*
 * Both public methods take a fresh MessageDigest from newDigest, feed it bytes and turn the
 * 16-byte result into text with toHex. generate hashes a string's bytes at once, while getMD5
 * streams the file in 8 KB chunks so a large file is never held in memory whole.
 */
package com.norvatec.college.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as 32 lower-case hex digits.
 */
public class Md5Util {

    /**
     * Digest of the text's UTF-8 bytes.
     */
    public static String generate(String text) {
        // A new digest per call keeps state from leaking between calls and lets threads hash at
        // once.
        MessageDigest digest = newDigest();
        return toHex(digest.digest(text.getBytes(Charset.forName("UTF-8"))));
    }

    /**
     * Digest of the file's content, or null when the file cannot be read.
     */
    public static String getMD5(File file) {
        MessageDigest digest = newDigest();
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            return toHex(digest.digest());
        } catch (IOException e) {
            LogUtils.e(e.getMessage(), e);
            // Null lets callers such as getVideoInfo treat an unreadable file as one to skip.
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private static MessageDigest newDigest() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // MD5 is required on every Java platform, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // High nibble first, and the mask drops the sign bits that >> copies in; e.g. byte -85
            // (0xAB) gives 'a' then 'b'.
            sb.append(Character.forDigit((b >> 4) & 0xf, 16));
            sb.append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
