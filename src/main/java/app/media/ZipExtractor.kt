/*
 * Streams a zip into a directory in one pass over its entries. Each target is canonicalised, and
 * an entry that resolves outside the root aborts the extraction with an IOException.
 */
package app.media

import java.io.File
import java.io.IOException
import java.io.InputStream
import java.util.zip.ZipInputStream

/** Unpacks zip archives. */
object ZipExtractor {

    /** Writes every entry of the zip stream under destDir, keeping the entries' folders. */
    fun unzip(input: InputStream, destDir: String) {
        // The root is canonical so the prefix check compares two resolved paths.
        val root = File(destDir).canonicalFile
        ZipInputStream(input).use { zip ->
            var entry = zip.nextEntry
            while (entry != null) {
                val target = File(root, entry.name).canonicalFile
                // An entry may not point outside destDir ("../" names).
                if (!target.path.startsWith(root.path + File.separator)) throw IOException("bad zip entry: ${entry.name}")
                if (entry.isDirectory) {
                    target.mkdirs()
                } else {
                    target.parentFile?.mkdirs()
                    // copyTo reads only the current entry, because ZipInputStream signals end of
                    // stream at each entry boundary.
                    target.outputStream().use { zip.copyTo(it) }
                }
                entry = zip.nextEntry
            }
        }
    }
}
