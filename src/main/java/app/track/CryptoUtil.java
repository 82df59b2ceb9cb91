/*
 * Encrypts a string with AES under a 16-character key and returns the ciphertext as Base64 text,
 * or an empty string when the key is null or not 16 characters long.
 */
package app.track;

import android.util.Base64;

import app.exception.InvalidCodeException;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtil {

    /**
     * 采用AES加密
     */
    public static String encryptAes(String param, String key) throws InvalidCodeException {
        if (key == null) {
            return "";
        }
        if (key.length() != 16) {
            return "";
        }
        try {
            byte[] raw = key.getBytes(StandardCharsets.UTF_8);
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
            // PKCS5 padding always adds at least one byte: a 5-byte input gives 16 bytes of
            // ciphertext (24 Base64 chars), and a 16-byte input gives 32 (44 chars).
            byte[] encrypt = cipher.doFinal(param.getBytes(StandardCharsets.UTF_8));

            byte[] base64Byte = Base64.encode(encrypt, Base64.NO_WRAP);
            return new String(base64Byte, 0, base64Byte.length, StandardCharsets.ISO_8859_1);

        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including a null param, is reported as InvalidCodeException with code
            // 1.
            throw new InvalidCodeException(1, "The Network verification failed.");
        }
    }


}
