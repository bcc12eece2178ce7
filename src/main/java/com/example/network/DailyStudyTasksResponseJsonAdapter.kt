/*
 * Moshi adapter that reads a daily study tasks response, whether the body is wrapped under "body"
 * or sent bare, into a DTO holding the parsed body and the top-level version fields. Body parsing
 * goes to the adapter the Factory obtains from Moshi for the body DTO type. Writing emits only the
 * body under "body".
 */
package com.example.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Type

class DailyStudyTasksResponseJsonAdapter(
    private val bodyAdapter: JsonAdapter<DailyStudyTasksBodyDto?>
) : JsonAdapter<DailyStudyTasksResponseDto>() {

    override fun fromJson(reader: JsonReader): DailyStudyTasksResponseDto {
        // A JSON null is consumed so the reader moves past it, and it yields a DTO with a null
        // body instead of a null DTO.
        if (reader.peek() == JsonReader.Token.NULL) {
            reader.nextNull<Unit>()
            return DailyStudyTasksResponseDto(body = null)
        }
        val value = reader.readJsonValue()
        // Arrays and scalars also give a null body rather than an error.
        if (value !is Map<*, *>) return DailyStudyTasksResponseDto(body = null)

        // Accept both a wrapped {"body": {...}} payload and a bare body object
        val bodyValue: Any? = if (value.containsKey("body") && value["body"] is Map<*, *>) {
            value["body"]
        } else {
            // For example, {"body": "x"} is not a map there, so the whole object is passed to the
            // body adapter.
            value
        }
        val body = bodyAdapter.fromJsonValue(bodyValue)
        // Top-level version fields are kept as the fallbacks for a body that lacks them.
        return DailyStudyTasksResponseDto(
            body = body,
            manualVersion = (value["manualVersion"] as? Number)?.toLong(),
            versionUpdatedAt = value["versionUpdatedAt"] as? String,
            dayRevision = (value["dayRevision"] as? Number)?.toLong()
        )
    }

    override fun toJson(writer: JsonWriter, value: DailyStudyTasksResponseDto?) {
        // A null value or a null body writes JSON null, and the version fields are never written.
        val body = value?.body ?: run {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("body")
        bodyAdapter.toJson(writer, body)
        writer.endObject()
    }

    object Factory : JsonAdapter.Factory {
        override fun create(type: Type, annotations: Set<Annotation>, moshi: Moshi): JsonAdapter<*>? {
            // Returning null lets Moshi use other factories for other types or for annotated
            // requests.
            if (type != DailyStudyTasksResponseDto::class.java || annotations.isNotEmpty()) return null
            val bodyAdapter = moshi.adapter(DailyStudyTasksBodyDto::class.java)
            return DailyStudyTasksResponseJsonAdapter(bodyAdapter)
        }
    }
}
