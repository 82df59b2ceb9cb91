package camerarecord

/**
 * Implemented by the service that owns the recorders; the device receivers call it.
 */
interface ICameraRecord {
    /** The device is about to power off. */
    fun onShutdown()

    /** The selected storage was mounted while nothing was recording. */
    fun onStorageMounted()
}
