/*
 * Creates a new DelegatingFileManager on each call; primaryStorage in FileHandlerAdapter runs it
 * once.
 */
package unnamed

import app.fileops.DelegatingFileManager
import kotlin.jvm.internal.Lambda

object PrimaryStorageInitializer : Lambda<DelegatingFileManager>(0), Function0<DelegatingFileManager> {
    override fun invoke() = DelegatingFileManager()
}
