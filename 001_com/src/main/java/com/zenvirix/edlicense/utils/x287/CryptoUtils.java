/*
 * Encrypts a string and decrypts it again, wrapping the cipher bytes in Base64 text so they can be
 * stored as a string. The cipher algorithm and key algorithm come from helper methods. decrypt
 * reverses encrypt only when given the same key string and the same helpers.
 */
package com.zenvirix.edlicense.utils.x287;

import com.zenvirix.edlicense.utils.z923.p9;

import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtils {

    public static String encrypt(String data, String key) throws Exception {
        // The key bytes and plain bytes come from getBytes() with the platform default charset, so
        // both ends must share that charset.
        SecretKeySpec secretKey = new SecretKeySpec(key.getBytes(), p9.bj29sd());
        Cipher cipher = Cipher.getInstance(k8.as0vd2());
        cipher.init(Cipher.ENCRYPT_MODE, secretKey);
        byte[] encryptedBytes = cipher.doFinal(data.getBytes());
        return Base64.getEncoder().encodeToString(encryptedBytes);
    }

    public static String decrypt(String encryptedData, String key) throws Exception {
        SecretKeySpec secretKey = new SecretKeySpec(key.getBytes(), p9.bj29sd());
        Cipher cipher = Cipher.getInstance(k8.as0vd2());
        cipher.init(Cipher.DECRYPT_MODE, secretKey);
        // Base64 decoding comes first, because encrypt returned Base64 text rather than raw cipher
        // bytes.
        byte[] decodedBytes = Base64.getDecoder().decode(encryptedData);
        byte[] decryptedBytes = cipher.doFinal(decodedBytes);
        return new String(decryptedBytes);
    }
}
