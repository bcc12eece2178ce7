/*
 * Converts PeriodListResponseDto to and from JSON, reading a list of PeriodAnalyticsDto under
 * "body" alongside "status" and "statusCode". fromJson walks the object's keys and delegates each
 * value to an adapter resolved from Moshi at construction. It tracks the keys it saw in a bitmask
 * and uses that mask to choose between the direct constructor and the cached default-arguments
 * constructor. toJson emits the same three keys in a fixed order.
 */
package com.example.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PeriodListResponseDtoJsonAdapter(moshi: Moshi) : JsonAdapter<PeriodListResponseDto>() {
    /**
     * The index selectName returns for each name follows this order and drives the when branches
     * below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("body", "status", "statusCode")

    /**
     * The parameterized List<PeriodAnalyticsDto> type lets Moshi supply a list adapter that uses
     * the element adapter for each entry.
     */
    private val nullableListOfPeriodAnalyticsDtoAdapter: JsonAdapter<List<PeriodAnalyticsDto>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, PeriodAnalyticsDto::class.java), emptySet(), "body")
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "status")
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "statusCode")

    @Volatile private var constructorRef: Constructor<PeriodListResponseDto>? = null
    override fun toString(): String = "GeneratedJsonAdapter(PeriodListResponseDto)"

    override fun fromJson(reader: JsonReader): PeriodListResponseDto {
        var body: List<PeriodAnalyticsDto>? = null
        var status: String? = null
        var statusCode: Int? = null
        // Each key read clears its own bit, 1 shl index, whether or not its value is null; unknown
        // keys leave the mask untouched.
        var allSet = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> { reader.skipName(); reader.skipValue() }
                0 -> { body = nullableListOfPeriodAnalyticsDtoAdapter.fromJson(reader); allSet = allSet and 1.inv() }
                1 -> { status = nullableStringAdapter.fromJson(reader); allSet = allSet and 1.shl(1).inv() }
                2 -> { statusCode = nullableIntAdapter.fromJson(reader); allSet = allSet and 1.shl(2).inv() }
                else -> { }
            }
        }
        reader.endObject()
        // All three keys seen leaves -8. With only "body" present the mask is -2, so status and
        // statusCode fall back to the null defaults declared on the DTO.
        return if (allSet == -8) {
            PeriodListResponseDto(body = body, status = status, statusCode = statusCode)
        } else {
            // The reflective lookup runs only while the cache is empty. The mask goes in as the
            // Int parameter, and the marker slot gets null.
            val localConstructor = constructorRef ?: PeriodListResponseDto::class.java.getDeclaredConstructor(
                List::class.java, String::class.java, Int::class.javaObjectType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { constructorRef = it }
            localConstructor.newInstance(body, status, statusCode, allSet, null)
        }
    }

    /**
     * Throws on null instead of writing a JSON null; nullSafe() wrapping handles that case.
     */
    override fun toJson(writer: JsonWriter, value_: PeriodListResponseDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("body"); nullableListOfPeriodAnalyticsDtoAdapter.toJson(writer, value_.body)
        writer.name("status"); nullableStringAdapter.toJson(writer, value_.status)
        writer.name("statusCode"); nullableIntAdapter.toJson(writer, value_.statusCode)
        writer.endObject()
    }
}
