/*
 * Reads and writes PersonalDevProgressResponseDto with Moshi, using the same scheme as the like
 * adapter. A two-bit presence mask chooses between the plain constructor and a cached defaults
 * constructor, and unknown keys are skipped.
 */
package com.example.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PersonalDevProgressResponseDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PersonalDevProgressResponseDto>() {
    /**
     * Index 0 is status and index 1 is statusCode, matching the when branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("status", "statusCode")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "status")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "statusCode")

    @Volatile
    private var constructorRef: Constructor<PersonalDevProgressResponseDto>? = null

    override fun toString(): String = buildString(52) {
            append("GeneratedJsonAdapter(").append("PersonalDevProgressResponseDto").append(')') }

    override fun fromJson(reader: JsonReader): PersonalDevProgressResponseDto {
        var status: String? = null
        var statusCode: Int? = null
        // Starts as all ones; reading status clears bit 0 and reading statusCode clears bit 1.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    status = nullableStringAdapter.fromJson(reader)
                    mask = mask and (1.inv())
                }
                1 -> {
                    statusCode = nullableIntAdapter.fromJson(reader)
                    mask = mask and (2.inv())
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // When both keys are seen, the mask is 0xfffffffc. Example: a body with only statusCode
        // gives 0xfffffffe, which falls through to the defaults constructor with status left at
        // its default.
        if (mask == 0xfffffffc.toInt()) {
            return PersonalDevProgressResponseDto(
                status = status,
                statusCode = statusCode,
            )
        }
        // The parameter list mirrors the two properties plus the int mask and marker that the
        // defaults constructor takes, and the result is cached after the first lookup.
        val localConstructor: Constructor<PersonalDevProgressResponseDto> =
            this.constructorRef ?: PersonalDevProgressResponseDto::class.java.getDeclaredConstructor(
                String::class.java, Int::class.javaObjectType, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    this.constructorRef = it }
        return localConstructor.newInstance(
            status,
            statusCode,
            mask,
            null
        )
    }

    /**
     * Writes status and then statusCode. Null values go to the writer as JSON nulls, and a null
     * DTO throws unless the adapter is wrapped with nullSafe.
     */
    override fun toJson(writer: JsonWriter, value_: PersonalDevProgressResponseDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("status")
        nullableStringAdapter.toJson(writer, value_.status)
        writer.name("statusCode")
        nullableIntAdapter.toJson(writer, value_.statusCode)
        writer.endObject()
    }
}
