package app.laboratory

import android.os.Build

/**
 * 车机系统版本信息
 */
object VERSION {
    /** 系统版本名 (ro.build.display.id) */
    val sdkName: String
        get() = Build.DISPLAY ?: ""
}
