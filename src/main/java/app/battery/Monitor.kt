/*
 * Start and stop contract; DeviceWakeupMonitor.start calls stop first, so repeated starts restart
 * it.
 */
package app.battery

interface Monitor {
    fun start()
    fun stop()
}
