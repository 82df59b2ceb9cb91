/*
 * Maps a voice command from JSON: the numeric id selects the action and the name holds
 * comma-separated trigger phrases. Each is* check compares cmdId with one private constant in the
 * companion, and DEFAULT supplies nine built-in commands, one for each constant.
 */
package com.pelreza.escort_auto.entity.remote.resp

import com.google.gson.annotations.SerializedName

/**
 * cmdText is private, so callers reach the phrases only through getCmdTextList.
 */
data class VoiceCmdResp(
    @SerializedName("id")
    val cmdId: Int,

    @SerializedName("name")
    private val cmdText: String
) {

    /**
     * An id outside 1 to 9 makes every is* check false, so that command matches no action.
     */
    fun isTakePhotoCmd(): Boolean = cmdId == ID_TAKE_PHOTO

    fun isStartRecordCmd(): Boolean = cmdId == ID_START_RECORD

    fun isStopRecordCmd(): Boolean = cmdId == ID_STOP_RECORD

    fun isIllegalVideoRecordCmd(): Boolean = cmdId == ID_ILLEGAL_VIDEO_RECORD

    fun isOpenMiniProgram(): Boolean = cmdId == ID_OPEN_MINI_PROGRAM

    fun isCloseMiniProgram(): Boolean = cmdId == ID_CLOSE_MINI_PROGRAM

    fun isLockVideo(): Boolean = cmdId == ID_LOCK_VIDEO

    fun isOpenSentry(): Boolean = cmdId == ID_OPEN_SENTRY

    fun isCloseSentry(): Boolean = cmdId == ID_CLOSE_SENTRY

    /**
     * Splits on every comma without trimming, so "a, b" gives ["a", " b"] and an empty name gives
     * a list with one empty string.
     */
    fun getCmdTextList(): List<String> = cmdText.split(",")

    companion object {
        private const val ID_TAKE_PHOTO = 1
        private const val ID_ILLEGAL_VIDEO_RECORD = 2
        private const val ID_START_RECORD = 3
        private const val ID_STOP_RECORD = 4
        private const val ID_OPEN_MINI_PROGRAM = 5
        private const val ID_CLOSE_MINI_PROGRAM = 6
        private const val ID_LOCK_VIDEO = 7
        private const val ID_OPEN_SENTRY = 8
        private const val ID_CLOSE_SENTRY = 9

        // Each default holds a single phrase with no comma, so getCmdTextList on it returns a
        // one-element list.
        val DEFAULT = listOf(
            VoiceCmdResp(
                cmdId = ID_TAKE_PHOTO,
                cmdText = "我要拍照"
            ),
            VoiceCmdResp(
                cmdId = ID_ILLEGAL_VIDEO_RECORD,
                cmdText = "违章抓拍"
            ),
            VoiceCmdResp(
                cmdId = ID_START_RECORD,
                cmdText = "开始录制"
            ),
            VoiceCmdResp(
                cmdId = ID_STOP_RECORD,
                cmdText = "暂停录制"
            ),
            VoiceCmdResp(
                cmdId = ID_OPEN_MINI_PROGRAM,
                cmdText = "连接小程序"
            ),
            VoiceCmdResp(
                cmdId = ID_CLOSE_MINI_PROGRAM,
                cmdText = "断开小程序"
            ),  VoiceCmdResp(
                cmdId = ID_LOCK_VIDEO,
                cmdText = "锁定视频"
            ),
            VoiceCmdResp(
                cmdId = ID_OPEN_SENTRY,
                cmdText = "打开停车监控"
            ),
            VoiceCmdResp(
                cmdId = ID_CLOSE_SENTRY,
                cmdText = "关闭停车监控"
            )
        )
    }
}
