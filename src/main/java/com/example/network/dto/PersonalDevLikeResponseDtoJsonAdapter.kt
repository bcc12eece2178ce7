/*
 * Converts PersonalDevLikeResponseDto to and from JSON with Moshi. fromJson walks the object once,
 * sends each known key through a per-type delegate adapter, and records in a bitmask which keys
 * appeared. If all five appeared, the primary constructor is called directly. Otherwise a
 * reflectively found defaults constructor gets the mask, so Kotlin fills in absent parameters with
 * their declared defaults, and that constructor is cached across calls.
 */
package com.example.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PersonalDevLikeResponseDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PersonalDevLikeResponseDto>() {
    /**
     * The key order here fixes the indices that selectName returns, which the when branches below
     * match.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("body", "likeCount",
        "isLiked", "status", "statusCode")

    private val nullablePersonalDevLikeBodyDtoAdapter:
            JsonAdapter<PersonalDevLikeBodyDto?> = moshi.adapter(PersonalDevLikeBodyDto::class.java,
        emptySet(), "body")

    /**
     * Reused for both likeCount and statusCode.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "likeCount")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "isLiked")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "status")

    /**
     * Looked up on the first partial object and then reused; if two threads race, each stores an
     * equivalent lookup, so either write serves.
     */
    @Volatile
    private var constructorRef: Constructor<PersonalDevLikeResponseDto>? = null

    override fun toString(): String = buildString(48) {
            append("GeneratedJsonAdapter(").append("PersonalDevLikeResponseDto").append(')') }

    override fun fromJson(reader: JsonReader): PersonalDevLikeResponseDto {
        var body: PersonalDevLikeBodyDto? = null
        var likeCount: Int? = null
        var isLiked: Boolean? = null
        var status: String? = null
        var statusCode: Int? = null
        // All bits start set, and bit n is cleared when key n is read, even if its value is JSON
        // null.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    body = nullablePersonalDevLikeBodyDtoAdapter.fromJson(reader)
                    mask = mask and (1.inv())
                }
                1 -> {
                    likeCount = nullableIntAdapter.fromJson(reader)
                    mask = mask and (2.inv())
                }
                2 -> {
                    isLiked = nullableBooleanAdapter.fromJson(reader)
                    mask = mask and (4.inv())
                }
                3 -> {
                    status = nullableStringAdapter.fromJson(reader)
                    mask = mask and (8.inv())
                }
                4 -> {
                    statusCode = nullableIntAdapter.fromJson(reader)
                    mask = mask and (16.inv())
                }
                -1 -> {
                    // Unrecognized keys are consumed and dropped, so extra fields in the response
                    // do not stop parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xffffffe0 is -1 with bits 0 through 4 cleared, meaning every one of the five keys was
        // present.
        if (mask == 0xffffffe0.toInt()) {
            return PersonalDevLikeResponseDto(
                body = body,
                likeCount = likeCount,
                isLiked = isLiked,
                status = status,
                statusCode = statusCode,
            )
        }
        // Example: if only likeCount is present, the mask is 0xfffffffd, so this path runs and
        // body, isLiked, status and statusCode take their defaults.
        val localConstructor: Constructor<PersonalDevLikeResponseDto> =
            this.constructorRef ?: PersonalDevLikeResponseDto::class.java.getDeclaredConstructor(
                PersonalDevLikeBodyDto::class.java, Int::class.javaObjectType,
                Boolean::class.javaObjectType, String::class.java, Int::class.javaObjectType,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    this.constructorRef = it }
        // The trailing arguments are the mask, which tells the constructor which parameters use
        // defaults, and null for the marker slot.
        return localConstructor.newInstance(
            body,
            likeCount,
            isLiked,
            status,
            statusCode,
            mask,
            null
        )
    }

    /**
     * A null DTO must be handled by a nullSafe wrapper; null properties are passed on as JSON
     * nulls, which the writer's serializeNulls setting may drop.
     */
    override fun toJson(writer: JsonWriter, value_: PersonalDevLikeResponseDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("body")
        nullablePersonalDevLikeBodyDtoAdapter.toJson(writer, value_.body)
        writer.name("likeCount")
        nullableIntAdapter.toJson(writer, value_.likeCount)
        writer.name("isLiked")
        nullableBooleanAdapter.toJson(writer, value_.isLiked)
        writer.name("status")
        nullableStringAdapter.toJson(writer, value_.status)
        writer.name("statusCode")
        nullableIntAdapter.toJson(writer, value_.statusCode)
        writer.endObject()
    }
}
