/*
 * Converts ExamReportTimeComparisonDto to and from a JSON object with Moshi. Reading matches each
 * key against a fixed name list, fills nullable locals, then builds the DTO with false or 0 for
 * any absent key. Writing emits all eight fields in the same fixed order.
 */
package com.example.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * ExamReportTimeComparisonDto — 時間統計比較模型轉換器
 */
class ExamReportTimeComparisonDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ExamReportTimeComparisonDto>() {

    /**
     * Name order fixes the index that selectName returns, so inserting or reordering a name here
     * requires renumbering the when branches in fromJson to match.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "hasPreviousExam",
        "totalTimeDiffSeconds",
        "totalTimeChangePercentage",
        "isFaster",
        "avgTimePerQuestionSeconds",
        "avgTimeDiffSeconds",
        "avgTimeChangePercentage",
        "isAvgFaster"
    )

    /**
     * One primitive Boolean adapter is shared by the three Boolean fields, for both reading and
     * writing.
     */
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "hasPreviousExam")
    /**
     * Likewise one primitive Int adapter handles the five Int fields.
     */
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "totalTimeDiffSeconds")

    override fun toString(): String = "GeneratedJsonAdapter(ExamReportTimeComparisonDto)"

    override fun fromJson(reader: JsonReader): ExamReportTimeComparisonDto {
        reader.beginObject()
        // Locals stay null until their key appears, which lets the constructor call tell a missing
        // key from a present one.
        var hasPreviousExam: Boolean? = null
        var totalTimeDiffSeconds: Int? = null
        var totalTimeChangePercentage: Int? = null
        var isFaster: Boolean? = null
        var avgTimePerQuestionSeconds: Int? = null
        var avgTimeDiffSeconds: Int? = null
        var avgTimeChangePercentage: Int? = null
        var isAvgFaster: Boolean? = null

        // If a key repeats, its later value wins, since each branch simply reassigns the local.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null is rejected with a JsonDataException rather than falling
                // back to the default; only an absent key gets the default.
                0 -> hasPreviousExam = booleanAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("hasPreviousExam", "hasPreviousExam", reader)
                1 -> totalTimeDiffSeconds = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("totalTimeDiffSeconds", "totalTimeDiffSeconds", reader)
                2 -> totalTimeChangePercentage = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("totalTimeChangePercentage", "totalTimeChangePercentage", reader)
                3 -> isFaster = booleanAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("isFaster", "isFaster", reader)
                4 -> avgTimePerQuestionSeconds = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("avgTimePerQuestionSeconds", "avgTimePerQuestionSeconds", reader)
                5 -> avgTimeDiffSeconds = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("avgTimeDiffSeconds", "avgTimeDiffSeconds", reader)
                6 -> avgTimeChangePercentage = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("avgTimeChangePercentage", "avgTimeChangePercentage", reader)
                7 -> isAvgFaster = booleanAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("isAvgFaster", "isAvgFaster", reader)
                -1 -> {
                    // Unknown keys, such as "extra": [1, 2], are skipped name and value together
                    // so the reader lands on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Example: {"isFaster": true} yields isFaster true with every other field false or 0,
        // matching the data class defaults.
        return ExamReportTimeComparisonDto(
            hasPreviousExam ?: false,
            totalTimeDiffSeconds ?: 0,
            totalTimeChangePercentage ?: 0,
            isFaster ?: false,
            avgTimePerQuestionSeconds ?: 0,
            avgTimeDiffSeconds ?: 0,
            avgTimeChangePercentage ?: 0,
            isAvgFaster ?: false
        )
    }

    /**
     * All eight keys are written every time, even when a field holds its default value.
     */
    override fun toJson(writer: JsonWriter, value: ExamReportTimeComparisonDto?) {
        // Null handling is left to a nullSafe wrapper; without one, passing null throws instead of
        // writing JSON null.
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("hasPreviousExam")
        booleanAdapter.toJson(writer, value.hasPreviousExam)
        writer.name("totalTimeDiffSeconds")
        intAdapter.toJson(writer, value.totalTimeDiffSeconds)
        writer.name("totalTimeChangePercentage")
        intAdapter.toJson(writer, value.totalTimeChangePercentage)
        writer.name("isFaster")
        booleanAdapter.toJson(writer, value.isFaster)
        writer.name("avgTimePerQuestionSeconds")
        intAdapter.toJson(writer, value.avgTimePerQuestionSeconds)
        writer.name("avgTimeDiffSeconds")
        intAdapter.toJson(writer, value.avgTimeDiffSeconds)
        writer.name("avgTimeChangePercentage")
        intAdapter.toJson(writer, value.avgTimeChangePercentage)
        writer.name("isAvgFaster")
        booleanAdapter.toJson(writer, value.isAvgFaster)
        writer.endObject()
    }
}
