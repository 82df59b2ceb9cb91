/*
 * Shares an existing picture or video file with other apps through the system chooser. The file is
 * exposed as a FileProvider content URI with read access granted. Files that don't exist are
 * skipped silently, and any exception is logged, not thrown.
 */
package share

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.content.FileProvider
import java.io.File
import log.Logger2

class FileShareUtil(

) {

    companion object {
        const val TAG = "FileShareUtil"
    }

    /**
     * The authority is the package name plus ".provider", so package a.b yields a.b.provider. A
     * FileProvider with that authority and a path covering the file must be declared, otherwise
     * getUriForFile throws.
     */
    fun toUri(context: Context, path: String): Uri {
        return FileProvider.getUriForFile(context, context.packageName + ".provider", File(path))
    }

    fun sharePicture(context: Context, sharePath: String) {
        try {
            if (!File(sharePath).exists()) {
                return
            }
            val shareIntent = Intent(Intent.ACTION_SEND)
            val uri = toUri(context, sharePath)
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
            // Without this flag the receiving app could not open the content URI.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            shareIntent.type = "image/*"
            val shareWay = "分享至"
            context.startActivity(Intent.createChooser(shareIntent, shareWay))
        } catch (e: Exception) {
            Logger2.error(TAG, "sharePicture[$sharePath] fail.", e)
        }
    }

    fun shareVideo(context: Context, sharePath: String) {
        try {
            if (!File(sharePath).exists()) {
                return
            }
            val shareIntent = Intent(Intent.ACTION_SEND)
            val uri = toUri(context, sharePath)
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            shareIntent.type = "video/*"
            val shareWay = "分享至"
            context.startActivity(Intent.createChooser(shareIntent, shareWay))
        } catch (e: Exception) {
            Logger2.error(TAG, "shareVideo[$sharePath] fail.", e)
        }
    }

}
