/*
 * Names one local file to delete; escapeChars lists the two parenthesis characters.
 */
package adb.function

/**
 * ADB 删除某个文件
 *
 * @property path 本地文件路径
 */
class DeleteFile(val path: String) : AdbCommand() {

    companion object {
        val escapeChars = arrayOf("(", ")")
    }

    override fun toString(): String {
        return "DeleteFile(path: $path)"
    }
}
