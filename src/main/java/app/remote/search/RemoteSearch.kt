package app.remote.search

import app.lock.LocalVideoFile

/**
 * Both lookups key on a start timestamp plus an integer media type. dirs defaults to null, so
 * callers may omit the directory list.
 */
interface RemoteSearch {

    /**
     *
     *  Find a local video file by start timestamp and media type
     *  @param startTimestamp Start timestamp for searching video files
     *  @param remoteMediaType Type of media to search
     *  @param dirs List of directories to search in
     *  @return LocalVideoFile object representing the found video file
     */
    fun findVideoFile(
        startTimestamp: Long,
        remoteMediaType: Int,
        dirs: List<String>? = null
    ): LocalVideoFile?


    /**
     * Search local video files page by page by start timestamp and media type
     *
     * @param startTimestamp Start timestamp for searching video files
     * @param remoteMediaType Type of media to search
     * @param size Number of items to return per page
     * @param dirs List of directories to search in
     * @return List of LocalVideoFile objects representing found video files
     */
    fun pagingSearch(
        startTimestamp: Long,
        remoteMediaType: Int,
        size: Int,
        dirs: List<String>? = null
    ): List<LocalVideoFile>
}
