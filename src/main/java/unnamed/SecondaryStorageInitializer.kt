/*
 * Creates a new AdbFileManager on each call; it lazily supplies FileHandlerAdapter's secondary
 * storage.
 */
package unnamed

import app.fileops.AdbFileManager
import kotlin.jvm.internal.Lambda

object SecondaryStorageInitializer : Lambda<AdbFileManager>(0), Function0<AdbFileManager> {
    override fun invoke() = AdbFileManager()
}
