/*
 * Converts PeriodDetailResponseDto to and from a JSON object with the keys body, status and
 * statusCode, handing each value to a nested adapter taken from the Moshi instance at
 * construction. fromJson reads the keys in any order and records which ones appeared in a bitmask.
 * It then builds the object through the plain constructor when all three appeared, or through a
 * default-arguments constructor found by reflection when any is missing. That constructor is
 * cached in a volatile field shared across calls, and toJson writes the three keys in a fixed
 * order.
 */
package com.example.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PeriodDetailResponseDtoJsonAdapter(moshi: Moshi) : JsonAdapter<PeriodDetailResponseDto>() {
    /**
     * The order here fixes the indexes that selectName returns: body is 0, status is 1 and
     * statusCode is 2.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("body", "status", "statusCode")

    private val nullablePeriodAnalyticsDtoAdapter: JsonAdapter<PeriodAnalyticsDto?> =
        moshi.adapter(PeriodAnalyticsDto::class.java, emptySet(), "body")
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "status")
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "statusCode")

    @Volatile private var constructorRef: Constructor<PeriodDetailResponseDto>? = null
    override fun toString(): String = "GeneratedJsonAdapter(PeriodDetailResponseDto)"

    override fun fromJson(reader: JsonReader): PeriodDetailResponseDto {
        var body: PeriodAnalyticsDto? = null
        var status: String? = null
        var statusCode: Int? = null
        // Starts with every bit set; bits 0 to 2 are cleared as body, status and statusCode are
        // read. A key that is present with a null value still clears its bit.
        var allSet = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> { reader.skipName(); reader.skipValue() }
                0 -> { body = nullablePeriodAnalyticsDtoAdapter.fromJson(reader); allSet = allSet and 1.inv() }
                1 -> { status = nullableStringAdapter.fromJson(reader); allSet = allSet and 1.shl(1).inv() }
                2 -> { statusCode = nullableIntAdapter.fromJson(reader); allSet = allSet and 1.shl(2).inv() }
                else -> { }
            }
        }
        reader.endObject()
        // -8 is -1 with its low three bits cleared, so it means every key appeared. For example,
        // JSON with only "status" leaves -3, so bits 0 and 2 stay set and body and statusCode take
        // their declared defaults.
        return if (allSet == -8) {
            PeriodDetailResponseDto(body = body, status = status, statusCode = statusCode)
        } else {
            // Looked up once, then reused. The set bits of allSet tell the synthetic constructor
            // which parameters to replace with defaults, and the marker argument is passed as
            // null.
            val localConstructor = constructorRef ?: PeriodDetailResponseDto::class.java.getDeclaredConstructor(
                PeriodAnalyticsDto::class.java, String::class.java, Int::class.javaObjectType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { constructorRef = it }
            localConstructor.newInstance(body, status, statusCode, allSet, null)
        }
    }

    /**
     * Rejects a null value outright, so callers that may hold null must wrap this adapter with
     * nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: PeriodDetailResponseDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("body"); nullablePeriodAnalyticsDtoAdapter.toJson(writer, value_.body)
        writer.name("status"); nullableStringAdapter.toJson(writer, value_.status)
        writer.name("statusCode"); nullableIntAdapter.toJson(writer, value_.statusCode)
        writer.endObject()
    }
}
