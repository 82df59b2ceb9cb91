/*
 * Registers itself for two EventBus actions as soon as it is constructed, then copies each
 * notice's bundle value into ProcessConfig.
 */
package app.sync.events

import android.os.Bundle
import eventbus.EventBus
import vehicle.settings.ProcessConfig

/**
 * Keeps the helper process's copy of the shared settings (ProcessConfig; each process caches its preferences) in
 * step with the app's notices on the helper's EventBus: the device id and the remote-monitor switch, which
 * ProcessConnection reads back when the other of the two changes. ServiceStarter creates it before the connection,
 * so it hears each notice first.
 */
class ConfigEventSubscriber : EventBus.EventListener2 {

    init {
        EventBus.register("device.id.changed", this)
        EventBus.register("remote.monitor.state.changed", this)
    }

    /**
     * A device-id notice with no bundle or no key returns early and keeps the old id. A
     * remote-monitor notice with no value turns monitoring off (false).
     */
    override fun onEvent(action: String, data: Bundle?) {
        when (action) {
            "device.id.changed" -> ProcessConfig.deviceId = data?.getString("key.device.id") ?: return
            "remote.monitor.state.changed" -> ProcessConfig.setRemoteMonitor(data?.getBoolean("key.state", false) ?: false)
        }
    }
}
