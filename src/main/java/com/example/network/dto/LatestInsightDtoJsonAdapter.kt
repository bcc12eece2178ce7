/*
 * Converts LatestInsightDto to and from a JSON object with five insight keys at its root and an
 * optional nested body object, which is decoded by the adapter Moshi supplies for
 * LatestInsightBodyDto. Reading clears one mask bit per key seen. With all six keys present the
 * public constructor runs; otherwise a cached default-arguments constructor sets each absent
 * property to its declared null. Writing emits the six keys in a fixed order.
 */
package com.example.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class LatestInsightDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<LatestInsightDto>() {
    /**
     * Cached after the first object that is missing a key; volatile so other threads see the
     * stored handle.
     */
    @Volatile
    private var constructorRef: Constructor<LatestInsightDto>? = null

    /**
     * Positions here are the numbers selectName returns and the when branches below match on; body
     * is position 5 and mask bit 0x20.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("status", "insight", "generatedAt", "daysSinceLastActivity",
            "message", "body")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "rawStatus")

    private val nullableMapOfStringNullableAnyAdapter: JsonAdapter<Map<String, Any?>?> =
        moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java), emptySet(), "insight")

    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "daysSinceLastActivity")

    private val nullableLatestInsightBodyDtoAdapter: JsonAdapter<LatestInsightBodyDto?> =
        moshi.adapter(LatestInsightBodyDto::class.java, emptySet(), "body")

    override fun fromJson(reader: JsonReader): LatestInsightDto {
        // Starts with all bits set; a recognised key clears its bit even when its value is JSON
        // null.
        var mask0 = -1
        var rawStatus: String? = null
        var insight: Map<String, Any?>? = null
        var generatedAt: String? = null
        var daysSinceLastActivity: Int? = null
        var message: String? = null
        var body: LatestInsightBodyDto? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    rawStatus = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x1.inv()
                }
                1 -> {
                    insight = nullableMapOfStringNullableAnyAdapter.fromJson(reader)
                    mask0 = mask0 and 0x2.inv()
                }
                2 -> {
                    generatedAt = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x4.inv()
                }
                3 -> {
                    daysSinceLastActivity = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x8.inv()
                }
                4 -> {
                    message = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x10.inv()
                }
                5 -> {
                    body = nullableLatestInsightBodyDtoAdapter.fromJson(reader)
                    mask0 = mask0 and 0x20.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue discards the unknown key's whole value, nested objects and arrays
                    // included, which keeps the reader aligned for the next name.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -64 is -1 with the six low bits cleared. For example, a response with only body gives -1
        // & ~0x20 = -33, so bits 0 to 4 stay set and the first five properties take their null
        // defaults.
        if (mask0 == -64) {
            return LatestInsightDto(
                rawStatus = rawStatus,
                insight = insight,
                generatedAt = generatedAt,
                daysSinceLastActivity = daysSinceLastActivity,
                message = message,
                body = body,
            )
        }
        // Missing properties take their default values through the synthetic constructor.
        val localConstructor: Constructor<LatestInsightDto> = this.constructorRef
            ?: LatestInsightDto::class.java.getDeclaredConstructor(
                String::class.java,
                Map::class.java,
                String::class.java,
                Int::class.javaObjectType,
                String::class.java,
                LatestInsightBodyDto::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER,
            ).also { this.constructorRef = it }
        // The argument order must follow the reflected signature: six values, then the mask, then
        // null for the marker.
        return localConstructor.newInstance(
            rawStatus,
            insight,
            generatedAt,
            daysSinceLastActivity,
            message,
            body,
            mask0,
            null,
        )
    }

    override fun toJson(writer: JsonWriter, value_: LatestInsightDto?) {
        if (value_ == null) {
            // A null top-level value is rejected; wrapping the adapter with nullSafe() writes JSON
            // null instead.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("status")
        nullableStringAdapter.toJson(writer, value_.rawStatus)
        writer.name("insight")
        nullableMapOfStringNullableAnyAdapter.toJson(writer, value_.insight)
        writer.name("generatedAt")
        nullableStringAdapter.toJson(writer, value_.generatedAt)
        writer.name("daysSinceLastActivity")
        nullableIntAdapter.toJson(writer, value_.daysSinceLastActivity)
        writer.name("message")
        nullableStringAdapter.toJson(writer, value_.message)
        writer.name("body")
        // A non-null body is written as a nested object by its own adapter, after the root keys.
        nullableLatestInsightBodyDtoAdapter.toJson(writer, value_.body)
        writer.endObject()
    }

    /**
     * 38 is the exact length of the result: a 21-character prefix, a 16-character name and the
     * closing parenthesis.
     */
    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("LatestInsightDto").append(')')
    }
}
