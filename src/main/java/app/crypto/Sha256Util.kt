package app.crypto

import java.security.MessageDigest

/** SHA-256 digests as lower-case hex, for request signatures and pairing tokens. */
object Sha256Util {

    @JvmStatic
    fun hashString(text: String): String =
        MessageDigest.getInstance("SHA-256").digest(text.toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it) }
}
