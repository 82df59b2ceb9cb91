/*
 * Describes one storage volume (path, mount state, removable flag) and derives where the app keeps
 * files on it. The directory methods go through resolveBaseDir, which picks the app's private
 * files folder on primary storage and an escort folder on any other volume, taking the context
 * from AppContextHolder unless one is passed in. Instances serialize with Gson field names and
 * compare by all three fields.
 */
package device2

import android.content.Context
import android.os.Environment
import app.core.AppContextHolder
import text.StringUtils
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class SdCardInfo(
    @SerializedName("path") val path: String,
    @SerializedName("state") val state: String,
    @SerializedName("isRemovable") val removable: Boolean
) : Serializable {

    companion object {

        /**
         * Primary shared storage (/storage/emulated/0 on the device); getDefault always returns this
         * one instance, and the path checks below treat it specially.
         */
        private val DEFAULT = SdCardInfo(
            Environment.getExternalStorageDirectory().absolutePath,
            Environment.MEDIA_MOUNTED,
            false
        )

        /**
         * 内置存储（可能没有包含已挂载的sd卡）
         */
        fun getDefault(): SdCardInfo {
            return DEFAULT
        }

        /** True for a path outside the primary storage, i.e. on a card. */
        fun isOnSdCard(path: String): Boolean = !path.startsWith(DEFAULT.path)
    }


    fun getFreeSpace(): Long {
        return AndroidUtil.getAvailableSizeCompat(path)
    }

    fun getImageDir(): String {
        // Resolves to the base directory plus /image, e.g. /storage/ABCD-1234/escort/image for a
        // card at /storage/ABCD-1234.
        return if (path == DEFAULT.path) "${getBaseDir()}/image" else {
            "${getBaseDir()}/image"
        }
    }

    fun getBaseDir(): String {
        val context = AppContextHolder.getContext()
        return resolveBaseDir(context)
    }

    fun resolveBaseDir(context: Context): String {
        return if (path == DEFAULT.path) {
            "$path/Android/data/${context.packageName}/files"
        } else {
            "${path}/escort"
        }
    }

    fun getTotalSpace(): Long {
        return AndroidUtil.getTotalSizeCompat(path)
    }

    fun getVideoDir(): String {
        return if (path == DEFAULT.path) "${getBaseDir()}/video" else {
            "${getBaseDir()}/video"
        }
    }

    /**
     * Usable only when the path is non-blank and the state equals MEDIA_MOUNTED, so a read-only
     * mount does not count.
     */
    fun isAvailable(): Boolean {
        return !StringUtils.isBlank(path) && state == Environment.MEDIA_MOUNTED
    }

    /**
     * Equality needs path, state and removable all to match; hashCode folds in the same three
     * fields, so equal instances hash alike.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SdCardInfo) return false

        if (path != other.path) return false
        if (state != other.state) return false
        if (removable != other.removable) return false

        return true
    }

    override fun hashCode(): Int {
        var result = path.hashCode()
        result = 31 * result + state.hashCode()
        result = 31 * result + (if (removable) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "SDCardInfo(path=$path, state=$state, isRemovable=$removable)"
    }


}
