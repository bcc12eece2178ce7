/*
 * Converts PersonalDevStreamResponseDto to and from JSON; each of its seven properties is nullable
 * and defaults to null. fromJson tracks the names it has seen as cleared bits in mask. It hands
 * body to Moshi's adapter for PersonalDevStreamBodyDto and the other fields to shared nullable
 * String and Int adapters. It builds the result with the primary constructor when all seven names
 * were present, and otherwise through the cached synthetic defaults constructor. toJson writes the
 * same seven names in declaration order.
 */
package com.example.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.io.IOException
import java.lang.reflect.Constructor

class PersonalDevStreamResponseDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<PersonalDevStreamResponseDto>() {
    /**
     * Each name's position matches both its case number in fromJson and the bit it clears in mask,
     * from 1 for body up to 64 for statusCode.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "body",
        "streamingUrl",
        "mediaType",
        "title",
        "durationSeconds",
        "status",
        "statusCode"
    )

    private val nullablePersonalDevStreamBodyDtoAdapter: JsonAdapter<PersonalDevStreamBodyDto?> =
        moshi.adapter(PersonalDevStreamBodyDto::class.java, emptySet(), "body")

    /**
     * One adapter instance is shared by streamingUrl, mediaType, title and status.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "streamingUrl")

    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "durationSeconds")

    /**
     * Caches the reflective lookup so it happens at most once per thread that wins the race to
     * store it.
     */
    @Volatile
    private var constructorRef: Constructor<PersonalDevStreamResponseDto>? = null

    override fun toString(): String {
        // 50 is the exact length: 21 characters for the prefix, 28 for the class name and 1 for
        // the closing parenthesis.
        return buildString(50) {
            append("GeneratedJsonAdapter(").append("PersonalDevStreamResponseDto").append(')')
        }
    }

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): PersonalDevStreamResponseDto {
        var mask = -1
        var body: PersonalDevStreamBodyDto? = null
        var streamingUrl: String? = null
        var mediaType: String? = null
        var title: String? = null
        var durationSeconds: Int? = null
        var status: String? = null
        var statusCode: Int? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // Unknown names are skipped together with their values. A name repeated in the object
            // overwrites the earlier value and clears the same bit again.
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    // None of the branches checks for null, so an explicit null is stored as null
                    // and still marks the field as seen.
                    body = nullablePersonalDevStreamBodyDtoAdapter.fromJson(reader)
                    mask = mask and 1.inv()
                }

                1 -> {
                    streamingUrl = nullableStringAdapter.fromJson(reader)
                    mask = mask and 2.inv()
                }

                2 -> {
                    mediaType = nullableStringAdapter.fromJson(reader)
                    mask = mask and 4.inv()
                }

                3 -> {
                    title = nullableStringAdapter.fromJson(reader)
                    mask = mask and 8.inv()
                }

                4 -> {
                    durationSeconds = nullableIntAdapter.fromJson(reader)
                    mask = mask and 16.inv()
                }

                5 -> {
                    status = nullableStringAdapter.fromJson(reader)
                    mask = mask and 32.inv()
                }

                6 -> {
                    statusCode = nullableIntAdapter.fromJson(reader)
                    mask = mask and 64.inv()
                }
            }
        }
        reader.endObject()

        // -128 means bits 0 to 6 are all clear. With only streamingUrl and status present, mask
        // goes from -1 to -3 to -35, so the defaults constructor is used. Because every default in
        // PersonalDevStreamResponseDto is null, the five missing fields end up null, just as
        // explicit nulls would.
        if (mask == -128) {
            return PersonalDevStreamResponseDto(
                body = body,
                streamingUrl = streamingUrl,
                mediaType = mediaType,
                title = title,
                durationSeconds = durationSeconds,
                status = status,
                statusCode = statusCode
            )
        } else {
            val localConstructor = this.constructorRef ?: PersonalDevStreamResponseDto::class.java.getDeclaredConstructor(
                PersonalDevStreamBodyDto::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                Int::class.javaObjectType,
                String::class.java,
                Int::class.javaObjectType,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }

            // mask tells the synthetic constructor which parameters to replace with their
            // defaults, and the trailing null fills its DEFAULT_CONSTRUCTOR_MARKER parameter.
            return localConstructor.newInstance(
                body,
                streamingUrl,
                mediaType,
                title,
                durationSeconds,
                status,
                statusCode,
                mask,
                null
            )
        }
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value_: PersonalDevStreamResponseDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every name is written even when its value is null. Whether that null is emitted or
        // dropped is left to the writer's null-serialization setting.
        writer.beginObject()
        writer.name("body")
        nullablePersonalDevStreamBodyDtoAdapter.toJson(writer, value_.body)
        writer.name("streamingUrl")
        nullableStringAdapter.toJson(writer, value_.streamingUrl)
        writer.name("mediaType")
        nullableStringAdapter.toJson(writer, value_.mediaType)
        writer.name("title")
        nullableStringAdapter.toJson(writer, value_.title)
        writer.name("durationSeconds")
        nullableIntAdapter.toJson(writer, value_.durationSeconds)
        writer.name("status")
        nullableStringAdapter.toJson(writer, value_.status)
        writer.name("statusCode")
        nullableIntAdapter.toJson(writer, value_.statusCode)
        writer.endObject()
    }
}
