/*
 * Supplies the RSA key pair this side uses for adb authentication. It first resolves a key
 * directory: the given path, or an "adb" folder under the app's files directory. It then loads
 * pub.key and priv.key from that directory, or generates a new pair and writes it there when
 * either file is missing or fails to load. getKeyPair is the entry point, and clearKeys deletes
 * the directory so the next getKeyPair creates fresh keys. The fallback directory reads
 * AppContextHolder, which must already hold the Application.
 */
package adb.auth

import android.util.Log
import androidx.annotation.NonNull
import androidx.annotation.Nullable
import android.util.Base64
import com.tananaev.adblib.AdbBase64
import com.tananaev.adblib.AdbCrypto
import java.io.File
import java.io.IOException
import java.security.NoSuchAlgorithmException
import java.security.spec.InvalidKeySpecException

/**
 *
 * Description: 安全密钥生成器
 */
internal class AdbKeyManager {
    @Nullable
    private val keyStoreDir: String?

    constructor(@Nullable keyStoreDir: String?) {
        this.keyStoreDir = keyStoreDir
    }

    @NonNull
    fun getKeyDirectory(): String =
        if (!keyStoreDir.isNullOrEmpty()) {
            File(keyStoreDir)
        } else {
            File(AppContextHolder.context.filesDir, "adb")
        }.run {
            if (!exists()) mkdirs()
            absolutePath
        }

    /**
     * 获取adb密钥实例
     */
    @NonNull
    @Throws(IOException::class, NoSuchAlgorithmException::class, InvalidKeySpecException::class)
    fun getKeyPair(): AdbCrypto {
        val keyDir = getKeyDirectory()
        return loadOrGenerateKeyPair(
            keyDir + File.separator + "pub.key",
            keyDir + File.separator + "priv.key"
        )
    }

    /**
     * 加载或者生成秘钥
     */
    @NonNull
    @Throws(NoSuchAlgorithmException::class, InvalidKeySpecException::class, IOException::class)
    fun loadOrGenerateKeyPair(
        publicKeyPath: String,
        privateKeyPath: String
    ): AdbCrypto {
        var keyPair: AdbCrypto? = null
        val publicKey = File(publicKeyPath)
        val privateKey = File(privateKeyPath)
        // Load errors are swallowed and handled like missing files, so an unreadable key file is
        // replaced by a newly generated pair.
        if (publicKey.exists() && privateKey.exists()) {
            try {
                keyPair = AdbCrypto.loadAdbKeyPair(base64, privateKey, publicKey)
            } catch (e: IOException) {
                // fall back to generating a new key pair
            } catch (e: InvalidKeySpecException) {
                // fall back to generating a new key pair
            } catch (e: NoSuchAlgorithmException) {
                // fall back to generating a new key pair
            }
        }
        if (keyPair == null) {
            keyPair = AdbCrypto.generateAdbKeyPair(base64)
            // Persisting the new pair lets later calls load it instead of generating another,
            // which would change the key the device sees.
            keyPair.saveAdbKeyPair(privateKey, publicKey)
            Log.d("AdbAuthKeyManager", "Generated new keypair, path: ${getKeyDirectory()}")
        } else {
            Log.d("AdbAuthKeyManager", "Loaded existing keypair, path: ${getKeyDirectory()}")
        }
        return keyPair
    }

    /**
     * 清理密钥
     */
    public fun clearKeys() {
        // getKeyDirectory recreates the folder first, then the folder and both key files are
        // removed together.
        val dir = File(getKeyDirectory())
        dir.deleteRecursively()
    }

    companion object {
        // adb public keys are sent base64-encoded on one line
        private val base64 = AdbBase64 { data -> Base64.encodeToString(data, Base64.NO_WRAP) }
    }
}
