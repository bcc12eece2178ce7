/*
 * Converts ReportQuestionResponseDto to and from a JSON object with four optional string keys, all
 * read and written by one nullable String adapter. fromJson clears one mask bit per key it reads.
 * It then builds the object directly when all four were seen, and otherwise goes through a cached
 * reflective constructor that applies the class defaults. Unknown keys are skipped.
 */
package com.example.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ReportQuestionResponseDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ReportQuestionResponseDto>() {
    /**
     * The order gives each key its when index in fromJson: id 0, questionId 1, status 2, message
     * 3.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "questionId", "status",
        "message")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "id")

    /**
     * Set lazily by the first read that misses a key and reused after that.
     */
    @Volatile
    private var constructorRef: Constructor<ReportQuestionResponseDto>? = null

    override fun fromJson(reader: JsonReader): ReportQuestionResponseDto {
        var id: String? = null
        var questionId: String? = null
        var status: String? = null
        var message: String? = null
        // Bits still set in the mask mark parameters that take their default value.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null is stored as null, the same value the default gives, but the bit
                    // is still cleared.
                    id = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 0).inv()
                }
                1 -> {
                    questionId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 1).inv()
                }
                2 -> {
                    status = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 2).inv()
                }
                3 -> {
                    message = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 3).inv()
                }
                -1 -> {
                    // An unknown key is dropped with its whole value, including any nested object
                    // or array.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -16 is -1 with the low four bits cleared, meaning every key appeared.
        if (mask0 == -16) {
            return ReportQuestionResponseDto(id, questionId, status, message)
        } else {
            val localConstructor: Constructor<ReportQuestionResponseDto> = this.constructorRef
                ?: ReportQuestionResponseDto::class.java.getDeclaredConstructor(String::class.java,
                    String::class.java, String::class.java, String::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                    .also { this.constructorRef = it }
            // Example: a body with only id and status gives mask0 = -1 & ~1 & ~4 = -6, so
            // questionId and message take their defaults; the final null fills the marker slot.
            return localConstructor.newInstance(
                id,
                questionId,
                status,
                message,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: ReportQuestionResponseDto?) {
        if (value_ == null) {
            // This adapter rejects a null value itself, so a caller that may pass null needs the
            // nullSafe wrapper.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        nullableStringAdapter.toJson(writer, value_.id)
        writer.name("questionId")
        nullableStringAdapter.toJson(writer, value_.questionId)
        writer.name("status")
        nullableStringAdapter.toJson(writer, value_.status)
        writer.name("message")
        nullableStringAdapter.toJson(writer, value_.message)
        writer.endObject()
    }

    /**
     * Capacity 47 is the exact length: 21 for the prefix, 25 for the class name, 1 for the
     * parenthesis.
     */
    override fun toString(): String = buildString(47) {
        append("GeneratedJsonAdapter(").append("ReportQuestionResponseDto").append(')')
    }
}
