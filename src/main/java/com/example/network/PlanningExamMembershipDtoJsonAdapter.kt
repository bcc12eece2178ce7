/*
 * Converts PlanningExamMembershipDto to and from JSON objects with ten optional properties, using
 * Moshi's String, Int and Double adapters for the values. fromJson matches each key to its index
 * in options, stores the value in a local and clears that key's bit in a mask. It then calls
 * either the primary constructor or a cached reflective one, depending on which keys appeared.
 * toJson writes the ten names back in the same order as options.
 */
package com.example.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PlanningExamMembershipDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<PlanningExamMembershipDto>() {
    /**
     * The index of each name here is its branch number in fromJson's when and the bit that branch
     * clears, so reordering this list means changing both.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("examId", "assessmentId", "title", "assessmentTitle", "occursOn", "position", "weight", "targetScore", "importance", "daysUntilExam")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "examId")

    /**
     * Boxed Integer and Double types let these adapters return JSON null as a Kotlin null.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "position")

    private val nullableDoubleAdapter: JsonAdapter<Double?> =
        moshi.adapter(Double::class.javaObjectType, emptySet(), "weight")

    @Volatile
    private var constructorRef: Constructor<PlanningExamMembershipDto>? = null

    override fun toString(): String = buildString(47) {
        append("GeneratedJsonAdapter(").append("PlanningExamMembershipDto").append(')')
    }

    override fun fromJson(reader: JsonReader): PlanningExamMembershipDto? {
        var examId: String? = null
        var assessmentId: String? = null
        var title: String? = null
        var assessmentTitle: String? = null
        var occursOn: String? = null
        var position: Int? = null
        var weight: Double? = null
        var targetScore: Double? = null
        var importance: String? = null
        var daysUntilExam: Int? = null
        // Starts with all bits set. Each key that appears clears its bit, from bit 0 for examId to
        // bit 9 for daysUntilExam, even when its value is JSON null. A repeated key overwrites the
        // earlier value.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    examId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    assessmentId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    title = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    assessmentTitle = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    occursOn = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    position = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    weight = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                7 -> {
                    targetScore = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffff7f.toInt()
                }
                8 -> {
                    importance = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffeff.toInt()
                }
                9 -> {
                    daysUntilExam = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffdff.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping the value as well leaves the reader at the next name for hasNext.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The mask equals 0xfffffc00 only when all ten low bits are cleared, that is when every
        // key was present; then the primary constructor receives every value directly.
        if (mask0 == 0xfffffc00.toInt()) {
            return PlanningExamMembershipDto(
                examId = examId,
                assessmentId = assessmentId,
                title = title,
                assessmentTitle = assessmentTitle,
                occursOn = occursOn,
                position = position,
                weight = weight,
                targetScore = targetScore,
                importance = importance,
                daysUntilExam = daysUntilExam,
            )
        } else {
            // Otherwise the Kotlin constructor that takes the values plus an Int mask and a marker
            // is used, and each set bit makes it use that parameter's default. For example, JSON
            // with only examId and title leaves mask0 as 0xfffffffa, so the other eight parameters
            // take defaults.
            val localConstructor = this.constructorRef ?:
                PlanningExamMembershipDto::class.java.getDeclaredConstructor(String::class.java,
                    String::class.java, String::class.java, String::class.java, String::class.java,
                    Int::class.javaObjectType, Double::class.javaObjectType, Double::class.javaObjectType,
                    String::class.java, Int::class.javaObjectType, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    this.constructorRef = it
                }
            // The mask is passed unchanged with a null marker; the null locals for absent keys are
            // ignored wherever their bit is set.
            return localConstructor.newInstance(
                examId,
                assessmentId,
                title,
                assessmentTitle,
                occursOn,
                position,
                weight,
                targetScore,
                importance,
                daysUntilExam,
                mask0,
                /* DefaultConstructorMarker */ null,
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: PlanningExamMembershipDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every property is written, null ones included; whether a null value is emitted or
        // dropped along with its name depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("examId")
        nullableStringAdapter.toJson(writer, value_.examId)
        writer.name("assessmentId")
        nullableStringAdapter.toJson(writer, value_.assessmentId)
        writer.name("title")
        nullableStringAdapter.toJson(writer, value_.title)
        writer.name("assessmentTitle")
        nullableStringAdapter.toJson(writer, value_.assessmentTitle)
        writer.name("occursOn")
        nullableStringAdapter.toJson(writer, value_.occursOn)
        writer.name("position")
        nullableIntAdapter.toJson(writer, value_.position)
        writer.name("weight")
        nullableDoubleAdapter.toJson(writer, value_.weight)
        writer.name("targetScore")
        nullableDoubleAdapter.toJson(writer, value_.targetScore)
        writer.name("importance")
        nullableStringAdapter.toJson(writer, value_.importance)
        writer.name("daysUntilExam")
        nullableIntAdapter.toJson(writer, value_.daysUntilExam)
        writer.endObject()
    }
}
