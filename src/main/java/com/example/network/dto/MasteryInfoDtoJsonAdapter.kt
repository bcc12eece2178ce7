/*
 * Reads and writes MasteryInfoDto as a JSON object whose three keys are nullable doubles. fromJson
 * scans the object once, keeps each matched value in a local and records which keys it saw in a
 * bit mask. It then builds the DTO directly, or, if any key was absent, through a constructor
 * handle cached in constructorRef. toJson writes the three keys in a fixed order.
 */
package com.example.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class MasteryInfoDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<MasteryInfoDto>() {

    /**
     * The name order fixes the indexes that selectName returns: 0 is mastery, 1 is accuracy and 2
     * is speedSecondsPerQuestion.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("mastery", "accuracy", "speedSecondsPerQuestion")

    private val nullableDoubleAdapter: JsonAdapter<Double?> =
        moshi.adapter(
            Double::class.javaObjectType,
            emptySet(),
            "mastery"
        )

    @Volatile
    private var constructorRef: Constructor<MasteryInfoDto>? = null

    /**
     * Capacity 36 is the exact length of GeneratedJsonAdapter(MasteryInfoDto), which is 21 + 14 +
     * 1.
     */
    override fun toString(): String =
        buildString(36) {
            append("GeneratedJsonAdapter(")
            append("MasteryInfoDto")
            append(')')
        }

    override fun fromJson(reader: JsonReader): MasteryInfoDto {
        var mastery: Double? = null
        var accuracy: Double? = null
        var speedSecondsPerQuestion: Double? = null
        // Each cleared bit marks a field that was present in the JSON
        var mask = 0xffffffff.toInt()

        reader.beginObject()

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    mastery = nullableDoubleAdapter.fromJson(reader)
                    // Bit 0 is mastery, bit 1 is accuracy and bit 2 is speedSecondsPerQuestion. A
                    // key sent as JSON null still clears its bit, and a repeated key overwrites
                    // the earlier value.
                    mask = mask and 0xfffffffe.toInt()
                }
                1 -> {
                    accuracy = nullableDoubleAdapter.fromJson(reader)
                    mask = mask and 0xfffffffd.toInt()
                }
                2 -> {
                    speedSecondsPerQuestion = nullableDoubleAdapter.fromJson(reader)
                    mask = mask and 0xfffffffb.toInt()
                }
                -1 -> {
                    // selectName returns -1 without consuming the name, so both the name and its
                    // value must be skipped.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()

        // When all three bits are cleared the mask is 0xfffffff8. With only mastery and
        // speedSecondsPerQuestion present, the mask is 0xfffffffa, and the else branch runs with
        // bit 1 still set for accuracy.
        return if (mask == 0xfffffff8.toInt()) {
            MasteryInfoDto(
                mastery = mastery,
                accuracy = accuracy,
                speedSecondsPerQuestion = speedSecondsPerQuestion
            )
        } else {
            // Missing fields fall back to their defaults through the synthetic constructor
            val localConstructor: Constructor<MasteryInfoDto> =
                this.constructorRef ?: (MasteryInfoDto::class.java.getDeclaredConstructor(
                    Double::class.javaObjectType,
                    Double::class.javaObjectType,
                    Double::class.javaObjectType,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it })

            // Set bits in mask select the parameters that take their declared defaults, and the
            // final null fills the marker slot.
            localConstructor.newInstance(
                mastery,
                accuracy,
                speedSecondsPerQuestion,
                mask,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: MasteryInfoDto?) {
        if (value == null) {
            // A null DTO is rejected here; wrapping this adapter with nullSafe() handles null
            // instead.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()

        writer.name("mastery")
        nullableDoubleAdapter.toJson(writer, value.mastery)

        writer.name("accuracy")
        nullableDoubleAdapter.toJson(writer, value.accuracy)

        writer.name("speedSecondsPerQuestion")
        nullableDoubleAdapter.toJson(writer, value.speedSecondsPerQuestion)

        writer.endObject()
    }
}
