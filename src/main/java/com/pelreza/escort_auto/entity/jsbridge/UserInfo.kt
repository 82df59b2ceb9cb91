/*
 * Describes a user profile as strings; each Gson SerializedName alias, imported as FieldName, pins
 * the JSON key to the field name, so renaming a property leaves the JSON unchanged.
 */
package com.pelreza.escort_auto.entity.jsbridge

import com.google.gson.annotations.SerializedName as FieldName

data class UserInfo(
    @FieldName("userId")
    val userId: String,       //标识码
    @FieldName("phone")
    val phone: String,        //手机号
    @FieldName("nickname")
    val nickname: String,     //昵称
    @FieldName("avatarUrl")
    val avatarUrl: String,    //头像
    @FieldName("sex")
    val sex: String,         //性别
    @FieldName("cityInfo")
    val cityInfo: String,    //所在地
    @FieldName("birthday")
    val birthday: String     //生日
)
