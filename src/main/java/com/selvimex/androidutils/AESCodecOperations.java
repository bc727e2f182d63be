package com.selvimex.androidutils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (ECB, PKCS5 padding) with a 16-character key, for the parameters of a deep link: the link
 * carries them Base64-encoded (standard or URL-safe alphabet, padding optional).
 */
public class AESCodecOperations {

    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    private SecretKeySpec keySpec(String key) {
        byte[] keyBytes = new byte[16];
        byte[] given = key.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(given, 0, keyBytes, 0, Math.min(given.length, keyBytes.length));
        return new SecretKeySpec(keyBytes, "AES");
    }

    /** The plain text of a Base64 cipher text. */
    public String decrypt(String encryptedText, String key) throws GeneralSecurityException {
        String normalized = encryptedText.trim().replace('-', '+').replace('_', '/');
        byte[] cipherBytes = Base64.decode(normalized, Base64.DEFAULT);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, keySpec(key));
        return new String(cipher.doFinal(cipherBytes), StandardCharsets.UTF_8);
    }

    /** The URL-safe Base64 cipher text of a plain text, without padding. */
    public String encrypt(String plainText, String key) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, keySpec(key));
        byte[] cipherBytes = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(cipherBytes, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
