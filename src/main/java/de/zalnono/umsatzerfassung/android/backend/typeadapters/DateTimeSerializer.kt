/*
 * Gson writes a Joda DateTime as a JSON string in the full ISO 8601 pattern with milliseconds and
 * zone offset, which is the pattern DateTimeDeserializer parses, so values survive a round trip
 * through JSON.
 */
package de.zalnono.umsatzerfassung.android.backend.typeadapters

import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer

import java.lang.reflect.Type

import org.joda.time.DateTime
import org.joda.time.format.ISODateTimeFormat

class DateTimeSerializer : JsonSerializer<DateTime> {
    override fun serialize(
        src: DateTime?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        // A null source becomes JSON null rather than an empty string.
        if (src == null) {
            return JsonNull.INSTANCE
        }
        return JsonPrimitive(ISODateTimeFormat.dateTime().print(src))
    }

}
