/*
 * Converts LatestInsightBodyDto to and from a JSON object whose status key holds rawStatus.
 * Reading stores each known value in a local and clears that property's bit in a mask. If every
 * key appeared, the public constructor runs; otherwise a cached reflective handle to the Kotlin
 * default-arguments constructor gets the mask, so absent properties take their defaults. Writing
 * emits all five keys in a fixed order through delegates fetched from Moshi once at construction.
 */
package com.example.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class LatestInsightBodyDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<LatestInsightBodyDto>() {
    /**
     * Filled on the first object that has a missing key; volatile so other threads see the stored
     * handle.
     */
    @Volatile
    private var constructorRef: Constructor<LatestInsightBodyDto>? = null

    /**
     * selectName returns a key's position in this list, so this order must match the branch
     * numbers in fromJson.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("status", "insight", "generatedAt", "daysSinceLastActivity",
            "message")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "rawStatus")

    /**
     * Nested values are decoded by Moshi's adapter for Any, so numbers arrive as Double.
     */
    private val nullableMapOfStringNullableAnyAdapter: JsonAdapter<Map<String, Any?>?> =
        moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java), emptySet(), "insight")

    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "daysSinceLastActivity")

    override fun fromJson(reader: JsonReader): LatestInsightBodyDto {
        var rawStatus: String? = null
        var insight: Map<String, Any?>? = null
        var generatedAt: String? = null
        var daysSinceLastActivity: Int? = null
        var message: String? = null
        // Each bit still set marks a property absent from the JSON.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    rawStatus = nullableStringAdapter.fromJson(reader)
                    // A key counts as present even when its value is null, and a repeated key
                    // overwrites the local.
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
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -32 is -1 with the five low bits cleared. For example, a body with only status and
        // message gives -1 & ~0x1 & ~0x10 = -18, so the default path runs.
        if (mask0 == -32) {
            return LatestInsightBodyDto(
                rawStatus = rawStatus,
                insight = insight,
                generatedAt = generatedAt,
                daysSinceLastActivity = daysSinceLastActivity,
                message = message,
            )
        }
        // Missing properties take their default values through the synthetic constructor.
        val localConstructor: Constructor<LatestInsightBodyDto> = this.constructorRef
            ?: LatestInsightBodyDto::class.java.getDeclaredConstructor(
                String::class.java,
                Map::class.java,
                String::class.java,
                Int::class.javaObjectType,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER,
            ).also { this.constructorRef = it }
        // The arguments are the five values, then the mask whose set bits pick defaults, then null
        // for the marker parameter.
        return localConstructor.newInstance(
            rawStatus,
            insight,
            generatedAt,
            daysSinceLastActivity,
            message,
            mask0,
            null,
        )
    }

    override fun toJson(writer: JsonWriter, value_: LatestInsightBodyDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("status")
        // Null values still get their key written; the writer's serializeNulls setting decides
        // whether they appear.
        nullableStringAdapter.toJson(writer, value_.rawStatus)
        writer.name("insight")
        nullableMapOfStringNullableAnyAdapter.toJson(writer, value_.insight)
        writer.name("generatedAt")
        nullableStringAdapter.toJson(writer, value_.generatedAt)
        writer.name("daysSinceLastActivity")
        nullableIntAdapter.toJson(writer, value_.daysSinceLastActivity)
        writer.name("message")
        nullableStringAdapter.toJson(writer, value_.message)
        writer.endObject()
    }

    /**
     * 42 is the exact length of the result: a 21-character prefix, a 20-character name and the
     * closing parenthesis.
     */
    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("LatestInsightBodyDto").append(')')
    }
}
