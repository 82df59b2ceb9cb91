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
     * Each entry pairs icon, background and text resource ids. The list keeps the written order
     * (welfare 1, 4, 2, 3) and is not sorted by resource suffix.
     */
    companion object {
        /**
         * 默认的福利项目列表
         */
        val DEFAULT_LIST = listOf(
            MiniAppWelfareEntity(R.drawable.icon_miniapp_vip_free_2, R.drawable.welfare_item_bg_outsource_service_1, R.string.mini_app_nlp_nav_welfare_1),
            MiniAppWelfareEntity(R.drawable.icon_miniapp_vip_free_5, R.drawable.welfare_item_bg_outsource_service_4, R.string.mini_app_nlp_nav_welfare_4),
            MiniAppWelfareEntity(R.drawable.icon_miniapp_vip_free_4, R.drawable.welfare_item_bg_outsource_service_2, R.string.mini_app_nlp_nav_welfare_2),
            MiniAppWelfareEntity(R.drawable.icon_miniapp_vip_free_3, R.drawable.welfare_item_bg_outsource_service_3, R.string.mini_app_nlp_nav_welfare_3)
        )
    }
}
