/*
 * Hashes strings with SHA-256 and renders the digest as uppercase hex. hashString encodes the text
 * to bytes, sha256 digests them and toHexUpper formats the result. A null digest is passed along
 * and becomes an empty string at the end.
 */
package app.crypto

import java.io.UnsupportedEncodingException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Locale

/**
 * SHA256加密工具
 *
 */
object Sha256Util {
    fun toHexUpper(digest: ByteArray?): String? {
        var tempString: String? = null
        if (digest != null) {
            val buf = StringBuffer()
            for (i in digest.indices) {
                // Masking with 0xFF drops the sign extension of negative bytes, so byte -1 gives
                // "ff" rather than "ffffffff".
                tempString = Integer.toHexString(
                    0x000000FF and digest[i].toInt()
                )
                // Single-digit values are left-padded, e.g. 0x0A becomes "0a", so a 32-byte digest
                // always yields 64 characters.
                if (tempString!!.length == 1) {
                    buf.append("0")
                }
                buf.append(tempString)
            }
            tempString = buf.toString()
            tempString = tempString.uppercase(Locale.getDefault())
        }
        return tempString
    }

    fun sha256(bytes: ByteArray?): ByteArray? {
        var digest: ByteArray? = null
        var messageDigest: MessageDigest? = null
        try {
            messageDigest = MessageDigest.getInstance("SHA-256")
            messageDigest!!.update(bytes)
            digest = messageDigest.digest()
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return digest
    }

    fun hashString(data: String): String {
        val bytes = data.toByteArray()
        return toHexUpper(sha256(bytes)) ?: ""
    }
}
