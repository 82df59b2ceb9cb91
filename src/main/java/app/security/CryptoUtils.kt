/*
 * RSA encryption takes a Base64 public key and returns Base64 ciphertext. AES encryption delegates
 * to CryptoUtil, with the arguments swapped to data first and key second.
 */
package app.security

import android.util.Base64
import app.track.CryptoUtil
import java.security.KeyFactory
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher

/** Encryption of the device login request. */
object CryptoUtils {

    /** RSA (PKCS#1) with the Base64 X.509 public key; the result is Base64. */
    fun encryptRsaBase64(publicKey: String, data: String): String {
        val key = KeyFactory.getInstance("RSA")
            .generatePublic(X509EncodedKeySpec(Base64.decode(publicKey, Base64.NO_WRAP)))
        val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
        cipher.init(Cipher.ENCRYPT_MODE, key)
        // PKCS#1 padding caps the plaintext size: with a 2048-bit key, more than 245 UTF-8 bytes
        // makes doFinal throw.
        return Base64.encodeToString(cipher.doFinal(data.toByteArray(Charsets.UTF_8)), Base64.NO_WRAP)
    }

    /** AES with the 16-byte key, as CryptoUtil.encryptAes; the result is Base64. */
    fun encryptAes(key: String, data: String): String = CryptoUtil.encryptAes(data, key)
}
