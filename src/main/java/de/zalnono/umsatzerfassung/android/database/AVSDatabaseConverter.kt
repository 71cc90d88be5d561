/*
 * Room type converter that stores Joda DateTime columns as text in the compact ISO 8601 basic
 * form, with no separators and with milliseconds and offset, and parses that text back; null maps
 * to null in both directions.
 */
package de.zalnono.umsatzerfassung.android.database

import androidx.room.TypeConverter

import org.joda.time.DateTime
import org.joda.time.format.ISODateTimeFormat

class AVSDatabaseConverter {

    @TypeConverter
    fun fromDateTime(dateTime: DateTime?): String? {
        return if (dateTime != null) {
            ISODateTimeFormat.basicDateTime().print(dateTime)
        } else null
    }

    @TypeConverter
    fun toDateTime(dateTime: String?): DateTime? {
        return if (dateTime != null) {
            ISODateTimeFormat.basicDateTime().parseDateTime(dateTime)
        } else null
    }
}
