package app.carinfo2

import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import app.config.AppConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * 车辆信息读取 (VIN、车牌), 通过 [BydVehicleData] 读取车机数据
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
        return BydVehicleData.readAsciiString().trim()
    }
}
