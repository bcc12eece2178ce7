/*
 * Reads and writes SubmitQuestionAttemptRequestDto as JSON with Moshi. fromJson scans the object
 * once, routing each known key to a type adapter and clearing a mask bit for every defaulted
 * property it sees. If all four defaulted keys appeared, it calls the primary constructor.
 * Otherwise it uses the Kotlin defaults constructor, looked up reflectively once and cached in
 * constructorRef. toJson writes all five properties in declaration order.
 */
package com.example.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * A [JsonAdapter] for [SubmitQuestionAttemptRequestDto].
 *
 */
public class SubmitQuestionAttemptRequestDtoJsonAdapter(moshi: Moshi) :
    JsonAdapter<SubmitQuestionAttemptRequestDto>() {
    /**
     * Key order fixes the indices 0 to 4 returned by selectName, so it must match the when
     * branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("clientAttemptId", "mode",
        "contextType", "selectedOptionId", "durationMs")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "clientAttemptId")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "selectedOptionId")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
        emptySet(), "durationMs")

    /**
     * Written on first use of the defaults constructor; a race between threads only repeats the
     * same lookup.
     */
    @Volatile
    private var constructorRef: Constructor<SubmitQuestionAttemptRequestDto>? = null

    public override fun toString(): String = buildString(53) {
            append("GeneratedJsonAdapter(").append("SubmitQuestionAttemptRequestDto").append(')') }

    public override fun fromJson(reader: JsonReader): SubmitQuestionAttemptRequestDto {
        var clientAttemptId: String? = null
        var mode: String? = null
        var contextType: String? = null
        var selectedOptionId: String? = null
        // Starts at 0L, not null, because it is passed to the primitive long parameter of the
        // defaults constructor even when durationMs is absent.
        var durationMs: Long? = 0L
        // All bits set means use every default; the branches clear 0x2 for mode, 0x4 for
        // contextType, 0x8 for selectedOptionId and 0x10 for durationMs.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> clientAttemptId = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("clientAttemptId", "clientAttemptId", reader)
                1 -> {
                    mode = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("mode", "mode",
                            reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    contextType = stringAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("contextType", "contextType", reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    selectedOptionId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    durationMs = longAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("durationMs", "durationMs", reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                -1 -> {
                    // Unknown name, skip.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // This is -1 with bits 0x2 to 0x10 cleared, meaning all four defaulted keys were read; a
        // repeated key overwrites the value without altering the mask.
        if (mask0 == 0xffffffe1.toInt()) {
            return SubmitQuestionAttemptRequestDto(
                clientAttemptId = clientAttemptId ?: throw
                        Util.missingProperty("clientAttemptId", "clientAttemptId", reader),
                mode = mode!!,
                contextType = contextType!!,
                selectedOptionId = selectedOptionId,
                durationMs = durationMs!!
            )
        } else {
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<SubmitQuestionAttemptRequestDto> =
                this.constructorRef ?: SubmitQuestionAttemptRequestDto::class.java.getDeclaredConstructor(String::class.java, String::class.java, String::class.java, String::class.java, Long::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // A set bit makes the constructor use the declared default and ignore the passed
            // value. Example: JSON with only clientAttemptId keeps mask -1, giving mode TIMED,
            // contextType PRACTICE, selectedOptionId null and durationMs 60000.
            return localConstructor.newInstance(clientAttemptId ?: throw
                    Util.missingProperty("clientAttemptId", "clientAttemptId", reader), mode,
                    contextType, selectedOptionId, durationMs, mask0,
                    /* DefaultConstructorMarker */ null)
        }
    }

    public override fun toJson(writer: JsonWriter, value_: SubmitQuestionAttemptRequestDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("clientAttemptId")
        stringAdapter.toJson(writer, value_.clientAttemptId)
        writer.name("mode")
        stringAdapter.toJson(writer, value_.mode)
        writer.name("contextType")
        stringAdapter.toJson(writer, value_.contextType)
        writer.name("selectedOptionId")
        // A null selectedOptionId goes to the writer, which omits the key unless serializeNulls is
        // enabled.
        nullableStringAdapter.toJson(writer, value_.selectedOptionId)
        writer.name("durationMs")
        longAdapter.toJson(writer, value_.durationMs)
        writer.endObject()
    }
}
