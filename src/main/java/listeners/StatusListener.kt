package listeners

import com.pelreza.lib_vehiclestatus.entity.VehicleStatusData

/**
 * 车机运行状态监听器
 *
 * 用于监听车机运行状态的变化，包括启动、状态变化和停止事件
 */
interface StatusListener {
    /**
     * 状态变化
     *
     * @param status 车机状态数据结果
     */
    fun onStatusChanged(status: VehicleStatusData.Result)

    /**
     * 车机启动
     */
    fun onStart()

    /**
     * 车机停止
     */
    fun onStop()
}
