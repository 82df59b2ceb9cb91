package com.pelreza.lib_local_server.entity.resp

import com.pelreza.lib_datastore.entity.MediaEntity

import h6.c_2

data class MediaResp(
    @c_2("id")
    val id: String,
    @c_2("timestamp")
    val timestamp: Long,
    @c_2("length")
    val length: Long,
    @c_2("type")
    val type: Int,
    @c_2("duration")
    val duration: Long,
    @c_2("width")
    val width: Int,
    @c_2("height")
    val height: Int,
    @c_2("thumbPath")
    val thumbPath: String,
    @c_2("filePath")
    val filePath: String,
    @c_2("isLocked")
    val isLocked: Boolean,
    @c_2("road")
    val road: String,
) {

    /**
     * The id joins type and start time with a dash, so type 1 started at 1000 gives "1-1000". The
     * thumb and file links reuse that id, so two entries of one type starting at the same moment
     * share an id.
     */
    constructor(media: MediaEntity) : this(
        "${media.mediaType}-${media.startTimestamp}",
        media.startTimestamp,
        media.length,
        media.mediaType,
        media.duration,
        media.width,
        media.height,
        "/escort/media/thumb?id=${media.mediaType}-${media.startTimestamp}",
        "/escort/media/file?id=${media.mediaType}-${media.startTimestamp}",
        media.isLocked(),
        media.roadInfo
    )

}
