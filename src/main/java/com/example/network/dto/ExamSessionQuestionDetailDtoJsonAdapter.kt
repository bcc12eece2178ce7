/*
 * Converts ExamSessionQuestionDetailDto to and from JSON objects with Moshi. fromJson matches each
 * name by its index in options and reads the value with a per-type adapter. It also records in a
 * bit mask which defaulted properties were present, then calls the primary constructor if all were
 * present and otherwise the cached Kotlin default-argument constructor by reflection. toJson
 * writes all seven names in a fixed order with the same adapters.
 */
package com.example.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ExamSessionQuestionDetailDtoJsonAdapter(moshi: Moshi) : JsonAdapter<ExamSessionQuestionDetailDto>() {

    /**
     * The indices here are the cases that selectName returns in fromJson, so this order must match
     * the when branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "order",
        "questionId",
        "selectedOptionIndex",
        "selectedOptionId",
        "isCorrect",
        "timeSpentSeconds",
        "question"
    )

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "order")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "questionId")
    /**
     * javaObjectType asks for the boxed Integer adapter, so a JSON null yields null instead of
     * failing.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "selectedOptionIndex")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "selectedOptionId")
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "isCorrect")

    private val nullableGeneratedExamQuestionDtoAdapter: JsonAdapter<GeneratedExamQuestionDto?> = moshi.adapter(GeneratedExamQuestionDto::class.java, emptySet(), "question")

    /**
     * The default-argument constructor is looked up on first need and reused by later calls;
     * volatile lets other threads see the stored reference.
     */
    @Volatile
    private var constructorRef: Constructor<ExamSessionQuestionDetailDto>? = null

    override fun fromJson(reader: JsonReader): ExamSessionQuestionDetailDto {
        var order: Int? = null
        var questionId: String? = null
        var selectedOptionIndex: Int? = null
        var selectedOptionId: String? = null
        // These starting values only reach the object on the direct path; on the reflective path,
        // set mask bits make the constructor apply its own defaults instead.
        var isCorrect: Boolean? = false
        var timeSpentSeconds: Int? = 0
        var question: GeneratedExamQuestionDto? = null

        // All bits start set. Bits 2 to 6 stand for the five defaulted parameters and are cleared
        // when their name is read. Bits 0 and 1 (order and questionId) are never cleared.
        var mask = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null for a required field fails here, while a missing field
                    // fails later with missingProperty.
                    order = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("order", "order", reader)
                }
                1 -> {
                    questionId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("questionId", "questionId", reader)
                }
                2 -> {
                    // An explicit null still clears the bit, so the null that was read is passed
                    // rather than the default.
                    selectedOptionIndex = nullableIntAdapter.fromJson(reader)
                    mask = mask and 0xfffffffb.toInt()
                }
                3 -> {
                    selectedOptionId = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffff7.toInt()
                }
                4 -> {
                    isCorrect = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isCorrect", "isCorrect", reader)
                    mask = mask and 0xffffffef.toInt()
                }
                5 -> {
                    timeSpentSeconds = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("timeSpentSeconds", "timeSpentSeconds", reader)
                    mask = mask and 0xffffffdf.toInt()
                }
                6 -> {
                    question = nullableGeneratedExamQuestionDtoAdapter.fromJson(reader)
                    mask = mask and 0xffffffbf.toInt()
                }
                -1 -> {
                    // Unknown names are skipped with their values. A repeated known name simply
                    // overwrites the earlier value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // 0xffffff83 is all bits set except bits 2 to 6, meaning every defaulted property
        // appeared. For example, JSON with only order, questionId and isCorrect leaves mask
        // 0xffffffef, so it takes the reflective path with bits 2, 3, 5 and 6 still set.
        if (mask == 0xffffff83.toInt()) {
            return ExamSessionQuestionDetailDto(
                order = order ?: throw Util.missingProperty("order", "order", reader),
                questionId = questionId ?: throw Util.missingProperty("questionId", "questionId", reader),
                selectedOptionIndex = selectedOptionIndex,
                selectedOptionId = selectedOptionId,
                isCorrect = isCorrect ?: false,
                timeSpentSeconds = timeSpentSeconds ?: 0,
                question = question
            )
        }

        var ctor = constructorRef
        if (ctor == null) {
            // The parameters are the seven properties, then the mask and a marker, matching the
            // synthetic constructor that Kotlin generates for default arguments.
            ctor = ExamSessionQuestionDetailDto::class.java.getDeclaredConstructor(
                Int::class.javaPrimitiveType,
                String::class.java,
                Int::class.javaObjectType,
                String::class.java,
                Boolean::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                GeneratedExamQuestionDto::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { constructorRef = it }
        }
        // null fills the marker slot, and the set mask bits make the constructor ignore the passed
        // values for those parameters.
        return ctor.newInstance(
            order ?: throw Util.missingProperty("order", "order", reader),
            questionId ?: throw Util.missingProperty("questionId", "questionId", reader),
            selectedOptionIndex,
            selectedOptionId,
            isCorrect,
            timeSpentSeconds,
            question,
            mask,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value_: ExamSessionQuestionDetailDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("order")
        intAdapter.toJson(writer, value_.order)
        writer.name("questionId")
        stringAdapter.toJson(writer, value_.questionId)
        // Null properties go to the writer as null; whether their names appear in the output
        // depends on the writer's serializeNulls setting.
        writer.name("selectedOptionIndex")
        nullableIntAdapter.toJson(writer, value_.selectedOptionIndex)
        writer.name("selectedOptionId")
        nullableStringAdapter.toJson(writer, value_.selectedOptionId)
        writer.name("isCorrect")
        booleanAdapter.toJson(writer, value_.isCorrect)
        writer.name("timeSpentSeconds")
        intAdapter.toJson(writer, value_.timeSpentSeconds)
        writer.name("question")
        nullableGeneratedExamQuestionDtoAdapter.toJson(writer, value_.question)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(" + "ExamSessionQuestionDetailDto" + ")"
}
