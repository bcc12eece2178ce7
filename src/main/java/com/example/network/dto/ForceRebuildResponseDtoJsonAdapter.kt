/*
 * Reads and writes a ForceRebuildResponseDto as a JSON object with the keys enqueued, message and
 * body. body is handed to a nested adapter. fromJson clears one mask bit for each key it reads. A
 * complete mask leads to a direct constructor call. Any other mask is passed to the cached
 * default-argument constructor, which fills in the missing fields. toJson writes all three keys in
 * a fixed order.
 */
package com.example.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ForceRebuildResponseDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ForceRebuildResponseDto>() {
    /**
     * The indices 0, 1 and 2 here must match the when branches and the mask bits 1, 2 and 4.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("enqueued", "message", "body")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
        emptySet(), "enqueued")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "message")

    /**
     * The nested body object is read and written by whatever adapter Moshi resolves for
     * ForceRebuildBodyDto.
     */
    private val nullableForceRebuildBodyDtoAdapter: JsonAdapter<ForceRebuildBodyDto?> =
        moshi.adapter(ForceRebuildBodyDto::class.java, emptySet(), "body")

    /**
     * Caches the reflective constructor lookup across calls; Volatile makes the cached value
     * visible to other threads.
     */
    @Volatile
    private var constructorRef: Constructor<ForceRebuildResponseDto>? = null

    override fun toString(): String = buildString(45) {
            append("GeneratedJsonAdapter(").append("ForceRebuildResponseDto").append(')')
        }

    override fun fromJson(reader: JsonReader): ForceRebuildResponseDto {
        var enqueued: Boolean? = null
        var message: String? = null
        var body: ForceRebuildBodyDto? = null
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped along with their values. A repeated key overwrites
                    // the earlier value.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    enqueued = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and (1).inv()
                }
                1 -> {
                    message = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (2).inv()
                }
                2 -> {
                    body = nullableForceRebuildBodyDtoAdapter.fromJson(reader)
                    mask0 = mask0 and (4).inv()
                }
            }
        }
        reader.endObject()
        // All three keys read gives -1 and ~1 and ~2 and ~4 = -8. If only body was present, the
        // mask is -5, so bits 0 and 1 stay set and enqueued and message take their defaults.
        if (mask0 == -8){
            return ForceRebuildResponseDto(
                enqueued = enqueued,
                message = message,
                body = body,
            )
        }
        // The parameter list must match the data class constructor followed by the int mask and
        // the marker, or the lookup throws.
        val localConstructor: Constructor<ForceRebuildResponseDto> = this.constructorRef ?:
            ForceRebuildResponseDto::class.java.getDeclaredConstructor(Boolean::class.javaObjectType,
            String::class.java, ForceRebuildBodyDto::class.java, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it
            }
        return localConstructor.newInstance(
            enqueued,
            message,
            body,
            mask0,
            null,
        )
    }

    override fun toJson(writer: JsonWriter, value_: ForceRebuildResponseDto?) {
        // A null value is rejected here and not written as JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("enqueued")
        nullableBooleanAdapter.toJson(writer, value_.enqueued)
        writer.name("message")
        nullableStringAdapter.toJson(writer, value_.message)
        writer.name("body")
        nullableForceRebuildBodyDtoAdapter.toJson(writer, value_.body)
        writer.endObject()
    }
}
