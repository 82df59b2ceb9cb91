/*
 * Derives one remote monitor status from the helper process network state, checking the enabled
 * setting each time that state changes.
 */
package byd.livedata

import androidx.lifecycle.MediatorLiveData
import vehicle.settings.ProcessConfig

/**
 * 远程监控状态: 0 正在启动, 1 已启动, 其他值未启动
 * - 开启远程监控后, 辅助进程连上网络前为启动中, 连上后为已启动
 * - [networkConnected] 为辅助进程的网络状态
 */
object RemoteMonitorStatus : MediatorLiveData<Int>() {

    val networkConnected = BydProcessNetworkLiveData()

    init {
        networkConnected.init()
        // Reevaluated only when the network value emits; toggling the setting alone leaves the
        // value as it was.
        addSource(networkConnected) { connected ->
            value = when {
                !ProcessConfig.isRemoteMonitorEnabled() -> -1
                connected == true -> 1
                else -> 0
            }
        }
    }
}
