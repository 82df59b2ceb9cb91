/*
 * Mutable screen recording settings. All three lateinit fields must be set before toString, which
 * reads each of them.
 */
package adb.function

import android.util.Size

class RecordScreen : AdbCommand() {
    lateinit var rootPath: String
    lateinit var fileName: String

    // 单位 bit
    var bitrate: Long = 0L
    lateinit var recordSize: Size


    override fun toString(): String {
        return "RecordScreen(rootPath: $rootPath, fileName: $fileName, bitrate: $bitrate, recordSize: $recordSize)"
    }
}
