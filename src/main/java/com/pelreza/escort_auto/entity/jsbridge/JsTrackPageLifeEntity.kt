/*
 * Records a page start or end event, marked by the type constants, for the named page.
 */
package com.pelreza.escort_auto.entity.jsbridge

/**
 *    desc   : 页面生命周期埋点信息实体
 */
data class JsTrackPageLifeEntity(
    val type: Int, // 1~onPageStart,2~onPageEnd
    val page: String?
){
    companion object {
        const val TYPE_ON_PAGE_START = 1
        const val TYPE_ON_PAGE_END = 2
    }
}
