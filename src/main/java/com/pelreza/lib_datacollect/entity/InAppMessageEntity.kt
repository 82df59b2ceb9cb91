/*
 * Holds an in-app message mapped by Gson. isValid decides from directType and bindId whether the
 * message targets the current viewer.
 */
package com.pelreza.lib_datacollect.entity

import com.google.gson.annotations.SerializedName

class InAppMessageEntity(
    @SerializedName("msgId")val id:Int = -1,
    @SerializedName("msgType")val msgType:Int,
    @SerializedName("title")val title: String,
    @SerializedName("content")val content:String,
    @SerializedName("jumpType")val jumpType:Int,
    @SerializedName("directType")val directType:Int,
    @SerializedName("bindId")val bindId:String?,
    @SerializedName("jumpUrl")val jumpUrl:String? = null
) {
    /**
     * A message for everyone passes at once. Otherwise a non-blank userId counts as logged in.
     * Visitor messages need a logged-out viewer whose deviceId equals bindId, user messages need a
     * logged-in viewer whose userId equals bindId, and any other directType gives false. Example:
     * blank userId, directType 1 and bindId equal to deviceId gives true.
     */
    fun isValid(userId:String, deviceId:String):Boolean{
        if (directType == MSG_TARGET_ALL){
            return true
        }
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
