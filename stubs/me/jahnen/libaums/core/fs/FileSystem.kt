package me.jahnen.libaums.core.fs

/** Stand-in for libaums' FileSystem (me.jahnen.libaums:core, not served here). Only the members the app calls. */
interface FileSystem {
    val rootDirectory: UsbFile
    val capacity: Long
    val occupiedSpace: Long
    val freeSpace: Long
    val chunkSize: Int
}
