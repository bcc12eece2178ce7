/*
 * Converts JSON objects with the keys body, data, status and statusCode to and from
 * PersonalDevContentDetailResponseDto through Moshi. The constructor resolves one child adapter
 * per value type, and body and data share one adapter. fromJson accepts keys in any order and
 * records the ones it sees in a bit mask. That mask decides between the direct constructor and a
 * reflective defaults constructor, which is cached across calls.
 */
package com.example.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PersonalDevContentDetailResponseDtoJsonAdapter(moshi: Moshi) : JsonAdapter<PersonalDevContentDetailResponseDto>() {

    /**
     * The index order is what selectName returns in fromJson: body is 0, data 1, status 2 and
     * statusCode 3, while any other key yields -1.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("body", "data", "status", "statusCode")

    private val personalDevContentDtoAdapter: JsonAdapter<PersonalDevContentDto?> =
        moshi.adapter(PersonalDevContentDto::class.java, emptySet(), "body")

    private val stringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "status")

    /**
     * The boxed Integer type lets this adapter read and write null, matching the nullable
     * statusCode.
     */
    private val intAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "statusCode")

    /**
     * Holds the defaults constructor found by reflection, and Volatile publishes it to other
     * threads; concurrent first lookups only store equivalent constructors.
     */
    @Volatile
    private var constructorRef: Constructor<PersonalDevContentDetailResponseDto>? = null

    override fun toString(): String =
        "GeneratedJsonAdapter(PersonalDevContentDetailResponseDto)"

    override fun fromJson(reader: JsonReader): PersonalDevContentDetailResponseDto {
        reader.beginObject()

        var body: PersonalDevContentDto? = null
        var data: PersonalDevContentDto? = null
        var status: String? = null
        var statusCode: Int? = null
        // Each cleared bit marks a property that was present in the JSON.
        var mask: Int = -1

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    body = personalDevContentDtoAdapter.fromJson(reader)
                    // Clearing bit 0 marks body as present even when its JSON value was null,
                    // because only the key's presence counts.
                    mask = mask and 1.inv()
                }
                1 -> {
                    data = personalDevContentDtoAdapter.fromJson(reader)
                    mask = mask and 2.inv()
                }
                2 -> {
                    status = stringAdapter.fromJson(reader)
                    mask = mask and 4.inv()
                }
                3 -> {
                    statusCode = intAdapter.fromJson(reader)
                    mask = mask and 8.inv()
                }
                -1 -> {
                    // Unknown keys are skipped together with their values, so extra fields in a
                    // response do not make parsing fail.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()

        // With all four bits cleared, -1 keeps only its low four bits at zero, which is -16; body
        // and status alone give -1 and ~1 and ~4 = -6, which takes the defaults path.
        if (mask == -16) {
            return PersonalDevContentDetailResponseDto(
                body = body,
                data = data,
                status = status,
                statusCode = statusCode
            )
        } else {
            // Missing properties: use the synthetic defaults constructor so their default values apply.
            val localConstructor =
                constructorRef ?: PersonalDevContentDetailResponseDto::class.java.getDeclaredConstructor(
                    PersonalDevContentDto::class.java,
                    PersonalDevContentDto::class.java,
                    String::class.java,
                    Int::class.javaObjectType,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also {
                    constructorRef = it
                }

            // The mask is passed as the defaults bit set, so each bit still set makes that
            // parameter take its declared default instead of the null passed; the trailing null
            // fills the marker parameter.
            val instance: PersonalDevContentDetailResponseDto = localConstructor.newInstance(
                body,
                data,
                status,
                statusCode,
                mask,
                null
            )
            return instance
        }
    }

    override fun toJson(writer: JsonWriter, value_: PersonalDevContentDetailResponseDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("body")
        personalDevContentDtoAdapter.toJson(writer, value_.body)
        writer.name("data")
        personalDevContentDtoAdapter.toJson(writer, value_.data)
        writer.name("status")
        stringAdapter.toJson(writer, value_.status)
        writer.name("statusCode")
        intAdapter.toJson(writer, value_.statusCode)
        writer.endObject()
    }
}
