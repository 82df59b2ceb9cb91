package me.jahnen.libaums.libusbcommunication

import me.jahnen.libaums.core.usb.UsbCommunicationCreator

/** Stand-in for libaums' LibusbCommunicationCreator (me.jahnen.libaums:libusbcommunication, not served here). */
class LibusbCommunicationCreator : UsbCommunicationCreator
