/*
 * Describes a copy: a source file, a target directory and an optional new name, which
 * CopyFileAdapter replaces with the source file's name when blank.
 */
package adb.function

/**
 * ADB 复制文件
 */
class CopyFile(
    val sourcePath: String,
    var targetPath: String,
    /**
     * 文件名称
     */
    val newFileName: String = ""
) : AdbCommand() {
    private val commandName = "CopyFile"

    override fun toString(): String {
        return "CopyFile{" +
                "sourcePath: $sourcePath, " +
                "targetPath: $targetPath" +
                "}, " +
                "newFileName: $newFileName"
    }
}
