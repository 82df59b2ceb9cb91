/*
 * Answers device-type questions from fixed strings. The brand lowercases to "bydofficial" and the
 * flavor to "pro", so isBydDevice returns true while isSimulator, isOmbazhou and isSystemApp
 * return false.
 */
package byd.livedata

import java.util.Locale

/**
 * 设备相关的环境信息
 */
object DeviceEnvironment {

    fun getFlavor(): String {
        return "pro".lowercase(Locale.getDefault())
    }

    fun getBrandName(): String {
        return "bydOfficial".lowercase(Locale.getDefault())
    }

    fun isBydDevice(): Boolean {
        return getBrandName().contains("byd")
    }

    fun isSimulator(): Boolean {
        return getFlavor() == "sim"
    }

    fun isOmbazhou(): Boolean {
        return isBydDevice() && getBrandName().contains("ombazhou")
    }

    /**
     * 判断是否是系统应用
     */
    fun isSystemApp(): Boolean {
        return getBrandName().contains("system")
    }

}
