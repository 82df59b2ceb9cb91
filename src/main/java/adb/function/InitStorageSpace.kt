/*
 * Carries a directory path and a .nomedia flag as command data, both shown by toString.
 */
package adb.function

class InitStorageSpace(val dirPath: String, val createNoMediaFile: Boolean) : AdbCommand() {
    // Type identifier of this command
    val name = "InitStorageSpace"


    override fun toString(): String {
        return "InitStorageSpace(dirPath: $dirPath, createNoMediaFile: $createNoMediaFile)"
    }
}
