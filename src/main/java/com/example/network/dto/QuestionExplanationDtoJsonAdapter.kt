/*
 * Converts QuestionExplanationDto to and from JSON, reading all eight keys through one nullable
 * String adapter and skipping unknown keys. fromJson records in a bitmask which keys appeared.
 * When all eight appear it calls the constructor directly; otherwise it looks up, caches and calls
 * the default-argument constructor with that mask. toJson writes all eight keys in a fixed order
 * and rejects a null value.
 */
package com.example.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Generated-style JsonAdapter with null-safe fields.
 */
class QuestionExplanationDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<QuestionExplanationDto>() {

    /**
     * Index order here must match the when branches in fromJson, since selectName returns the
     * position of the matched name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "understandingTheQuestion",
        "understanding_the_question",
        "conceptReview",
        "concept_review",
        "stepByStepSolution",
        "step_by_step_solution",
        "whyOthersAreWrong",
        "why_others_are_wrong",
    )

    /**
     * One adapter is shared by all eight fields, which are all nullable Strings.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "understandingTheQuestion")

    /**
     * Caches the reflective constructor lookup; volatile so a lookup made on one thread is seen by
     * others, and a race only repeats the same lookup.
     */
    @Volatile
    private var constructorRef: Constructor<QuestionExplanationDto>? = null

    override fun fromJson(reader: JsonReader): QuestionExplanationDto {
        // A set bit marks a field that was absent and takes its default value.
        var mask = 0xFFFFFFFF.toInt()
        var understanding: String? = null
        var understandingSnake: String? = null
        var concept: String? = null
        var conceptSnake: String? = null
        var stepByStep: String? = null
        var stepByStepSnake: String? = null
        var why: String? = null
        var whySnake: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    understanding = nullableStringAdapter.fromJson(reader)
                    // Each key clears its own bit, 1 shl index: bit 0 for understandingTheQuestion
                    // up to bit 7 (128) for why_others_are_wrong. A repeated key clears the same
                    // bit, and the later value wins.
                    mask = mask and 1.inv()
                }
                1 -> {
                    understandingSnake = nullableStringAdapter.fromJson(reader)
                    mask = mask and 2.inv()
                }
                2 -> {
                    concept = nullableStringAdapter.fromJson(reader)
                    mask = mask and 4.inv()
                }
                3 -> {
                    conceptSnake = nullableStringAdapter.fromJson(reader)
                    mask = mask and 8.inv()
                }
                4 -> {
                    stepByStep = nullableStringAdapter.fromJson(reader)
                    mask = mask and 16.inv()
                }
                5 -> {
                    stepByStepSnake = nullableStringAdapter.fromJson(reader)
                    mask = mask and 32.inv()
                }
                6 -> {
                    why = nullableStringAdapter.fromJson(reader)
                    mask = mask and 64.inv()
                }
                7 -> {
                    whySnake = nullableStringAdapter.fromJson(reader)
                    mask = mask and 128.inv()
                }
                -1 -> {
                    // Unknown keys have both name and value consumed so the loop can move on to
                    // the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Only bits 0–7 are ever cleared, so this value means every key was present; JSON with
        // only conceptReview leaves 0xFFFFFFFB and takes the slower path below.
        if (mask == 0xFFFFFF00.toInt()) {
            return QuestionExplanationDto(
                understanding,
                understandingSnake,
                concept,
                conceptSnake,
                stepByStep,
                stepByStepSnake,
                why,
                whySnake,
            )
        }

        // The extra Int parameter carries the mask, and the marker type selects the constructor
        // that fills set bits with defaults; every default is null and absent locals stay null, so
        // both paths build equal objects.
        val ctor = constructorRef ?: QuestionExplanationDto::class.java
            .getDeclaredConstructor(
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { constructorRef = it }

        // The mask tells which arguments to replace with defaults; the last argument fills the
        // marker slot with null.
        return ctor.newInstance(
            understanding,
            understandingSnake,
            concept,
            conceptSnake,
            stepByStep,
            stepByStepSnake,
            why,
            whySnake,
            mask,
            null,
        )
    }

    override fun toJson(writer: JsonWriter, value: QuestionExplanationDto?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Both spellings of each section are written, whichever one was set.
        writer.beginObject()
        writer.name("understandingTheQuestion")
        nullableStringAdapter.toJson(writer, value.understandingTheQuestion)
        writer.name("understanding_the_question")
        nullableStringAdapter.toJson(writer, value.understandingTheQuestionSnake)
        writer.name("conceptReview")
        nullableStringAdapter.toJson(writer, value.conceptReview)
        writer.name("concept_review")
        nullableStringAdapter.toJson(writer, value.conceptReviewSnake)
        writer.name("stepByStepSolution")
        nullableStringAdapter.toJson(writer, value.stepByStepSolution)
        writer.name("step_by_step_solution")
        nullableStringAdapter.toJson(writer, value.stepByStepSolutionSnake)
        writer.name("whyOthersAreWrong")
        nullableStringAdapter.toJson(writer, value.whyOthersAreWrong)
        writer.name("why_others_are_wrong")
        nullableStringAdapter.toJson(writer, value.whyOthersAreWrongSnake)
        writer.endObject()
    }

    /**
     * 44 is only an initial capacity hint for the builder.
     */
    override fun toString(): String =
        buildString(44) {
            append("GeneratedJsonAdapter(")
            append("QuestionExplanationDto")
            append(')')
        }
}
