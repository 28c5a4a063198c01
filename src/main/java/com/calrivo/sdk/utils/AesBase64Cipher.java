/*
 * Encrypts text to Base64 and decrypts Base64 back to text with a javax.crypto cipher. The
 * algorithm, transformation and key padding come from strings decoded when the class loads. Both
 * directions build the key through createKey, so decrypt succeeds only with the same key string
 * that encrypt used. Any failure is printed and returned as null.
 */
package com.calrivo.sdk.utils;

import android.util.Base64;

import com.calrivo.sdk.StringDecoder;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesBase64Cipher {
    /**
     * This length counts characters before UTF-8 encoding. The key's byte length equals it only
     * when every character, padding included, encodes to a single byte.
     */
    public static final int KEY_LENGTH = 32;
    private static final String ALGORITHM = StringDecoder.decode(new byte[]{},new byte[]{});
    private static final String PAD_STRING =StringDecoder.decode(new byte[]{},new byte[]{});
    private static final String TRANSFORMATION = StringDecoder.decode(new byte[]{},new byte[]{});
    private static final Charset CHARSET = StandardCharsets.UTF_8;
    /**
     * Reverses encrypt: the NO_WRAP Base64 is decoded, the bytes are deciphered, and the result is
     * read as UTF-8. Any exception along the way, including a null key reaching padRight, ends in
     * a null return.
     */
    public static String decrypt(String cipherText, String secretKey) {
        try {
            byte[] encryptedBytes = decodeBase64(cipherText);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, createKey(secretKey));
            byte[] decodedBytes = cipher.doFinal(encryptedBytes);
            return new String(decodedBytes, CHARSET);
        } catch (Exception e) {
            printError(e);
        }
        return null;
    }
    public static String encrypt(String plainText, String secretKey) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, createKey(secretKey));

            byte[] encryptedBytes = cipher.doFinal(plainText.getBytes(CHARSET));
            // The output has no line breaks, so it can be passed straight back to decrypt.
            return encodeBase64(encryptedBytes);
        } catch (Exception e) {
            printError(e);
        }

        return null;
    }

    public static SecretKeySpec createKey(String secretKey) {
        // Keys shorter than KEY_LENGTH are padded on the right, and longer keys are used
        // unchanged.
        String mySecretKey = padRight(secretKey, KEY_LENGTH, PAD_STRING);
        return new SecretKeySpec(mySecretKey.getBytes(CHARSET), ALGORITHM);
    }

    // Appends padString once for every character the input is short of size
    private static String padRight(String stringToPad, int size, String padString) {
        // Example: a 20-character key with size 32 gives padLength 12, so padString is appended 12
        // times. For a longer key padLength is negative, but then only the else branch runs.
        int padLength = size - stringToPad.length();
        if (stringToPad.length() < size) {
            StringBuilder builder = new StringBuilder();
            builder.append(stringToPad);

            for (int i = 0; i < padLength; i++) {
                builder.append(padString);
            }

            return builder.toString();
        }else{
            return stringToPad;
        }
    }

    public static byte[] decodeBase64(String text) {
        return Base64.decode(text, Base64.NO_WRAP);
    }

    public static String encodeBase64(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
    private static void printError(Exception e) {
        e.printStackTrace();
    }
}
