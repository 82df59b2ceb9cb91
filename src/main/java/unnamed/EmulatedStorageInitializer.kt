/*
 * Builds a new LocalFileManager on each call; it lazily supplies FileHandlerAdapter's emulated
 * storage.
 */
package unnamed

import app.fileops.LocalFileManager
import kotlin.jvm.internal.Lambda

object EmulatedStorageInitializer : Lambda<LocalFileManager>(0), Function0<LocalFileManager> {
    override fun invoke() = LocalFileManager()
}
