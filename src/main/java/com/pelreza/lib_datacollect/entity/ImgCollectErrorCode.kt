/*
 * Defines the integer result codes of an image-capture order and maps each to a Chinese message.
 * Success is 0, capture failures use values from 4001 to 4999, and 5001 marks an order timeout.
 * Callers keep the bare Int and call codeJoinToString only when they need text.
 */
package com.pelreza.lib_datacollect.entity

object ImgCollectErrorCode {

    // 采集成功
    const val IMG_CAPTURE_SUCCESS = 0

    // SD 卡不存在
    const val IMG_CAPTURE_NO_SDCARD = 4001

    // 视频文件不存在其他原因
    const val IMG_CAPTURE_VIDEO_NO_EXITS = 4100

    // 采集图片消失
    const val IMG_CAPTURE_FILE_NOT_EXITS = 4101

    // 图片上传失败
    const val IMG_CAPTURE_IMG_UPLOAD_OSS_FAILED = 4200

    // 抽图数量太少
    const val IMG_CAPTURE_EXTRA_IMG_SUCCESS_PERCENT_TOO_LOW = 4300

    // 视频抽图失败
    const val IMG_CAPTURE_VIDEO_FAILED = 4400

    // 未找到合适的视频帧
    const val IMG_CAPTURE_VIDEO_FAILED_NO_SUITABLE_FRAME = 4401

    // 视频帧保存失败
    const val IMG_CAPTURE_VIDEO_FAILED_SAVE_IMAGE_FAILED = 4402

    // 未知原因
    const val IMG_CAPTURE_UNKNOWN_REASON = 4999

    // 超时
    const val ORDER_TIMEOUT = 5001


    /**
     * Looks the code up in a when over the constants. Any unlisted value falls through to the
     * generic unknown-error text, including -1, the unset errorCode default in
     * ImgDeltaWrapperEntity.
     */
    fun codeJoinToString(code: Int): String {
        return when (code) {
            IMG_CAPTURE_SUCCESS -> "采集成功"
            IMG_CAPTURE_NO_SDCARD -> "SD卡不存在"
            IMG_CAPTURE_VIDEO_NO_EXITS -> "视频文件不存在其他原因"
            IMG_CAPTURE_FILE_NOT_EXITS -> "采集图片消失"
            IMG_CAPTURE_IMG_UPLOAD_OSS_FAILED -> "图片上传失败"
            IMG_CAPTURE_EXTRA_IMG_SUCCESS_PERCENT_TOO_LOW -> "抽图数量太少，小于期待抽图数的"
            IMG_CAPTURE_VIDEO_FAILED -> "FFmpeg 抽图失败"
            IMG_CAPTURE_VIDEO_FAILED_NO_SUITABLE_FRAME -> "未找到符合时间的帧"
            IMG_CAPTURE_VIDEO_FAILED_SAVE_IMAGE_FAILED -> "保存图片失败"
            IMG_CAPTURE_UNKNOWN_REASON -> "未知原因"
            ORDER_TIMEOUT -> "订单超时"
            else -> "未知异常"
        }
    }
}
