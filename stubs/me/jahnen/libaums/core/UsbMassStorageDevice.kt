package me.jahnen.libaums.core

import android.content.Context
import android.hardware.usb.UsbDevice
import me.jahnen.libaums.core.partition.Partition

/**
 * Stand-in for libaums' UsbMassStorageDevice (me.jahnen.libaums:core, not served by the registry here).
 * It has no SCSI/FAT driver, so it finds no mass-storage device, as the real library does when no
 * USB stick is attached. Only the members the app calls.
 */
class UsbMassStorageDevice private constructor(val usbDevice: UsbDevice) {

    var partitions: List<Partition> = emptyList()
        private set

    fun init() {
    }

    fun close() {
        partitions = emptyList()
    }

    companion object {
        @JvmStatic
        fun getMassStorageDevices(context: Context): Array<UsbMassStorageDevice> = emptyArray()
    }
}
