/*
 * Reads and writes SetQuestionBookmarkRequestDto as a JSON object with one optional boolean key,
 * "active". A missing key and an explicit JSON null both leave active null, and unknown keys are
 * skipped.
 */
package com.example.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class SetQuestionBookmarkRequestDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SetQuestionBookmarkRequestDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of("active")

    /**
     * Boolean::class.javaObjectType requests the boxed java.lang.Boolean so the adapter can hold
     * null; the primitive class could not.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
        emptySet(), "active")

    override fun toString(): String = "GeneratedJsonAdapter(${"SetQuestionBookmarkRequestDto"})"

    override fun fromJson(reader: JsonReader): SetQuestionBookmarkRequestDto {
        var active: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> active = nullableBooleanAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return SetQuestionBookmarkRequestDto(
            active = active,
        )
    }

    /**
     * toJson always writes the "active" name and hands null to the Boolean adapter when the flag
     * is unset.
     */
    override fun toJson(writer: JsonWriter, value_: SetQuestionBookmarkRequestDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("active")
        nullableBooleanAdapter.toJson(writer, value_.active)
        writer.endObject()
    }
}
