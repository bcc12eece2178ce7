/*
 * Converts PlanningRecommendationSignalDto to and from a JSON object of two strings and four
 * doubles. fromJson buffers each matched value in a nullable local and builds the DTO only after
 * the object closes. toJson writes all six fields back through the same String and Double adapters
 * taken from Moshi at construction.
 */
package com.example.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PlanningRecommendationSignalDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<PlanningRecommendationSignalDto>() {
    /**
     * The order sets the indices selectName returns, key at 0 through source at 5, which must
     * match the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("key", "normalizedValue", "weight",
        "contribution", "confidence", "source")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "key")

    /**
     * One Double adapter serves all four numeric fields, since none carries a qualifier
     * annotation.
     */
    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java, emptySet(),
        "normalizedValue")

    /**
     * Capacity 53 is the exact label length: 21 prefix characters, 31 for the class name and one
     * parenthesis.
     */
    public override fun toString(): String = buildString(53) {
        append("GeneratedJsonAdapter(").append("PlanningRecommendationSignalDto").append(')')
    }

    public override fun fromJson(reader: JsonReader): PlanningRecommendationSignalDto {
        var key: String? = null
        var normalizedValue: Double? = null
        var weight: Double? = null
        var contribution: Double? = null
        var confidence: Double? = null
        var source: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // If the value adapter yields null, as for an explicit JSON null, this throws at
                // once; a repeated name simply overwrites the earlier value.
                0 -> key = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("key", "key",
                    reader)

                1 -> normalizedValue = doubleAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("normalizedValue", "normalizedValue", reader)

                2 -> weight = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("weight",
                    "weight", reader)

                3 -> contribution = doubleAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("contribution", "contribution", reader)

                4 -> confidence = doubleAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("confidence", "confidence", reader)

                5 -> source = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("source",
                    "source", reader)

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Both calls are needed: skipName drops the unmatched name and skipValue drops
                    // its whole value, nested content included.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Every field is required, and absent ones are checked in declaration order, so with key
        // and source both missing the error names key.
        return PlanningRecommendationSignalDto(
            key = key ?: throw Util.missingProperty("key", "key", reader),
            normalizedValue = normalizedValue ?: throw Util.missingProperty("normalizedValue",
                "normalizedValue", reader),
            weight = weight ?: throw Util.missingProperty("weight", "weight", reader),
            contribution = contribution ?: throw Util.missingProperty("contribution",
                "contribution", reader),
            confidence = confidence ?: throw Util.missingProperty("confidence", "confidence",
                reader),
            source = source ?: throw Util.missingProperty("source", "source", reader),
        )
    }

    public override fun toJson(writer: JsonWriter, value_: PlanningRecommendationSignalDto?):
            Unit {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Fields are always written in this fixed order, whatever order they had when read.
        writer.beginObject()
        writer.name("key")
        stringAdapter.toJson(writer, value_.key)
        writer.name("normalizedValue")
        doubleAdapter.toJson(writer, value_.normalizedValue)
        writer.name("weight")
        doubleAdapter.toJson(writer, value_.weight)
        writer.name("contribution")
        doubleAdapter.toJson(writer, value_.contribution)
        writer.name("confidence")
        doubleAdapter.toJson(writer, value_.confidence)
        writer.name("source")
        stringAdapter.toJson(writer, value_.source)
        writer.endObject()
    }
}
