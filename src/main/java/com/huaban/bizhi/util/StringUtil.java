/*
 * Turns a URL into a fixed-length hex file name.
 */
package com.huaban.bizhi.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class StringUtil {

    /**
     * A file name that stands for the whole URL: the hex MD5 of it, so that two URLs with the same
     * last segment get different names.
     */
    public static String getFileNameFromUrl(final String url) {
        try {
            // MD5 gives 16 bytes, so the name is always 32 lowercase hex characters, whatever the
            // URL's length or characters.
            final byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
            final StringBuilder sb = new StringBuilder();
            for (final byte b : digest) {
                // Masking with 0xff stops negative bytes from sign-extending, so byte -1 prints as
                // ff, not ffffffff.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (final NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (final UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
