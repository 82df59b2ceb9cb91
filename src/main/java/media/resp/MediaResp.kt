/*
 * Converts a stored media entity into the JSON shape sent to clients, with both URLs built from
 * the same id.
 */
package media.resp

import app.media.model.MediaEntity
import com.google.gson.annotations.SerializedName

data class MediaResp(
    @SerializedName("id") val id: String,
    @SerializedName("timestamp") val timestamp: Long,
    @SerializedName("length") val length: Long,
    @SerializedName("type") val type: Int,
    @SerializedName("duration") val duration: Long,
    @SerializedName("width") val width: Int,
    @SerializedName("height") val height: Int,
    @SerializedName("thumbPath") val thumbPath: String,
    @SerializedName("filePath") val filePath: String,
    @SerializedName("isLocked") val isLocked: Boolean,
    @SerializedName("road") val road: String
) {

    /**
     * The id joins type and start time, so type 2 starting at 1000 gives "2-1000", which is then
     * used in both paths. Types 5 and 6 are reported as type 3.
     */
    constructor(media: MediaEntity) : this(
        "${media.type}-${media.startTime}",
        media.startTime,
        media.fileSize,
        if (media.type == 6 || media.type == 5) {
            3
        } else {
            media.type
        },
        media.duration,
        media.width,
        media.height,
        "/escort/media/thumb?id=${media.type}-${media.startTime}",
        "/escort/media/file?id=${media.type}-${media.startTime}",
        media.isLocked(),
        media.cameraName
    )
}
