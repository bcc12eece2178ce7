/*
 * Converts PeriodComparisonDto to and from JSON. fromJson reads keys in any order, decoding the
 * three delta keys with one shared MetricDeltaDto adapter and previousPeriodId with a String
 * adapter. It tracks the keys it has seen in a bitmask, which decides between the direct
 * constructor and a cached reflective default-argument one. toJson writes the four keys back in a
 * fixed order through the same adapters.
 */
package com.example.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PeriodComparisonDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PeriodComparisonDto>() {
    /**
     * Positions in this list map to the when branches and to the mask bits: index n clears bit 1
     * shl n.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("studyMinutes", "accuracy",
            "planAdherence", "previousPeriodId")

    /**
     * Shared by studyMinutes, accuracy and planAdherence, since all three are MetricDeltaDto; the
     * label only names the field in error messages.
     */
    private val nullableMetricDeltaDtoAdapter: JsonAdapter<MetricDeltaDto?> =
            moshi.adapter(MetricDeltaDto::class.java, emptySet(), "studyMinutes")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "previousPeriodId")

    @Volatile
    private var constructorRef: Constructor<PeriodComparisonDto>? = null

    override fun toString(): String = buildString(41) {
            append("GeneratedJsonAdapter(").append("PeriodComparisonDto").append(')') }

    override fun fromJson(reader: JsonReader): PeriodComparisonDto {
        var studyMinutes: MetricDeltaDto? = null
        var accuracy: MetricDeltaDto? = null
        var planAdherence: MetricDeltaDto? = null
        var previousPeriodId: String? = null
        // Starts with every bit set; a cleared low bit means that key was read, even if its value
        // was null.
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unrecognised keys are skipped together with their values.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    studyMinutes = nullableMetricDeltaDtoAdapter.fromJson(reader)
                    mask = mask and (1.inv())
                }
                1 -> {
                    accuracy = nullableMetricDeltaDtoAdapter.fromJson(reader)
                    mask = mask and (2.inv())
                }
                2 -> {
                    planAdherence = nullableMetricDeltaDtoAdapter.fromJson(reader)
                    mask = mask and (4.inv())
                }
                3 -> {
                    previousPeriodId = nullableStringAdapter.fromJson(reader)
                    mask = mask and (8.inv())
                }
                else -> {
                }
            }
        }
        reader.endObject()
        // 0xfffffff0 has bits 0 to 3 cleared, meaning all four keys were present.
        if (mask == 0xfffffff0.toInt()) {
            return PeriodComparisonDto(
                studyMinutes = studyMinutes,
                accuracy = accuracy,
                planAdherence = planAdherence,
                previousPeriodId = previousPeriodId
            )
        } else {
            // The constructor is cached after the first partially filled object. Its Int and
            // marker parameters pick the default-argument constructor, which uses each set mask
            // bit to apply that parameter's null default.
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<PeriodComparisonDto> =
                this.constructorRef ?: PeriodComparisonDto::class.java.getDeclaredConstructor(
                        MetricDeltaDto::class.java, MetricDeltaDto::class.java,
                        MetricDeltaDto::class.java, String::class.java, Int::class.javaPrimitiveType!!,
                        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // Example: if only accuracy is present the mask is 0xfffffffd, so studyMinutes,
            // planAdherence and previousPeriodId take their null defaults; the final null fills
            // the marker.
            return localConstructor.newInstance(
                studyMinutes,
                accuracy,
                planAdherence,
                previousPeriodId,
                mask,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: PeriodComparisonDto?) {
        // Null input throws, so nullSafe() is needed to write a null PeriodComparisonDto.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("studyMinutes")
        nullableMetricDeltaDtoAdapter.toJson(writer, value_.studyMinutes)
        writer.name("accuracy")
        nullableMetricDeltaDtoAdapter.toJson(writer, value_.accuracy)
        writer.name("planAdherence")
        nullableMetricDeltaDtoAdapter.toJson(writer, value_.planAdherence)
        writer.name("previousPeriodId")
        nullableStringAdapter.toJson(writer, value_.previousPeriodId)
        writer.endObject()
    }
}
