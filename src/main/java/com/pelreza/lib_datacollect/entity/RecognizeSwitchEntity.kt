/*
 * Holds recognition switch settings mapped by Gson: an on/off status, an absolute expiry in epoch
 * milliseconds, an interval, and a list of settings pairing a numeric type string with a float
 * threshold. create builds a default that is open, expires one minute after creation and lists
 * five types at threshold 0.
 */
package com.pelreza.lib_datacollect.entity

import com.google.gson.annotations.SerializedName

import hf.p_2

import jc.f_2

import ki.s_2

/**
 * 识别接口
 */
data class RecognizeSwitchEntity(
    @SerializedName("deviceId")val deviceId: String,
    @SerializedName("status")val status:Int,
    @SerializedName("expireTime")val expireTime:Long,
    @SerializedName("recognizeInterval")val recognizeInterval: Int,
    @SerializedName("abSetting") val abSetting: List<RecognizeSettingEntity>
) {
    fun isExpire(): Boolean {
        // Uses wall-clock time, so the switch counts as expired from the exact millisecond equal
        // to expireTime onward.
        return System.currentTimeMillis() >= expireTime
    }

    fun isOpen():Boolean{
        // Only status 1 counts as open; every other value is closed.
        return status == 1
    }

    /**
     * @property type String
     * @property threshold Float
     */
    data class RecognizeSettingEntity(
        @SerializedName("type")val type:String,
        @SerializedName("threshold")val threshold: Float
    ){
        // type 能否解析为整数
        fun isValid():Boolean{
            return s_2.l(type) != null
        }

        fun getType():Int{
            // Integer.parseInt throws NumberFormatException for a non-integer type, so call this
            // only after isValid returns true.
            return Integer.parseInt(type)
        }
    }

    companion object {
        // 初始化数据
        fun create(): RecognizeSwitchEntity {
            // expireTime is now plus 1 × 60 × 1000 = 60000 ms, so isExpire turns true one minute
            // later. Every default type string parses as an integer.
            return RecognizeSwitchEntity(
                deviceId = f_2.a.a(),
                status = 1,
                expireTime = System.currentTimeMillis() + 1L * 60 * 1000,
                recognizeInterval = 1,
                abSetting = listOf(
                    RecognizeSettingEntity("1", 0F),
                    RecognizeSettingEntity("2", 0F),
                    RecognizeSettingEntity("4", 0F),
                    RecognizeSettingEntity("8", 0F),
                    RecognizeSettingEntity("16", 0F)
                )
            )
        }
    }
}
