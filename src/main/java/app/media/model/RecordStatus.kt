package app.media.model

/**
 * 录制状态数据类
 * @param path 文件路径
 * @param state 状态
 * @param startTime 预计开始时间
 * @param duration 预计时长
 * @param endTime 预计结束时间
 * @param actualStartTime 实际开始时间
 * @param actualEndTime 实际结束时间
 * @param progress 录制进度
 * @param address 位置
 */
data class RecordStatus(
    val path: String,//路径
    var state: Int = 0,//状态
    val startTime: Long = System.currentTimeMillis(),//开始时间
    var duration: Long,        // 总时长(毫秒)
    val endTime: Long = startTime + duration,  // 计算结束时间
    var actualStartTime: Long = startTime,     // 实际开始时间
    var actualEndTime: Long = endTime,         // 实际结束时间
    var progress:Long = 0,//进度
    val address: String = "未知",//具体位置
    val locked: Boolean = false//是否锁定
) {

    fun isLocked() = locked
    /**
     * Active covers states 1 and 2, recording only 1, finished only 3. endTime stays fixed when
     * duration changes later.
     */
    fun isActive() = state == 1 || state == 2
    fun isRecording() = state == 1
    fun isFinished() = state == 3

}
