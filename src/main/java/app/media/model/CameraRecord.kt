package app.media.model

/***
 * 摄像头录制
 */
class CameraRecord(
    val id: String = "",
    val time: Long = 0,
    val cameraMode: Int = 0,
    val recordState: Int = 0,
    val screenState: Int = 0,
    val panoRecordState: Int = 0,
    val data: ByteArray = byteArrayOf()
)
