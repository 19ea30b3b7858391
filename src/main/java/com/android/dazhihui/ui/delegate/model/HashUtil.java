/*
 * Gives the 16-byte MD5 digest of a byte array in a single call.
 */
package com.android.dazhihui.ui.delegate.model;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** The older binary protocol's hash: MD5, 16 bytes. */
public final class HashUtil {
    private HashUtil() {
    }

    public static byte[] hash(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this path is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}
