/*
 * Maps MetricDeltaDto to and from a JSON object with four nullable double keys: current, previous,
 * delta and deltaPercent. fromJson reads the object in one pass, remembers each value and clears
 * one mask bit for each key it finds. If all four keys were present it uses the plain constructor;
 * otherwise it uses the default-arguments constructor, found by reflection on first need and
 * stored in constructorRef. toJson emits the four keys in declaration order.
 */
package com.example.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class MetricDeltaDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<MetricDeltaDto>() {

    /**
     * The indexes 0 to 3 returned by selectName follow this name order.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("current", "previous", "delta", "deltaPercent")

    private val nullableDoubleAdapter: JsonAdapter<Double?> =
        moshi.adapter(
            Double::class.javaObjectType,
            emptySet(),
            "current"
        )

    /**
     * This field is volatile so that a handle stored by one thread is seen by others. Two threads
     * racing may each look the constructor up, and either result serves.
     */
    @Volatile
    private var constructorRef: Constructor<MetricDeltaDto>? = null

    override fun toString(): String =
        buildString(36) {
            append("GeneratedJsonAdapter(")
            append("MetricDeltaDto")
            append(')')
        }

    override fun fromJson(reader: JsonReader): MetricDeltaDto {
        var current: Double? = null
        var previous: Double? = null
        var delta: Double? = null
        var deltaPercent: Double? = null
        // The mask starts with every bit set. Bits 0 to 3 are cleared for current, previous, delta
        // and deltaPercent as each key appears.
        var mask = 0xffffffff.toInt()

        reader.beginObject()

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    current = nullableDoubleAdapter.fromJson(reader)
                    mask = mask and 0xfffffffe.toInt()
                }
                1 -> {
                    previous = nullableDoubleAdapter.fromJson(reader)
                    mask = mask and 0xfffffffd.toInt()
                }
                2 -> {
                    delta = nullableDoubleAdapter.fromJson(reader)
                    mask = mask and 0xfffffffb.toInt()
                }
                3 -> {
                    deltaPercent = nullableDoubleAdapter.fromJson(reader)
                    mask = mask and 0xfffffff7.toInt()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()

        // 0xfffffff0 means the low four bits are all cleared. If only current and delta arrive,
        // the mask is 0xfffffffa, bits 1 and 3 stay set, and previous and deltaPercent take their
        // defaults of null.
        return if (mask == 0xfffffff0.toInt()) {
            MetricDeltaDto(
                current = current,
                previous = previous,
                delta = delta,
                deltaPercent = deltaPercent
            )
        } else {
            val localConstructor: Constructor<MetricDeltaDto> =
                this.constructorRef ?: (MetricDeltaDto::class.java.getDeclaredConstructor(
                    Double::class.javaObjectType,
                    Double::class.javaObjectType,
                    Double::class.javaObjectType,
                    Double::class.javaObjectType,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it })

            // The arguments follow the lookup signature: the four values, then the mask, then null
            // for the marker.
            localConstructor.newInstance(
                current,
                previous,
                delta,
                deltaPercent,
                mask,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: MetricDeltaDto?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()

        writer.name("current")
        nullableDoubleAdapter.toJson(writer, value.current)

        writer.name("previous")
        nullableDoubleAdapter.toJson(writer, value.previous)

        writer.name("delta")
        nullableDoubleAdapter.toJson(writer, value.delta)

        writer.name("deltaPercent")
        nullableDoubleAdapter.toJson(writer, value.deltaPercent)

        writer.endObject()
    }
}
