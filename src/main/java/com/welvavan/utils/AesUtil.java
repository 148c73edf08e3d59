/*
 * Encrypts and decrypts strings with AES in ECB mode with PKCS5 padding, passing ciphertext around
 * as Base64 without line breaks. A text key is right-padded with "0" to 32 characters, and its
 * UTF-8 bytes become the key. encrypt takes the caller's key, while decrypt always uses one fixed
 * literal. Both print any exception and return null instead of throwing.
 */
package com.welvavan.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesUtil {

    public static final int KEY_LENGTH = 32;
    private static final String PAD_CHAR = "0";

    private static final String ALGORITHM = "AES";
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    public static byte[] decodeBase64(String base64) {
        return Base64.decode(base64, Base64.NO_WRAP);
    }

    /**
     * Only ever lengthens the key: "abc" gets 29 copies of paddingChar to reach 32 characters,
     * while a key of 32 or more characters comes back unchanged.
     */
    private static String padKey(String key, int length, String paddingChar) {
        String afterKey = key;
        int keyLen = key.length();
        if (keyLen < length) {
            StringBuilder sb = new StringBuilder(key);
            for (int i = 0; i < length - keyLen; i++) {
                sb.append(paddingChar);
            }
            afterKey = sb.toString();
        }
        return afterKey;
    }

    private static void handleException(Exception e) {

        e.printStackTrace();
    }

    public static String encodeBase64(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /**
     * Reads back only text that was encrypted under the padded form of the literal below. Invalid
     * Base64, a different key or bad padding all end in a null return.
     */
    public static String decrypt(String encryptedString) {
        String deString = null;

        try {
            byte[] contentBytes = decodeBase64(encryptedString);

            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            SecretKeySpec secretKeySpec = createSecretKey("AES_KEY_PLACEHOLDER");

            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);

            byte[] decryptedBytes = cipher.doFinal(contentBytes);
            deString = new String(decryptedBytes, "UTF-8");
        } catch (Exception e) {

            handleException(e);
            return null;
        }
        return deString;
    }

    public static String encrypt(String content, String key) {
        String encryptString = null;

        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            SecretKeySpec secretKeySpec = createSecretKey(key);

            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);

            byte[] contentBytes = content.getBytes("UTF-8");
            byte[] encryptedBytes = cipher.doFinal(contentBytes);
            encryptString = encodeBase64(encryptedBytes);
        } catch (Exception e) {

            handleException(e);
            return null;
        }

        return encryptString;
    }

    /**
     * A 32-character ASCII key gives 32 bytes, which is an AES-256 key. Longer keys or non-ASCII
     * characters give a different byte count, and a length AES rejects makes cipher.init throw.
     */
    public static SecretKeySpec createSecretKey(String encryptKey) throws UnsupportedEncodingException {
        encryptKey = padKey(encryptKey, KEY_LENGTH, PAD_CHAR);
        SecretKeySpec secretKeySpec = new SecretKeySpec(encryptKey.getBytes("UTF-8"), ALGORITHM);

        return secretKeySpec;
    }

}
