package com.pelreza.escort_auto.entity.jsbridge

/**
 * 工具栏配置
 *
 * @property isShowToolbar 是否显示工具栏
 * @property title H5 标题
 * @property menus 菜单列表
 */
data class JsToolbarConfiguration(
    val isShowToolbar: Boolean?,
    val title: String?,
    val menus: List<JsToolbarMenu>?,
)
