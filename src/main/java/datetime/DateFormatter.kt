/*
 * Formats epoch-millisecond times and millisecond durations; the pattern overload uses the default
 * locale, while formatDate follows the user's system date format.
 */
package datetime

import android.content.Context
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateFormatter {

    /**
     * A new SimpleDateFormat per call, since it is not thread-safe.
     */
    fun format(time: Long, pattern: String = "yyyy-MM-dd HH:mm:ss"): String {
        return SimpleDateFormat(pattern, Locale.getDefault()).format(Date(time))
    }

    /**
     * A duration in ms as "HH:mm:ss" (whole seconds), e.g. 65000 gives "00:01:05".
     */
    fun format(context: Context, duration: Long): String {
        val seconds = duration / 1000
        // Integer division drops the spare milliseconds, and hours don't wrap at 24: 90000000 ms
        // gives 25 hours, shown as "25:00:00".
        return "%02d:%02d:%02d".format(seconds / 3600, seconds % 3600 / 60, seconds % 60)
    }

    /**
     * The date in the user's date format.
     */
    fun formatDate(context: Context, time: Long): String {
        return android.text.format.DateFormat.getDateFormat(context).format(Date(time))
    }
}
