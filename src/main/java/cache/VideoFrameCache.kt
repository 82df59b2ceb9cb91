/*
 * Files each arriving frame under its key frame and trims whole groups by age, so every group
 * handed out starts with a decodable frame.
 */
package cache

import frame.Frame

/**
 * Keeps the latest encoded video frames grouped by key frame (one group per GOP), so a recording
 * can start a little in the past and still begin on a key frame. At least [cacheSeconds] of
 * frames are kept.
 */
class VideoFrameCache(private var cacheSeconds: Int) {

    private val groups = ArrayDeque<MutableList<Frame>>()

    /**
     * Takes effect on the next addFrame; nothing is trimmed here.
     */
    fun setCacheSeconds(cacheSeconds: Int) {
        this.cacheSeconds = cacheSeconds
    }

    fun addFrame(frame: Frame) {
        if (frame.isKeyFrame) {
            groups.addLast(mutableListOf(frame))
        } else {
            // Frames before the first key frame cannot be decoded on their own and are dropped.
            groups.lastOrNull()?.add(frame) ?: return
        }
        // The oldest group goes once the groups after it still cover the cache time.
        while (groups.size > 1 && frame.timestamp - groups[1].first().timestamp >= cacheSeconds * 1000L) {
            // With cacheSeconds 2 and groups starting at 0, 1000 and 2000 ms, a frame at 3000
            // drops the group at 0 because the next one starts 2000 ms back; the group at 1000
            // stays because the one after it is only 1000 ms back.
            groups.removeFirst()
        }
    }

    /**
     * The groups holding frames at or after bTime (ms), oldest first, each whole from its key
     * frame.
     */
    fun getFrames(bTime: Long): List<List<Frame>> {
        // A group is kept if its last frame reaches bTime, so it may begin before bTime; the
        // copies keep later adds out of the result.
        return groups.filter { it.last().timestamp >= bTime }.map { it.toList() }
    }
}
