/*
 * Reads and writes CurriculumTargetRefDto as a JSON object with itemType and id. fromJson ignores
 * other keys and requires both strings to be non-null. toJson writes both in a fixed order. With
 * no optional properties, the plain constructor always suffices, so there is no bitmask or cached
 * constructor.
 */
package com.example.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class CurriculumTargetRefDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CurriculumTargetRefDto>() {
    /**
     * Index 0 is itemType and 1 is id, matching the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("itemType", "id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "itemType")

    /**
     * 44 is the exact result length: 21 for the prefix, 22 for the class name and 1 for the
     * parenthesis.
     */
    override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(").append("CurriculumTargetRefDto").append(')') }

    override fun fromJson(reader: JsonReader): CurriculumTargetRefDto {
        var itemType: String? = null
        var id: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> itemType = stringAdapter.fromJson(reader) ?:
                    throw Util.unexpectedNull("itemType", "itemType", reader)
                1 -> id = stringAdapter.fromJson(reader) ?:
                    throw Util.unexpectedNull("id", "id", reader)
                else -> continue
            }
        }
        reader.endObject()
        // An absent key throws missingProperty here; a key present with null has already thrown
        // unexpectedNull while reading.
        return CurriculumTargetRefDto(
            itemType = itemType ?: throw Util.missingProperty("itemType", "itemType", reader),
            id = id ?: throw Util.missingProperty("id", "id", reader)
        )
    }

    /**
     * A null value throws rather than writing JSON null.
     */
    override fun toJson(writer: JsonWriter, value: CurriculumTargetRefDto?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("itemType")
        stringAdapter.toJson(writer, value.itemType)
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.endObject()
    }
}
