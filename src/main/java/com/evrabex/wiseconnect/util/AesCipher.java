/*
 * Wraps one 16-byte AES key and encrypts or decrypts whole blocks with it in ECB mode without
 * padding.
 */
package com.evrabex.wiseconnect.util;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128 (ECB, no padding) with javax.crypto over the 16-byte blocks the packets carry. The key
 * is the 16-byte network key or security code.
 */
public class AesCipher {

    private final SecretKeySpec key;

    public AesCipher(byte[] key) throws Exception {
        // Rejecting every other length here keeps the key at 128 bits, and a null key gives the
        // same IllegalArgumentException.
        if (key == null || key.length != 16) {
            throw new IllegalArgumentException("AES key must be 16 bytes");
        }
        this.key = new SecretKeySpec(key, "AES");
    }

    public byte[] encrypt(byte[] data) throws Exception {
        // A new Cipher each call means the object keeps no cipher state between calls; with no
        // padding, doFinal throws IllegalBlockSizeException for input that is not a multiple of 16
        // bytes, such as 19 bytes.
        Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return cipher.doFinal(data);
    }

    public byte[] decrypt(byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        return cipher.doFinal(data);
    }
}
