/*
 * Converts ReportQuestionRequestDto to and from a JSON object with the keys reason, contextType
 * and questionText. fromJson matches each key by its index in options, decodes it with one of two
 * String adapters, and clears one mask bit for each optional key it reads. The mask then chooses
 * between the plain constructor and a reflective one that lets the class fill in defaults. That
 * reflective constructor is looked up once and kept in constructorRef.
 */
package com.example.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ReportQuestionRequestDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ReportQuestionRequestDto>() {
    /**
     * Indices here must match the when branches in fromJson: 0 is reason, 1 contextType, 2
     * questionText.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("reason", "contextType",
        "questionText")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "reason")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "contextType")

    /**
     * Filled by the first read that lacks an optional key; concurrent first reads may each do the
     * lookup, and the last one stored is kept.
     */
    @Volatile
    private var constructorRef: Constructor<ReportQuestionRequestDto>? = null

    override fun fromJson(reader: JsonReader): ReportQuestionRequestDto {
        var reason: String? = null
        var contextType: String? = null
        var questionText: String? = null
        // Bits still set in the mask mark parameters that take their default value.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for reason throws here; an absent reason is only caught
                // after the loop.
                0 -> reason = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("reason", "reason", reader)
                1 -> {
                    contextType = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 1).inv()
                }
                2 -> {
                    questionText = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 2).inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -7 is -1 with bits 1 and 2 cleared, so both optional keys were seen; bit 0 is never
        // cleared because reason has no default.
        if (mask0 == -7) {
            return ReportQuestionRequestDto(
                reason ?: throw Util.missingProperty("reason", "reason", reader),
                contextType,
                questionText
            )
        } else {
            // Example: a body with only reason and contextType leaves mask0 = -3, so the set bit 2
            // tells the synthetic constructor to use questionText's default; the trailing null
            // fills the marker parameter.
            val localConstructor: Constructor<ReportQuestionRequestDto> = this.constructorRef
                ?: ReportQuestionRequestDto::class.java.getDeclaredConstructor(String::class.java,
                    String::class.java, String::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            return localConstructor.newInstance(
                reason ?: throw Util.missingProperty("reason", "reason", reader),
                contextType,
                questionText,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: ReportQuestionRequestDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("reason")
        stringAdapter.toJson(writer, value_.reason)
        writer.name("contextType")
        // Whether a null contextType is written as null or dropped follows the writer's
        // serializeNulls setting.
        nullableStringAdapter.toJson(writer, value_.contextType)
        writer.name("questionText")
        nullableStringAdapter.toJson(writer, value_.questionText)
        writer.endObject()
    }

    /**
     * Capacity 46 is the exact length: 21 for the prefix, 24 for the class name, 1 for the
     * parenthesis.
     */
    override fun toString(): String = buildString(46) {
        append("GeneratedJsonAdapter(").append("ReportQuestionRequestDto").append(')')
    }
}
