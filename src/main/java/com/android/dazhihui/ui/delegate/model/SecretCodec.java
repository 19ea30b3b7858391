/*
 * Turns cipher text of the older binary protocol back into plain bytes with a given key.
 */
package com.android.dazhihui.ui.delegate.model;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** The older binary protocol's cipher: AES-128 in ECB mode without padding, a 16-byte key. */
public final class SecretCodec {
    private SecretCodec() {
    }

    /** The plain bytes of a cipher text; null when the key or text does not fit. */
    public static byte[] decode(byte[] cipherText, byte[] key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
            // Without padding, the text length must be a multiple of 16. Any other length, or a
            // key that is null or not 16, 24 or 32 bytes long, is caught and gives null.
            return cipher.doFinal(cipherText);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
    }
}
