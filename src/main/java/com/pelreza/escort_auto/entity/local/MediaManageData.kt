/*
 * Describes media list rows: media items with an optional IllegalMediaEntity, and date header rows
 * holding a timestamp.
 */
package com.pelreza.escort_auto.entity.local

import datetime.DateFormat2
import datetime.DateFormatter
import app.media.model.IllegalMediaEntity
import app.media.model.MediaEntity

sealed class MediaManageData {
    data class MediaManageEntity(val media: MediaEntity,val illegalMediaEntity: IllegalMediaEntity? = null) :
        MediaManageData() {



        /**
         * These are body properties, so data-class equals, hashCode and copy ignore both flags.
         */
        var checked = false
        var isLastClickItem = false

    }

    data class DateTitleEntity(val dateLong: Long) :
        MediaManageData() {
        fun getFormatDate(): String {
            // Any formatting exception yields the fixed fallback text.
            return try {
                DateFormatter.format(dateLong, DateFormat2.YYYY_MM_DD_MIDDLE_LINE)
            } catch (e: Exception) {
                "未知"
            }
        }
    }
}
