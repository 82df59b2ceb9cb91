/*
 * Room type converters for the alert column: null maps to null both ways, and stored text that
 * isFormatted rejects also reads back as null instead of being parsed.
 */
package converter

import androidx.room.TypeConverter
import app.media.model.EventList

/** Stores a recording's sentry alert events in the media table in EventList's storage form ("st" + event digits). */
class SentryAlertConverter {

    @TypeConverter
    fun eventsToString(events: EventList?): String? = events?.toStorageString()

    @TypeConverter
    fun stringToEvents(text: String?): EventList? = text?.takeIf { EventList.isFormatted(it) }?.let { EventList.fromFormatted(it) }
}
