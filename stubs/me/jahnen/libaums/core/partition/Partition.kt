package me.jahnen.libaums.core.partition

import me.jahnen.libaums.core.fs.FileSystem

/** Stand-in for libaums' Partition (me.jahnen.libaums:core, not served here): a partition and its file system. */
class Partition(val fileSystem: FileSystem)
