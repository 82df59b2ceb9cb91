package com.pelreza.escort_auto.entity.jsbridge

import text.StringUtils

/**
 * 工具栏的菜单项
 *
 * @property id 菜单ID
 * @property name 菜单名称
 */
data class JsToolbarMenu(
    val id: Int,
    val name: String,
) {
    /**
     * Requires a positive id and a non-empty name, so an id of 0 is invalid.
     */
    fun isValid(): Boolean {
        return id > 0 && !StringUtils.isEmpty(name)
    }

}
