/*
 * Stores audio frames in arrival order and trims them by timestamp age on each add.
 */
package cache

import frame.Frame

/**
 * Keeps the encoded audio frames of the last [cacheMillis] ms.
 */
class AudioFrameCache(private val cacheMillis: Long) {

    private val frames = ArrayDeque<Frame>()

    fun addFrame(frame: Frame) {
        frames.addLast(frame)
        // With cacheMillis 3000 and a new frame at 5000, a frame at 1999 goes and one at 2000
        // stays; the new frame itself is never removed.
        while (frame.timestamp - frames.first().timestamp > cacheMillis) {
            frames.removeFirst()
        }
    }

    /**
     * The frames at or after bTime (ms), oldest first.
     */
    fun getFrames(bTime: Long): List<Frame> {
        return frames.filter { it.timestamp >= bTime }
    }
}
