/*
 * Turns a MediaEntity into the JSON shape sent to clients, with links to its thumbnail and file.
 */
package com.pelreza.lib_local_server.entity.resp

import com.pelreza.lib_datastore.entity.MediaEntity

import com.google.gson.annotations.SerializedName

data class MediaResp(
    @SerializedName("id")
    val id: String,
    @SerializedName("timestamp")
    val timestamp: Long,
    @SerializedName("length")
    val length: Long,
    @SerializedName("type")
    val type: Int,
    @SerializedName("duration")
    val duration: Long,
    @SerializedName("width")
    val width: Int,
    @SerializedName("height")
    val height: Int,
    @SerializedName("thumbPath")
    val thumbPath: String,
    @SerializedName("filePath")
    val filePath: String,
    @SerializedName("isLocked")
    val isLocked: Boolean,
    @SerializedName("road")
    val road: String,
) {

    /**
     * The id joins mediaType and startTimestamp with a hyphen: type 1 started at 5000 gives
     * "1-5000". The same id is embedded in the thumb and file URL paths. Two entities with equal
     * type and start time therefore get the same id even when their paths differ.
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
