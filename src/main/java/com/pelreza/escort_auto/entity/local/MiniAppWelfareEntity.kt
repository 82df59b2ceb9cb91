/*
 * Holds one welfare item as three Android resource ids for icon, background and description text,
 * with Gson keys naming each id field; the companion supplies a fixed four-item default list.
 */
package com.pelreza.escort_auto.entity.local

import com.pelreza.escort_auto.R
import com.google.gson.annotations.SerializedName as JsonKey

/**
 * ** description: 小程序福利项目实体
 */
data class MiniAppWelfareEntity(
    @JsonKey("iconRes")
    val iconRes: Int,
    @JsonKey("backgroundRes")
    val backgroundRes: Int, // 背景图
    @JsonKey("descRes")
    val descRes: Int
) {
    /**
     * The entries keep their listed order, and each pairs an icon, a background shape and a
     * description string.
     */
    companion object {
        /**
         * 默认的福利项目列表
         */
        val DEFAULT_LIST = listOf(
            MiniAppWelfareEntity(R.drawable.ic_mini_app_welfare_illegal, R.drawable.shape_bg_mini_app_welfare_illegal, R.string.str_mini_app_welfare_illegal_desc),
            MiniAppWelfareEntity(R.drawable.ic_mini_app_welfare_carwifi, R.drawable.shape_bg_mini_app_welfare_activity_carwifi, R.string.str_mini_app_welfare_carwifi_desc),
            MiniAppWelfareEntity(R.drawable.ic_mini_app_welfare_video, R.drawable.shape_bg_mini_app_welfare_video, R.string.str_mini_app_welfare_video_desc),
            MiniAppWelfareEntity(R.drawable.ic_mini_app_welfare_wechat, R.drawable.shape_bg_mini_app_welfare_wechat, R.string.str_mini_app_welfare_wechat_desc)
        )
    }
}
