/*
 * Converts StudyMetricsDto to and from a JSON object of seven numbers: six integers and one
 * floating-point score, any of which may be null. fromJson matches each name against a fixed
 * option table and reads values through two shared boxed-number adapters. It records in a bit mask
 * which properties appeared. toJson writes all seven back in that same order.
 */
package com.example.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class StudyMetricsDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<StudyMetricsDto>() {
    /**
     * selectName returns a position in this list, so index 0 is totalMinutes and 6 is
     * longestSessionMinutes; the when branches and mask bits follow the same order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "totalMinutes",
        "sessions",
        "activeDays",
        "dailyAverage",
        "consistencyScore",
        "averageSessionMinutes",
        "longestSessionMinutes",
    )

    /**
     * Uses the boxed Integer type, so a JSON null yields a null property rather than an error; one
     * instance serves all six integer properties.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "totalMinutes")

    private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType, emptySet(),
            "consistencyScore")

    /**
     * Volatile so a constructor cached by one thread is visible to others; a race between threads
     * only repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<StudyMetricsDto>? = null

    override fun toString(): String = "GeneratedJsonAdapter(StudyMetricsDto)"

    override fun fromJson(reader: JsonReader): StudyMetricsDto {
        var totalMinutes: Int? = null
        var sessions: Int? = null
        var activeDays: Int? = null
        var dailyAverage: Int? = null
        var consistencyScore: Double? = null
        var averageSessionMinutes: Int? = null
        var longestSessionMinutes: Int? = null
        // Starts with every bit set; reading the property at index i clears bit i even when its
        // value is null, so a bit still set marks an absent property.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // An unknown name gives -1 and is skipped together with its value; a repeated known
            // name overwrites the earlier value.
            when (reader.selectName(options)) {
                0 -> {
                    totalMinutes = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    sessions = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    activeDays = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    dailyAverage = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 8.inv()
                }
                4 -> {
                    consistencyScore = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and 16.inv()
                }
                5 -> {
                    averageSessionMinutes = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 32.inv()
                }
                6 -> {
                    longestSessionMinutes = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 64.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -128 is -1 with the low seven bits cleared, so the plain constructor is used only when
        // all seven properties appeared.
        if (mask0 == -128) {
            return StudyMetricsDto(
                totalMinutes = totalMinutes,
                sessions = sessions,
                activeDays = activeDays,
                dailyAverage = dailyAverage,
                consistencyScore = consistencyScore,
                averageSessionMinutes = averageSessionMinutes,
                longestSessionMinutes = longestSessionMinutes,
            )
        }
        // Missing fields fall back to the constructor's defaults through the synthetic default constructor.
        val localConstructor: Constructor<StudyMetricsDto> = this.constructorRef
            ?: StudyMetricsDto::class.java.getDeclaredConstructor(
                Int::class.javaObjectType,
                Int::class.javaObjectType,
                Int::class.javaObjectType,
                Int::class.javaObjectType,
                Double::class.javaObjectType,
                Int::class.javaObjectType,
                Int::class.javaObjectType,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER,
            ).also { this.constructorRef = it }
        // Example: with only sessions and dailyAverage present, mask0 is -1 and ~2 and ~8 = -11,
        // so bits 0, 2, 4, 5 and 6 stay set and those five arguments are replaced by defaults; the
        // trailing null fills the marker parameter.
        return localConstructor.newInstance(
            totalMinutes,
            sessions,
            activeDays,
            dailyAverage,
            consistencyScore,
            averageSessionMinutes,
            longestSessionMinutes,
            mask0,
            null,
        )
    }

    override fun toJson(writer: JsonWriter, value_: StudyMetricsDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("totalMinutes")
        nullableIntAdapter.toJson(writer, value_.totalMinutes)
        writer.name("sessions")
        nullableIntAdapter.toJson(writer, value_.sessions)
        writer.name("activeDays")
        nullableIntAdapter.toJson(writer, value_.activeDays)
        writer.name("dailyAverage")
        nullableIntAdapter.toJson(writer, value_.dailyAverage)
        writer.name("consistencyScore")
        nullableDoubleAdapter.toJson(writer, value_.consistencyScore)
        writer.name("averageSessionMinutes")
        nullableIntAdapter.toJson(writer, value_.averageSessionMinutes)
        writer.name("longestSessionMinutes")
        nullableIntAdapter.toJson(writer, value_.longestSessionMinutes)
        writer.endObject()
    }
}
