/*
 * Maps a collection result code to its Chinese description; 0 means success, and any unlisted code
 * such as 4002 returns "未知异常".
 */
package app.frame

/**
 * 采集结果描述。
 */
object CollectResultText {

    fun describeResult(code: Int): String {
        return when (code) {
            0 -> "采集成功"
            4001 -> "SD卡不存在"
            4100 -> "视频文件不存在其他原因"
            4200 -> "图片上传失败"
            5001 -> "订单超时"
            4101 -> "采集图片消失"
            4300 -> "抽图数量太少，小于期待抽图数的"
            4999 -> "未知原因"
            4400 -> "FFmpeg 抽图失败"
            4401 -> "未找到符合时间的帧"
            4402 -> "保存图片失败"
            else -> "未知异常"
        }
    }
}
