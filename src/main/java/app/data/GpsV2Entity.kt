/*
 * Turns a batch of location fixes plus camera state into a serializable record, and converts it to
 * and from the CameraRecord model. Fixes are mapped to LocationPoint objects with corrected
 * timestamps, then packed into a byte array by LocationPacker. The first point's timestamp
 * supplies both time and id. toEntity and the CameraRecord constructor copy the same seven fields
 * in opposite directions, so a field added to one must be added to the other.
 */
package app.data

import app.gps.LocationPacker
import app.gps.LocationPoint
import app.location.GeoLocation
import app.media.model.CameraRecord
import com.google.gson.annotations.SerializedName

data class GpsV2Entity(
    @SerializedName("id") val id: String,
    @SerializedName("time") val time: Long,
    @SerializedName("cameraMode") private val cameraMode: Int,
    @SerializedName("data") private val data: ByteArray,
    @SerializedName("isOpenRecord") private val isOpenRecord: Int,
    @SerializedName("screenState") private val screenState: Int,
    @SerializedName("panoramicRecordState") private val panoramicRecordState: Int// 全息视频状态。0-未开启， 1-开启
) {
    fun toEntity(): CameraRecord = CameraRecord(
        id = id,
        time = time,
        cameraMode = cameraMode,
        recordState = isOpenRecord,
        screenState = screenState,
        panoRecordState = panoramicRecordState,
        data = data
    )

    constructor(data: CameraRecord): this(
            id = data.id,
            time = data.time,
            cameraMode = data.cameraMode,
            data = data.data,
            isOpenRecord = data.recordState,
            screenState = data.screenState,
            panoramicRecordState = data.panoRecordState
    )

    /**
     * Delegates to the LocationPoint constructor below. A lens facing of 2 maps to cameraMode 0,
     * and every other value maps to 1.
     */
    constructor(
        cameraLensFacing: Int,
        isRecording: Boolean,
        isPanoRecording: Boolean,
        deviceId: String,
        locList: List<GeoLocation>
    ): this(
            locList = locList.map { loc ->
                LocationPoint().apply {
                    this.deviceId = deviceId
                    accuracy = loc.accuracy
                    speed = loc.speed
                    bearing = loc.direction
                    longitude = loc.longitude
                    latitude = loc.latitude
                    altitude = loc.altitude
                    timestamp = normalizeTimestamp(loc.time)// 与当前时间相差过大的时间戳补上1024周
                    satellitesNum = loc.satellitesNum
                    sysTime = loc.sysTime
                }
            },
            cameraMode = if (cameraLensFacing == 2) 0 else 1,
            recording = isRecording,
            isPanoRecording = isPanoRecording
    )

    /**
     * first() throws on an empty list, so callers must pass at least one point. The id is the
     * first timestamp as decimal text, and screenState is always 2 here.
     */
    constructor(locList: List<LocationPoint>, cameraMode: Int, recording: Boolean, isPanoRecording: Boolean): this(
        time = locList.first().timestamp,
        id = locList.first().timestamp.toString(),
        data = LocationPacker().pack(ArrayList(locList)),
        isOpenRecord = if (recording) 1 else 0,
        screenState = 2,
        panoramicRecordState = if(isPanoRecording) 1 else 0,
        cameraMode = cameraMode
    )

    companion object {
        // A timestamp less than 600000000000 ms behind the clock, including a future one, is
        // returned unchanged. For example, one 700000000000 ms old comes back 80684800000 ms
        // before now.
        fun normalizeTimestamp(timestamp: Long): Long {
            return if (System.currentTimeMillis() - timestamp < 600000000000L) timestamp else timestamp + 619315200000L
        }
    }
}
