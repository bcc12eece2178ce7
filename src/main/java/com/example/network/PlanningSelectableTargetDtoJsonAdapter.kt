/*
 * Converts PlanningSelectableTargetDto to and from a two-field JSON object. fromJson collects
 * itemType and id into nullable locals, skips unknown names, then builds the DTO and throws if
 * either value is null or absent. toJson writes both back in a fixed order through one shared
 * String adapter.
 */
package com.example.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PlanningSelectableTargetDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<PlanningSelectableTargetDto>() {
    /**
     * selectName returns 0 for itemType and 1 for id, matching the when branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("itemType", "id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "itemType")

    /**
     * Capacity 49 is the label length: 21 prefix characters, 27 for the class name and one
     * parenthesis.
     */
    public override fun toString(): String = buildString(49) {
        append("GeneratedJsonAdapter(").append("PlanningSelectableTargetDto").append(')')
    }

    public override fun fromJson(reader: JsonReader): PlanningSelectableTargetDto {
        var itemType: String? = null
        var id: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> itemType = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("itemType", "itemType", reader)

                1 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                    reader)

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // For {"itemType":"a","extra":{},"id":"b"} the extra name and its object are
                    // skipped and reading continues with id.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // With both fields absent, the error names itemType, since it is checked first.
        return PlanningSelectableTargetDto(
            itemType = itemType ?: throw Util.missingProperty("itemType", "itemType", reader),
            id = id ?: throw Util.missingProperty("id", "id", reader),
        )
    }

    public override fun toJson(writer: JsonWriter, value_: PlanningSelectableTargetDto?): Unit {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("itemType")
        stringAdapter.toJson(writer, value_.itemType)
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.endObject()
    }
}
