package me.jahnen.libaums.core.usb

/**
 * Stand-in for libaums' UsbCommunicationFactory (me.jahnen.libaums:core, not served here): keeps the
 * registered communication creators and the chosen underlying communication.
 */
object UsbCommunicationFactory {

    enum class UnderlyingUsbCommunication {
        DEVICE_CONNECTION_SYNC,
        DEVICE_CONNECTION_ASYNC,
        OTHER
    }

    private val communications = ArrayList<UsbCommunicationCreator>()

    var underlyingUsbCommunication = UnderlyingUsbCommunication.DEVICE_CONNECTION_SYNC

    @Synchronized
    fun registerCommunication(creator: UsbCommunicationCreator) {
        communications.add(creator)
    }
}
