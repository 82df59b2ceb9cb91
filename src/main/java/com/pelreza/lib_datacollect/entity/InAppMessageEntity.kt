package com.pelreza.lib_datacollect.entity

import h6.c_2

class InAppMessageEntity(
    @c_2("msgId")val id:Int = -1,
    @c_2("msgType")val msgType:Int,
    @c_2("title")val title: String,
    @c_2("content")val content:String,
    @c_2("jumpType")val jumpType:Int,
    @c_2("directType")val directType:Int,
    @c_2("bindId")val bindId:String?,
    @c_2("jumpUrl")val jumpUrl:String? = null
) {
    /**
     * Visitor messages need a blank userId and deviceId equal to bindId. User messages need a
     * non-blank userId equal to bindId. Unknown types never match, and a null bindId never
     * matches.
     */
    fun isValid(userId:String, deviceId:String):Boolean{
        if (directType == MSG_TARGET_ALL){
            return true
        }
        // A whitespace-only userId counts as logged out.
        val isLogin = userId.isNotBlank()

        val isValid = when(directType) {
            MSG_TARGET_ALL -> true
            MSG_TARGET_VISITOR -> !isLogin&&deviceId == bindId
            MSG_TARGET_USER -> isLogin&&userId == bindId
            else -> false
        }
        return isValid
    }


    companion object {
        /**
         * 全部
         */
        const val MSG_TARGET_ALL = 0

        /**
         * 游客
         */
        const val MSG_TARGET_VISITOR = 1

        /**
         * 用户
         */
        const val MSG_TARGET_USER = 2

    }
}
