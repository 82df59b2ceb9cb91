/*
 * SimpleDateFormat patterns. YYYY_MM_DD has no separators, unlike the MIDDLE_LINE form, and the
 * watermark pattern is the standard one without milliseconds.
 */
package datetime

/**
 * SimpleDateFormat patterns used with DateFormatter.format.
 */
object DateFormat2 {
    const val YYYY_MM_DD = "yyyyMMdd"
    const val YYYY_MM_DD_MIDDLE_LINE = "yyyy-MM-dd"
    const val HH_MM_SS = "HH:mm:ss"
    const val STANDARD_YYYY_MM_DD_HH_MM_SS_SSS = "yyyy-MM-dd HH:mm:ss.SSS"
    const val VIDEO_RECORD_WATERMARK_TIMESTAMP_FORMAT = "yyyy-MM-dd HH:mm:ss"
}
