package adb.function

/**
 * ADB 格式化 SD 卡
 */
class FormatSDCard(val path: String) : AdbCommand() {

    /**
     * path names the directory the adapter deletes recursively with rm -rf.
     */
    override fun toString(): String {
        return "FormatSDCard(path: $path)"
    }
}
