/*
 * Converts PlanningPreviewLearningCommitmentDto to and from a JSON object with ten keys. It uses
 * one shared String adapter for the eight text fields, plus Int and Boolean adapters taken from
 * the Moshi instance. fromJson reads keys in any order into nullable locals, drops unknown keys
 * and throws as soon as a known key holds JSON null. Once the object closes, every field must have
 * been seen; otherwise the error names the first absent field in constructor order. No field has a
 * default, so the primary constructor is called directly, with no bit mask or reflection, and
 * toJson writes all ten keys in a fixed order.
 */
package com.example.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PlanningPreviewLearningCommitmentDtoJsonAdapter(
    moshi: Moshi,
): JsonAdapter<PlanningPreviewLearningCommitmentDto>() {
    /**
     * A key's index in this list is its branch number in fromJson's when, so commitmentId is 0 and
     * mergedWithMasteryReview is 9; adding a key means extending both this list and those
     * branches.
     */
    private val options: JsonReader.Options =
            JsonReader.Options.of("commitmentId", "cycleId", "topicId", "commitmentType",
            "activityType", "dueOn", "effectiveDueOn", "dueState", "estimatedMinutes",
            "mergedWithMasteryReview")

    /**
     * All eight String fields share this one adapter, because each of them is read and written the
     * same way.
     */
    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "commitmentId")

    private val intAdapter: JsonAdapter<Int> =
            moshi.adapter(Int::class.java, emptySet(),
            "estimatedMinutes")

    private val booleanAdapter: JsonAdapter<Boolean> =
            moshi.adapter(Boolean::class.java, emptySet(),
            "mergedWithMasteryReview")

    /**
     * The capacity 58 is the exact length of the text: 21 characters for the prefix, 36 for the
     * class name and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(58) {
            append("GeneratedJsonAdapter(").append("PlanningPreviewLearningCommitmentDto").append(')') }

    override fun fromJson(reader: JsonReader): PlanningPreviewLearningCommitmentDto {
        var commitmentId: String? = null
        var cycleId: String? = null
        var topicId: String? = null
        var commitmentType: String? = null
        var activityType: String? = null
        var dueOn: String? = null
        var effectiveDueOn: String? = null
        var dueState: String? = null
        // Boxed locals let null mean "not seen yet", which keeps that state apart from a real
        // value such as 0 minutes or false.
        var estimatedMinutes: Int? = null
        var mergedWithMasteryReview: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    // The unknown key and its whole value, nested objects included, are skipped,
                    // so extra keys don't fail parsing and the reader stops on the next key.
                    reader.skipValue()
                }
                0 -> {
                    // If a key appears twice, the last value wins; an explicit null throws here,
                    // so it is never treated as a missing key.
                    commitmentId = this.stringAdapter.fromJson(reader)
                    if (commitmentId == null) {
                        throw Util.unexpectedNull("commitmentId", "commitmentId",
                                reader)
                    }
                }
                1 -> {
                    cycleId = this.stringAdapter.fromJson(reader)
                    if (cycleId == null) {
                        throw Util.unexpectedNull("cycleId", "cycleId", reader)
                    }
                }
                2 -> {
                    topicId = this.stringAdapter.fromJson(reader)
                    if (topicId == null) {
                        throw Util.unexpectedNull("topicId", "topicId", reader)
                    }
                }
                3 -> {
                    commitmentType = this.stringAdapter.fromJson(reader)
                    if (commitmentType == null) {
                        throw Util.unexpectedNull("commitmentType",
                                "commitmentType", reader)
                    }
                }
                4 -> {
                    activityType = this.stringAdapter.fromJson(reader)
                    if (activityType == null) {
                        throw Util.unexpectedNull("activityType", "activityType",
                                reader)
                    }
                }
                5 -> {
                    dueOn = this.stringAdapter.fromJson(reader)
                    if (dueOn == null) {
                        throw Util.unexpectedNull("dueOn", "dueOn", reader)
                    }
                }
                6 -> {
                    effectiveDueOn = this.stringAdapter.fromJson(reader)
                    if (effectiveDueOn == null) {
                        throw Util.unexpectedNull("effectiveDueOn",
                                "effectiveDueOn", reader)
                    }
                }
                7 -> {
                    dueState = this.stringAdapter.fromJson(reader)
                    if (dueState == null) {
                        throw Util.unexpectedNull("dueState", "dueState", reader)
                    }
                }
                8 -> {
                    estimatedMinutes = this.intAdapter.fromJson(reader)
                    if (estimatedMinutes == null) {
                        throw Util.unexpectedNull("estimatedMinutes",
                                "estimatedMinutes", reader)
                    }
                }
                9 -> {
                    mergedWithMasteryReview = this.booleanAdapter.fromJson(reader)
                    if (mergedWithMasteryReview == null) {
                        throw Util.unexpectedNull("mergedWithMasteryReview",
                                "mergedWithMasteryReview", reader)
                    }
                }
            }
        }
        reader.endObject()
        // Named arguments are evaluated in the order written, so if both topicId and dueState are
        // missing, the error names topicId.
        return PlanningPreviewLearningCommitmentDto(
                commitmentId = commitmentId ?: throw Util.missingProperty("commitmentId",
                        "commitmentId", reader),
                cycleId = cycleId ?: throw Util.missingProperty("cycleId", "cycleId",
                        reader),
                topicId = topicId ?: throw Util.missingProperty("topicId", "topicId",
                        reader),
                commitmentType = commitmentType ?: throw
                        Util.missingProperty("commitmentType", "commitmentType", reader),
                activityType = activityType ?: throw
                        Util.missingProperty("activityType", "activityType", reader),
                dueOn = dueOn ?: throw Util.missingProperty("dueOn", "dueOn", reader),
                effectiveDueOn = effectiveDueOn ?: throw
                        Util.missingProperty("effectiveDueOn", "effectiveDueOn", reader),
                dueState = dueState ?: throw Util.missingProperty("dueState", "dueState",
                        reader),
                estimatedMinutes = estimatedMinutes ?: throw
                        Util.missingProperty("estimatedMinutes", "estimatedMinutes",
                        reader),
                mergedWithMasteryReview = mergedWithMasteryReview ?: throw
                        Util.missingProperty("mergedWithMasteryReview",
                        "mergedWithMasteryReview", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: PlanningPreviewLearningCommitmentDto?) {
        if (value == null) {
            throw
                NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in the same order as options, each through the same adapter that reads
        // it, so the output always contains all ten properties.
        writer.beginObject()
        writer.name("commitmentId")
        this.stringAdapter.toJson(writer, value.commitmentId)
        writer.name("cycleId")
        this.stringAdapter.toJson(writer, value.cycleId)
        writer.name("topicId")
        this.stringAdapter.toJson(writer, value.topicId)
        writer.name("commitmentType")
        this.stringAdapter.toJson(writer, value.commitmentType)
        writer.name("activityType")
        this.stringAdapter.toJson(writer, value.activityType)
        writer.name("dueOn")
        this.stringAdapter.toJson(writer, value.dueOn)
        writer.name("effectiveDueOn")
        this.stringAdapter.toJson(writer, value.effectiveDueOn)
        writer.name("dueState")
        this.stringAdapter.toJson(writer, value.dueState)
        writer.name("estimatedMinutes")
        this.intAdapter.toJson(writer, value.estimatedMinutes)
        writer.name("mergedWithMasteryReview")
        this.booleanAdapter.toJson(writer, value.mergedWithMasteryReview)
        writer.endObject()
    }
}
