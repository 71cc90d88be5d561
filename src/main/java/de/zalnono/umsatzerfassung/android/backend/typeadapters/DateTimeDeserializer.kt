/*
 * Gson reads a DateTime field from a JSON string in the full ISO 8601 pattern, with milliseconds
 * and zone offset, and turns it into a Joda DateTime; a missing or JSON null value yields null.
 */
package de.zalnono.umsatzerfassung.android.backend.typeadapters

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonNull

import java.lang.reflect.Type

import org.joda.time.DateTime
import org.joda.time.format.ISODateTimeFormat

class DateTimeDeserializer : JsonDeserializer<DateTime> {
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): DateTime? {
        // Both a missing element and an explicit JSON null give null, while a string that does not
        // match the pattern makes parseDateTime throw IllegalArgumentException.
        if (json != null && json != JsonNull.INSTANCE) {
            return ISODateTimeFormat.dateTime().parseDateTime(json.asString)
        }
        return null
    }
}
