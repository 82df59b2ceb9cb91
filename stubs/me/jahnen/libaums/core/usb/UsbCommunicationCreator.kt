package me.jahnen.libaums.core.usb

/** Stand-in for libaums' UsbCommunicationCreator (me.jahnen.libaums:core, not served here): a registered way to talk to a device. */
interface UsbCommunicationCreator
