/*
 * Keeps the locked paths in memory. Each sync replaces the set wholesale, so paths missing from
 * the new list are unlocked, and duplicates count once.
 */
package app.lock

import log.Logger2

/**
 * Holds the paths of the media that are locked. The media checks sync it from the lock flags
 * stored in the database.
 */
object LocalVideoLockManager {

    private const val TAG = "LocalVideoLockManager"

    private val lockedPaths = HashSet<String>()

    @Synchronized
    fun lockExistingMedias(paths: List<String>) {
        lockedPaths.clear()
        lockedPaths.addAll(paths)
        Logger2.info(TAG, "locked medias: ${lockedPaths.size}", null)
    }
}
