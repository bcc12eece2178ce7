/*
 * Converts UpdateContentProgressRequestDto to and from a JSON object with the keys status and
 * consumedSeconds. Reading clears a mask bit for each key seen. It then builds the object directly
 * when both keys appeared, or otherwise through a cached reflective constructor that applies the
 * declared defaults. Writing always emits both keys.
 */
package com.example.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class UpdateContentProgressRequestDtoJsonAdapter(moshi: Moshi) :
    JsonAdapter<UpdateContentProgressRequestDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of("status",
            "consumedSeconds")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "status")

    /**
     * Int::class.javaObjectType requests the boxed Integer adapter, so consumedSeconds can hold
     * null.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "consumedSeconds")

    @Volatile
    private var constructorRef: Constructor<UpdateContentProgressRequestDto>? = null

    /**
     * Capacity 53 is the exact length of the label built here.
     */
    override fun toString(): String = buildString(53) {
            append("GeneratedJsonAdapter(").append("UpdateContentProgressRequestDto").append(')')
            }

    override fun fromJson(reader: JsonReader): UpdateContentProgressRequestDto {
        var status: String? = null
        var consumedSeconds: Int? = null
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 ->  {
                    // A JSON null status throws instead of defaulting to IN_PROGRESS.
                    status = stringAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("status", "status", reader)
                    mask = mask and (1.inv())
                }
                1 -> {
                    // There is no null check here: an explicit null is accepted and still clears
                    // bit 1, which gives the same result as leaving the key out.
                    consumedSeconds = nullableIntAdapter.fromJson(reader)
                    mask = mask and (2.inv())
                }
                else -> { }
            }
        }
        reader.endObject()
        // 0xfffffffc means bits 0 and 1 are both clear. For {"consumedSeconds":30} the mask is
        // 0xfffffffd, so the reflective branch passes status as null with bit 0 set, and the
        // constructor substitutes IN_PROGRESS.
        if (mask == 0xfffffffc.toInt()) {
            // All constructor parameters with defaults are present
            return UpdateContentProgressRequestDto(
                status = status!!,
                consumedSeconds = consumedSeconds
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor (lazily cached)
            val localConstructor: Constructor<UpdateContentProgressRequestDto> =
                this.constructorRef ?:
                    UpdateContentProgressRequestDto::class.java.getDeclaredConstructor(String::class.java,
                    Int::class.javaObjectType, Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it
            }
            // The looked-up signature is String, boxed Integer, int mask and the marker, so the
            // arguments must stay in that order.
            return localConstructor.newInstance(
                status,
                consumedSeconds,
                mask,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: UpdateContentProgressRequestDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("status")
        stringAdapter.toJson(writer, value_.status)
        writer.name("consumedSeconds")
        nullableIntAdapter.toJson(writer, value_.consumedSeconds)
        writer.endObject()
    }
}
