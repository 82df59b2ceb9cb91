/*
 * Every status getter branches on isSystemApp. A system app asks the car device classes, looked up
 * through getInstance on each read from the app context. Other apps fall back to BydVehicleData
 * where it has a reading and get -1 otherwise. The VIN is read through BydVehicleData for both
 * kinds of app.
 */
package app.carinfo2

import android.hardware.bydauto.gearbox.BYDAutoGearboxDevice
import android.hardware.bydauto.light.BYDAutoLightDevice
import android.hardware.bydauto.safetybelt.BYDAutoSafetyBeltDevice
import android.hardware.bydauto.speed.BYDAutoSpeedDevice
import androidx.lifecycle.LiveData
import app.core.AppContextHolder
import androidx.lifecycle.liveData
import app.config.AppConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * 车辆信息读取 (VIN、车牌、车况): a system app reads the car's status through the BYD car devices,
 * a third-party app through [BydVehicleData]; a status the source has no reading for is -1.
 * @param isSystemApp 是否系统应用
 */
class CarDataReader(val isSystemApp: Boolean) {

    companion object {
        private const val sp_key_panorama_online = "sp.key.panorama.online"

        /**
         * 全景在线开关 (实验室)
         */
        var isPanoramaOnline: Boolean
            get() = AppConfig.prefs.getBoolean(sp_key_panorama_online, false)
            set(value) = AppConfig.prefs.edit().putBoolean(sp_key_panorama_online, value).apply()
    }

    private val plateNumberState = MutableStateFlow<String?>(null)

    /**
     * 车牌号, 车机未提供时为 null
     */
    val plateNumberFlow: StateFlow<String?> = plateNumberState

    /**
     * VIN, 在IO线程读取一次
     */
    val vinLiveData: LiveData<String?> = liveData(Dispatchers.IO) {
        emit(getVin())
    }

    /**
     * 读取VIN (车机 ASCII 数据), 读取失败时为空字符串
     */
    fun getVin(): String {
        // trim removes whitespace around the raw text.
        return BydVehicleData.readAsciiString().trim()
    }

    private val context get() = AppContextHolder.getContext()
    private val gearbox get() = BYDAutoGearboxDevice.getInstance(context)
    private val speed get() = BYDAutoSpeedDevice.getInstance(context)

    fun getSafetyBeltStatus(area: Int): Int =
        if (isSystemApp) BYDAutoSafetyBeltDevice.getInstance(context).getSafetyBeltStatus(area) else -1

    /** Light types 1 side light, 2 high beam, 3 rear fog, 4 left and 5 right turn signal, 7 low beam. */
    fun getLightStatus(type: Int): Int = when {
        isSystemApp -> BYDAutoLightDevice.getInstance(context).getLightStatus(type)
        // Other apps get a reading only for the types listed above; type 6 gives -1.
        type in 1..5 || type == 7 -> BydVehicleData.readCodeForEventType(type)
        else -> -1
    }

    val epbState: Int get() = if (isSystemApp) gearbox.epbState else -1

    val gearboxType: Int get() = if (isSystemApp) gearbox.gearboxType else -1

    /**
     * Unlike the other gearbox values, the auto mode has a non-system source.
     */
    val gearboxAutoMode: Int get() = if (isSystemApp) gearbox.gearboxAutoModeType else BydVehicleData.mapGearCode()

    val gearboxManualLevel: Int get() = if (isSystemApp) gearbox.gearboxManualModeLevel else -1

    val parkBrakeSwitch: Int get() = if (isSystemApp) gearbox.parkBrakeSwitch else -1

    val accelerateDeepness: Int get() = if (isSystemApp) speed.accelerateDeepness else -1

    val brakeDeepness: Int get() = if (isSystemApp) speed.brakeDeepness else -1

    /** The speed event of the car's bus protocol (A on CAN, B on CAN FD). */
    val currentSpeed: Double
        get() = when {
            isSystemApp -> speed.currentSpeed
            // A CAN FD bus reads readSpeedA here and any other bus reads readSpeedB, each
            // converted to Double.
            BydVehicleData.isCanfdProtocol() -> BydVehicleData.readSpeedA().toDouble()
            else -> BydVehicleData.readSpeedB().toDouble()
        }

    /**
     * Named like a flag, but it returns the raw light status, which is -1 when there is no
     * reading.
     */
    val isLeftTurnLightOn: Int get() = getLightStatus(4)

    val isRightTurnLightOn: Int get() = getLightStatus(5)

    val headlightState: Int get() = getLightStatus(7)
}
