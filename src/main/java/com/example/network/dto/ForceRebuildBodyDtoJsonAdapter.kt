/*
 * Reads and writes a ForceRebuildBodyDto as a JSON object with the keys enqueued and message.
 * fromJson accepts the keys in any order and records in a bitmask which ones it saw. If both keys
 * appeared, it calls the constructor directly. Otherwise it calls Kotlin's default-argument
 * constructor, which it looks up once by reflection and caches. toJson always writes both keys in
 * the same order.
 */
package com.example.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ForceRebuildBodyDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ForceRebuildBodyDto>() {
    /**
     * The position of each name here is the index selectName returns, so reordering this list
     * means reordering the when branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("enqueued", "message")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
        emptySet(), "enqueued")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "message")

    /**
     * Volatile so that a constructor cached by one thread is visible to other threads; concurrent
     * first calls may each look it up, which only repeats work.
     */
    @Volatile
    private var constructorRef: Constructor<ForceRebuildBodyDto>? = null

    override fun toString(): String = buildString(41) {
            append("GeneratedJsonAdapter(").append("ForceRebuildBodyDto").append(')')
        }

    override fun fromJson(reader: JsonReader): ForceRebuildBodyDto {
        var enqueued: Boolean? = null
        var message: String? = null
        // All bits set means every parameter takes its default. Each key that is read clears its
        // bit, even when its value is JSON null, so an explicit null replaces the default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped along with their values, so extra server fields do
                    // not cause an error.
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
            }
        }
        reader.endObject()
        // Reading both keys gives -1 and ~1 and ~2 = -4. If only message was present, the mask is
        // -3, so bit 0 stays set and enqueued takes its default.
        if (mask0 == -4){
            return ForceRebuildBodyDto(
                enqueued = enqueued,
                message = message,
            )
        }
        val localConstructor: Constructor<ForceRebuildBodyDto> = this.constructorRef ?:
            ForceRebuildBodyDto::class.java.getDeclaredConstructor(Boolean::class.javaObjectType,
            String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it
            }
        return localConstructor.newInstance(
            enqueued,
            message,
            mask0,
            null,
        )
    }

    override fun toJson(writer: JsonWriter, value_: ForceRebuildBodyDto?) {
        // A null value is rejected here and not written as JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("enqueued")
        nullableBooleanAdapter.toJson(writer, value_.enqueued)
        writer.name("message")
        nullableStringAdapter.toJson(writer, value_.message)
        writer.endObject()
    }
}
