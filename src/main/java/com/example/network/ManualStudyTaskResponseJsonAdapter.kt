/*
 * Reads and writes ManualStudyTaskResponseDto with Moshi, passing the task fields to a
 * ManualStudyTaskBodyDto adapter. Reading buffers the whole JSON value, then takes the task from
 * "body" or from the top-level object. Writing always nests the body under "body". The nested
 * Factory supplies this adapter for the unannotated response type.
 */
package com.example.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Type

class ManualStudyTaskResponseJsonAdapter(
    private val bodyAdapter: JsonAdapter<ManualStudyTaskBodyDto>,
) : JsonAdapter<ManualStudyTaskResponseDto>() {

    // Accepts the task either wrapped under "body" or as the top-level object.
    override fun fromJson(reader: JsonReader): ManualStudyTaskResponseDto? {
        // JSON null, and any non-object value, gives a response with a null body rather than null,
        // so callers still get the getters' defaults.
        if (reader.peek() == JsonReader.Token.NULL) {
            reader.nextNull<Any>()
            return ManualStudyTaskResponseDto(null)
        }
        val raw = reader.readJsonValue()
        if (raw !is Map<*, *>) return ManualStudyTaskResponseDto(null)

        // A "body" key that is not an object, as in {"body": "x", "id": "1"}, makes the whole map
        // parse as the task.
        return if (raw.containsKey("body") && raw["body"] is Map<*, *>) {
            ManualStudyTaskResponseDto(bodyAdapter.fromJsonValue(raw["body"]))
        } else {
            ManualStudyTaskResponseDto(bodyAdapter.fromJsonValue(raw))
        }
    }

    override fun toJson(writer: JsonWriter, value: ManualStudyTaskResponseDto?) {
        // A null value and a response with a null body both write JSON null.
        if (value?.body == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("body")
        bodyAdapter.toJson(writer, value.body)
        writer.endObject()
    }

    object Factory : JsonAdapter.Factory {
        override fun create(
            type: Type,
            annotations: MutableSet<out Annotation>,
            moshi: Moshi,
        ): JsonAdapter<*>? {
            // Returning null lets Moshi ask the next factory for other types or annotated uses.
            if (type != ManualStudyTaskResponseDto::class.java || annotations.isNotEmpty()) {
                return null
            }
            return ManualStudyTaskResponseJsonAdapter(
                moshi.adapter(ManualStudyTaskBodyDto::class.java),
            )
        }
    }
}
