/*
 * Reads vehicle values from the system "auto" service by reflectively calling getInt and getBuffer
 * on android.hardware.GarveVelManager with a device type and an event code. getAutoManager caches
 * the service, and readInt and readBuffer build on it, turning any failure into -99999 or an empty
 * array. The other readers pass fixed code pairs to these two. Two of them scan several codes and
 * keep the first reading in 0..<9999, and one remaps the raw value. The parking brake and protocol
 * readers use CarSettings and SystemProperties instead.
 */
package app.carinfo2

import android.annotation.SuppressLint
import android.content.Context
import android.os.SystemProperties
import android.provider.CarSettings
import app.core.AppContextHolder
import java.nio.charset.Charset

/**
 * [GarveVelManager] 是如何调用的
 */
object BydVehicleData {
    /**
     * readCodeForEventType scans these lists in order, so the first code that gives an in-range
     * reading wins.
     */
    private val codesType3 = listOf(
        950009868, 321912843, 856686604, 950009868)
    private val codesType2 = listOf(
        950009866, 321912842, 856686602, 950009866)
    private val codesType1 = listOf(
        950009864, 321912841, 856686600, 950009864)
    /**
     * findValidCode scans this list in order, using the same 0..<9999 rule.
     */
    private val fallbackCodes = listOf(
        950009872, 1242, 950009872)

    // Cached "auto" system service
    private var autoService: Any? = null

    /**
     * Fetched from AppContextHolder on every access, not stored.
     */
    val context: Context
        get() = AppContextHolder.getContext()

    /**
     * Returns the cached service when set. Otherwise it asks the context for "auto" and stores
     * only a non-null result, so a missing service is requested again on the next call. Any
     * exception yields null.
     */
    @SuppressLint("WrongConstant")
    fun getAutoManager(): Any? {
        return runCatching {
            val manager = autoService ?: context.getSystemService("auto")?.also {
                autoService = it
            }
            manager
        }.getOrNull()
    }

    /** Reads an int through GarveVelManager.getInt; -99999 when it cannot be read. */
    fun readInt(deviceType: Int, eventType: Int): Int {
        return runCatching {
            val manager = getAutoManager() ?: throw RuntimeException("getAutoManager is null.")
            // The method is looked up by reflection on every call. A null manager, a missing class
            // or an invocation error all end in the default below.
            Class.forName("android.hardware.GarveVelManager").getDeclaredMethod("getInt",
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType)
                .apply { isAccessible = true }
                .invoke(manager, deviceType, eventType).let {
                    // A non-Int result, including null, becomes an exception, so it also collapses
                    // to -99999.
                    it as? Int ?: throw RuntimeException("$it convert to Int type error.")
                }
        }.getOrDefault(-99999)
    }

    /** Reads a buffer through GarveVelManager.getBuffer; empty when it cannot be read. */
    fun readBuffer(deviceType: Int, eventType: Int): ByteArray {
        return runCatching {
            val manager = getAutoManager() ?: throw RuntimeException("getAutoManager is null.")
            Class.forName("android.hardware.GarveVelManager").getDeclaredMethod("getBuffer",
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType)
                .apply { isAccessible = true }
                .invoke(manager, deviceType, eventType).let {
                    // A non-ByteArray result likewise becomes an empty array.
                    it as? ByteArray ?: throw RuntimeException("$it convert to byte[] type error.")
                }
        }.getOrDefault(byteArrayOf())
    }

    fun readDefaultInt(): Int {
        return readInt(1011, 89129008)
    }

    /**
     * Only checks that the service can be obtained; single reads may still fail.
     */
    fun isAvailable(): Boolean = getAutoManager() != null

    fun readTempA(): Int {
        return readInt(1011, 562036753)
    }

    fun readTempB(): Int {
        return readInt(1011, 555745336)
    }

    fun readSpeedA(): Int {
        return readInt(1013, 874512392)
    }

    fun readSpeedB(): Int {
        return readInt(1013, 874512400)
    }

    fun readFuelA(): Int {
        return readInt(1011, 692060192)
    }

    fun readFuelB(): Int {
        return readInt(1011, 1087373344)
    }

    fun readDeviceValue(): Int {
        return readInt(1004, 950009900)
    }

    fun readParkingBrakeType(): Int {
        return runCatching {
            // Any exception while reading the setting yields 0.
            CarSettings.UserTableData.getSystemInt(
                context.contentResolver, "parking_brake_type"
            )
        }.getOrDefault(0)
    }

    fun readCodeForType(type: Int): Int {
        // The when runs before readInt, so a type outside 1..5 throws IllegalArgumentException
        // without touching the service.
        return readInt(1042, when (type) {
            1 -> -1455423464
            2 -> 315621439
            3 -> 1196425240
            4 -> 1196425242
            5 -> 1480
            else -> throw IllegalArgumentException("unknown eventType: $type")
        })
    }

    fun readCodeForEventType(type: Int): Int {
        return when (type) {
            // Types 1-3 try each code until one gives a value in 0..<9999
            1, 2, 3 -> when (type) {
                1 -> codesType1
                2 -> codesType2
                3 -> codesType3
                else -> throw IllegalArgumentException("unknown eventType: $type")
            }.firstNotNullOfOrNull { code ->
                readInt(1004, code).takeIf { it in 0..<9999 }
            } ?: -1

            // Types 4, 5 and 7 return the raw reading, including -99999. Any other type, such as
            // 6, throws.
            4 -> readInt(1004, 321912844)
            5 -> readInt(1004, 321912845)
            7 -> readInt(1004, 321912847)

            else -> throw IllegalArgumentException("unknown eventType: $type")
        }
    }

    fun mapGearCode(): Int {
        // A reading of 56, 57 or 47 maps to 4. A failed read (-99999) or any unlisted code maps to
        // -99999.
        val code = readInt(1001, 1087373328)
        return when (code) {
            50, 63, 85 -> 1
            51 -> 2
            54, 55 -> 5
            56, 57 -> 4
            58, 59, 60 -> 6
            66 -> 3
            73 -> 7
            47 -> 4
            43 -> 10
            88 -> 8
            94, 97 -> 9
            else -> -99999
        }
    }

    fun readAsciiString(): String {
        val result = readBuffer(1001, -1728053195)
        // The first 4 bytes are skipped
        if (result.size > 4) {
            return runCatching { String(result.copyOfRange(4, result.size), Charset.forName("US-ASCII")) }.getOrDefault("")
        }
        return ""
    }

    fun findValidCode(): Int {
        fallbackCodes.forEach { code ->
            val value = readInt(1004, code)
            // Returns early with the first reading in 0..9998. The -99999 from a failed read never
            // qualifies.
            if (value in 0..<9999) return value
        }
        return -1
    }

    fun isCanfdProtocol(): Boolean {
        // A failure reading the property gives "", which is not "CANFD", so the method returns
        // true.
        if (runCatching {
                SystemProperties.get("ro.car.protocol", "CAN")
            }.getOrDefault("") == "CANFD"
        ) {
            return false
        }
        return true
    }
}
