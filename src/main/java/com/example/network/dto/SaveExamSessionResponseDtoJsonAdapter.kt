/*
 * Converts SaveExamSessionResponseDto to and from a JSON object with the keys "body" and "id".
 * fromJson walks the object one key at a time, matches each name against options, and hands the
 * value to a nested adapter that the Moshi instance supplies at construction. toJson writes both
 * keys in a fixed order. Both fields are optional, so an object with neither key still yields a
 * DTO, whose computed id then falls back to an empty string.
 */
package com.example.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class SaveExamSessionResponseDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SaveExamSessionResponseDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of("body", "id")

    private val nullableSaveExamSessionBodyDtoAdapter: JsonAdapter<SaveExamSessionBodyDto?> =
        moshi.adapter(SaveExamSessionBodyDto::class.java, emptySet(), "body")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "directId")

    override fun toString(): String = "GeneratedJsonAdapter(${"SaveExamSessionResponseDto"})"

    override fun fromJson(reader: JsonReader): SaveExamSessionResponseDto {
        var body: SaveExamSessionBodyDto? = null
        var directId: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> body = nullableSaveExamSessionBodyDtoAdapter.fromJson(reader)
                // The JSON key "id" fills directId, not the computed id property. If a key
                // repeats, the later value overwrites the earlier one.
                1 -> directId = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return SaveExamSessionResponseDto(
            body = body,
            directId = directId,
        )
    }

    override fun toJson(writer: JsonWriter, value_: SaveExamSessionResponseDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("body")
        nullableSaveExamSessionBodyDtoAdapter.toJson(writer, value_.body)
        writer.name("id")
        nullableStringAdapter.toJson(writer, value_.directId)
        writer.endObject()
    }
}
