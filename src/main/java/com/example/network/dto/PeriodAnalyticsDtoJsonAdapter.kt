/*
 * Converts PeriodAnalyticsDto to and from JSON with Moshi. fromJson walks the object's keys once
 * and matches each against a fixed option list. It passes each value to a per-type delegate
 * adapter and records in a bitmask which keys appeared. It then builds the object either through
 * the plain constructor or through a cached reflective one that fills absent keys with defaults.
 * toJson writes every property back in a fixed key order through the same delegate adapters, so
 * both directions share one field-to-adapter pairing.
 */
package com.example.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PeriodAnalyticsDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PeriodAnalyticsDto>() {
    /**
     * Key order here is the contract for fromJson: selectName returns the position in this list,
     * which picks the when branch and the mask bit (index n clears bit 1 shl n), so adding or
     * reordering a key means changing the branches, the bits and the all-present constant
     * together.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "userId", "periodType",
            "startDate", "endDate", "studyMetrics", "testMetrics", "planMetrics", "comparison",
            "signals", "topicMetrics")

    /**
     * One String adapter serves all five string keys; the "id" label only feeds Moshi's error
     * messages.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "id")

    private val nullableStudyMetricsDtoAdapter: JsonAdapter<StudyMetricsDto?> =
            moshi.adapter(StudyMetricsDto::class.java, emptySet(), "studyMetrics")

    private val nullableTestMetricsDtoAdapter: JsonAdapter<TestMetricsDto?> =
            moshi.adapter(TestMetricsDto::class.java, emptySet(), "testMetrics")

    private val nullablePlanMetricsDtoAdapter: JsonAdapter<PlanMetricsDto?> =
            moshi.adapter(PlanMetricsDto::class.java, emptySet(), "planMetrics")

    private val nullablePeriodComparisonDtoAdapter: JsonAdapter<PeriodComparisonDto?> =
            moshi.adapter(PeriodComparisonDto::class.java, emptySet(), "comparison")

    /**
     * The list adapters are built from a parameterized List<SignalDto> type, so each element is
     * decoded as SignalDto rather than as a raw map.
     */
    private val nullableListOfSignalDtoAdapter: JsonAdapter<List<SignalDto>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, SignalDto::class.java),
            emptySet(), "signals")

    private val nullableListOfTopicMetricDtoAdapter: JsonAdapter<List<TopicMetricDto>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, TopicMetricDto::class.java),
            emptySet(), "topicMetrics")

    /**
     * Lazily filled cache of the default-argument constructor; it is volatile so a value stored by
     * one thread is seen by others, and concurrent first calls may each look it up and store it.
     */
    @Volatile
    private var constructorRef: Constructor<PeriodAnalyticsDto>? = null

    override fun toString(): String = buildString(40) {
            append("GeneratedJsonAdapter(").append("PeriodAnalyticsDto").append(')') }

    override fun fromJson(reader: JsonReader): PeriodAnalyticsDto {
        var id: String? = null
        var userId: String? = null
        var periodType: String? = null
        var startDate: String? = null
        var endDate: String? = null
        var studyMetrics: StudyMetricsDto? = null
        var testMetrics: TestMetricsDto? = null
        var planMetrics: PlanMetricsDto? = null
        var comparison: PeriodComparisonDto? = null
        var signals: List<SignalDto>? = null
        var topicMetrics: List<TopicMetricDto>? = null
        // All 32 bits start set, and each key found clears its own bit, so a bit still set among
        // the low 11 marks a key absent from the JSON.
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null still clears the bit, so the property becomes null
                    // instead of its default; a repeated key overwrites the earlier value.
                    id = nullableStringAdapter.fromJson(reader)
                    mask = mask and (1.inv())
                }
                1 -> {
                    userId = nullableStringAdapter.fromJson(reader)
                    mask = mask and (2.inv())
                }
                2 -> {
                    periodType = nullableStringAdapter.fromJson(reader)
                    mask = mask and (4.inv())
                }
                3 -> {
                    startDate = nullableStringAdapter.fromJson(reader)
                    mask = mask and (8.inv())
                }
                4 -> {
                    endDate = nullableStringAdapter.fromJson(reader)
                    mask = mask and (0x10.inv())
                }
                5 -> {
                    studyMetrics = nullableStudyMetricsDtoAdapter.fromJson(reader)
                    mask = mask and (0x20.inv())
                }
                6 -> {
                    testMetrics = nullableTestMetricsDtoAdapter.fromJson(reader)
                    mask = mask and (0x40.inv())
                }
                7 -> {
                    planMetrics = nullablePlanMetricsDtoAdapter.fromJson(reader)
                    mask = mask and (0x80.inv())
                }
                8 -> {
                    comparison = nullablePeriodComparisonDtoAdapter.fromJson(reader)
                    mask = mask and (0x100.inv())
                }
                9 -> {
                    signals = nullableListOfSignalDtoAdapter.fromJson(reader)
                    mask = mask and (0x200.inv())
                }
                10 -> {
                    topicMetrics = nullableListOfTopicMetricDtoAdapter.fromJson(reader)
                    mask = mask and (0x400.inv())
                }
                else -> {
                }
            }
        }
        reader.endObject()
        // 0xfffff800 is -1 with bits 0 to 10 cleared, meaning all eleven keys were present, so no
        // defaults are needed and the ordinary constructor runs.
        if (mask == 0xfffff800.toInt()) {
            return PeriodAnalyticsDto(
                id = id,
                userId = userId,
                periodType = periodType,
                startDate = startDate,
                endDate = endDate,
                studyMetrics = studyMetrics,
                testMetrics = testMetrics,
                planMetrics = planMetrics,
                comparison = comparison,
                signals = signals,
                topicMetrics = topicMetrics
            )
        } else {
            // The extra Int and DefaultConstructorMarker parameters select Kotlin's
            // default-argument constructor, which reads the mask and substitutes the declared
            // default for every parameter whose bit is still set.
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<PeriodAnalyticsDto> =
                this.constructorRef ?: PeriodAnalyticsDto::class.java.getDeclaredConstructor(
                        String::class.java, String::class.java, String::class.java, String::class.java,
                        String::class.java, StudyMetricsDto::class.java, TestMetricsDto::class.java,
                        PlanMetricsDto::class.java, PeriodComparisonDto::class.java, List::class.java,
                        List::class.java, Int::class.javaPrimitiveType!!, Util.DEFAULT_CONSTRUCTOR_MARKER)
                        .also { this.constructorRef = it }
            // Example: JSON holding only id and signals leaves mask 0xfffffdfe, so bits 1 to 8 and
            // bit 10 stay set and those nine parameters get defaults; the trailing null fills the
            // marker slot.
            return localConstructor.newInstance(
                id,
                userId,
                periodType,
                startDate,
                endDate,
                studyMetrics,
                testMetrics,
                planMetrics,
                comparison,
                signals,
                topicMetrics,
                mask,
                null
            )
        }
    }

    /**
     * Writes only a non-null value; null is rejected here, so a caller that needs null support
     * wraps the adapter with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: PeriodAnalyticsDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is written in the same order as options, even when the property is null;
        // whether a null-valued key is emitted depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("id")
        nullableStringAdapter.toJson(writer, value_.id)
        writer.name("userId")
        nullableStringAdapter.toJson(writer, value_.userId)
        writer.name("periodType")
        nullableStringAdapter.toJson(writer, value_.periodType)
        writer.name("startDate")
        nullableStringAdapter.toJson(writer, value_.startDate)
        writer.name("endDate")
        nullableStringAdapter.toJson(writer, value_.endDate)
        writer.name("studyMetrics")
        nullableStudyMetricsDtoAdapter.toJson(writer, value_.studyMetrics)
        writer.name("testMetrics")
        nullableTestMetricsDtoAdapter.toJson(writer, value_.testMetrics)
        writer.name("planMetrics")
        nullablePlanMetricsDtoAdapter.toJson(writer, value_.planMetrics)
        writer.name("comparison")
        nullablePeriodComparisonDtoAdapter.toJson(writer, value_.comparison)
        writer.name("signals")
        nullableListOfSignalDtoAdapter.toJson(writer, value_.signals)
        writer.name("topicMetrics")
        nullableListOfTopicMetricDtoAdapter.toJson(writer, value_.topicMetrics)
        writer.endObject()
    }
}
