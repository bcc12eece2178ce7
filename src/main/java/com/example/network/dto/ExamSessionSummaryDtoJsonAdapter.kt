/*
 * Converts ExamSessionSummaryDto to and from JSON. fromJson reads keys in any order, matches them
 * against options by index, and fills local variables through per-type adapters. It records in a
 * bit mask which optional properties appeared. When all of them appeared it calls the primary
 * constructor directly; otherwise it calls the Kotlin default-arguments constructor, found once by
 * reflection and cached in constructorRef, so missing keys take the data class defaults. toJson
 * writes every property in one fixed order.
 */
package com.example.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ExamSessionSummaryDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ExamSessionSummaryDto>() {
    /**
     * The position of each name in this list is the index selectName returns and the value the
     * when branches in fromJson switch on, so reordering or inserting a name without changing
     * those branches sends values to the wrong properties.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "title", "subject",
        "topic", "examType", "questionCount", "correctCount", "incorrectCount", "unansweredCount",
        "scorePercentage", "durationMinutes", "timeSpentSeconds", "chapterBreakdown", "createdAt")

    /**
     * Used only for id: a JSON null comes back as null, and fromJson turns that into an
     * unexpectedNull exception.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "id")

    /**
     * Shared by title, subject, topic, examType and createdAt; unlike with id, a null result is
     * stored as it is.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "title")

    /**
     * Shared by all six Int properties; a JSON null comes back as null and fromJson rejects it
     * rather than using the default 0.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
        emptySet(), "questionCount")

    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java,
        emptySet(), "scorePercentage")

    /**
     * Built for the parameterized type List<ExamChapterBreakdownDto>, so each element is read and
     * written through whatever adapter Moshi has for ExamChapterBreakdownDto.
     */
    private val nullableListOfExamChapterBreakdownDtoAdapter:
            JsonAdapter<List<ExamChapterBreakdownDto>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, ExamChapterBreakdownDto::class.java),
            emptySet(), "chapterBreakdown")

    /**
     * The capacity 43 is the exact length of the result: 21 characters for GeneratedJsonAdapter(,
     * 21 for the class name and 1 for the closing parenthesis.
     */
    public override fun toString(): String = buildString(43) {
            append("GeneratedJsonAdapter(").append("ExamSessionSummaryDto").append(')') }

    @Volatile
    private var constructorRef: Constructor<ExamSessionSummaryDto>? = null

    /**
     * Each local starts at the default the data class declares, except id, which stays null until
     * it is read so that its absence can be detected at the end.
     */
    public override fun fromJson(reader: JsonReader): ExamSessionSummaryDto {
        var id: String? = null
        var title: String? = null
        var subject: String? = null
        var topic: String? = null
        var examType: String? = null
        var questionCount: Int = 0
        var correctCount: Int = 0
        var incorrectCount: Int = 0
        var unansweredCount: Int = 0
        var scorePercentage: Double = 0.0
        var durationMinutes: Int = 0
        var timeSpentSeconds: Int = 0
        var chapterBreakdown: List<ExamChapterBreakdownDto>? = null
        var createdAt: String? = null
        // Bit i stands for constructor parameter i, and a set bit means use the default. Each
        // optional property clears its bit when its key appears, even with a JSON null value. Bit
        // 0 (id) is never cleared because id has no default.
        var mask0: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }

                // An explicit JSON null for id throws here; a missing id is caught only after the
                // whole object has been read.
                0 -> id = this.stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("id", "id", reader)

                1 -> {
                    title = this.nullableStringAdapter.fromJson(reader)
                    // Clears bit 1, the title parameter, so the constructor uses the parsed value;
                    // a repeated key overwrites the value and leaves the bit cleared.
                    mask0 = mask0 and 0xFFFFFFFD.toInt()
                }

                2 -> {
                    subject = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFFB.toInt()
                }

                3 -> {
                    topic = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFF7.toInt()
                }

                4 -> {
                    examType = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFEF.toInt()
                }

                5 -> {
                    // For a non-null Int, a JSON null is an error here, not a request for the
                    // default; clearing bit 5 marks questionCount as present.
                    questionCount = this.intAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("questionCount", "questionCount", reader)
                    mask0 = mask0 and 0xFFFFFFDF.toInt()
                }

                6 -> {
                    correctCount = this.intAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("correctCount", "correctCount", reader)
                    mask0 = mask0 and 0xFFFFFFBF.toInt()
                }

                7 -> {
                    incorrectCount = this.intAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("incorrectCount", "incorrectCount", reader)
                    mask0 = mask0 and 0xFFFFFF7F.toInt()
                }

                8 -> {
                    unansweredCount = this.intAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("unansweredCount", "unansweredCount", reader)
                    mask0 = mask0 and 0xFFFFFEFF.toInt()
                }

                9 -> {
                    scorePercentage = this.doubleAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("scorePercentage", "scorePercentage", reader)
                    // scorePercentage is parameter 9, so this clears bit 9 (0x200).
                    mask0 = mask0 and 0xFFFFFDFF.toInt()
                }

                10 -> {
                    durationMinutes = this.intAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("durationMinutes", "durationMinutes", reader)
                    mask0 = mask0 and 0xFFFFFBFF.toInt()
                }

                11 -> {
                    timeSpentSeconds = this.intAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("timeSpentSeconds", "timeSpentSeconds", reader)
                    mask0 = mask0 and 0xFFFFF7FF.toInt()
                }

                12 -> {
                    chapterBreakdown = this.nullableListOfExamChapterBreakdownDtoAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFEFFF.toInt()
                }

                13 -> {
                    createdAt = this.nullableStringAdapter.fromJson(reader)
                    // createdAt is the last parameter, index 13, so this clears bit 13 (0x2000).
                    mask0 = mask0 and 0xFFFFDFFF.toInt()
                }
            }
        }
        // Consumes the closing brace, which leaves the reader just past this object for whatever
        // reads next.
        reader.endObject()
        // 0xFFFFC001 has bits 1 to 13 cleared and bit 0 plus the unused high bits set, which is
        // the mask only when all 13 optional keys appeared. For example, {"id":"a","title":"t"}
        // leaves mask0 at 0xFFFFFFFD, which does not match, so the else branch takes the other
        // twelve values from defaults.
        if (mask0 == 0xFFFFC001.toInt()) {
            @Suppress("UNCHECKED_CAST")
            return ExamSessionSummaryDto(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                title = title,
                subject = subject,
                topic = topic,
                examType = examType,
                questionCount = questionCount,
                correctCount = correctCount,
                incorrectCount = incorrectCount,
                unansweredCount = unansweredCount,
                scorePercentage = scorePercentage,
                durationMinutes = durationMinutes,
                timeSpentSeconds = timeSpentSeconds,
                chapterBreakdown = chapterBreakdown,
                createdAt = createdAt
            )
        } else {
            // The synthetic constructor takes the 14 properties in declaration order, then the int
            // mask and a DefaultConstructorMarker. Kotlin List maps to java.util.List, hence
            // MutableList::class.java, and nullable Strings map to java.lang.String. The types
            // must match the data class parameters exactly, or getDeclaredConstructor throws
            // NoSuchMethodException.
            @Suppress("UNCHECKED_CAST", "RedundantSuppression", "KotlinConstantConditions")
            val localConstructorRef: Constructor<ExamSessionSummaryDto> =
                this.constructorRef ?: ExamSessionSummaryDto::class.java.getDeclaredConstructor(
                    kotlin.String::class.java,
                    kotlin.String::class.java,
                    kotlin.String::class.java,
                    kotlin.String::class.java,
                    kotlin.String::class.java,
                    kotlin.Int::class.javaPrimitiveType,
                    kotlin.Int::class.javaPrimitiveType,
                    kotlin.Int::class.javaPrimitiveType,
                    kotlin.Int::class.javaPrimitiveType,
                    kotlin.Double::class.javaPrimitiveType,
                    kotlin.Int::class.javaPrimitiveType,
                    kotlin.Int::class.javaPrimitiveType,
                    MutableList::class.java,
                    java.lang.String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also {
                    // Caches the constructor so later calls skip the reflective lookup.
                    this.constructorRef = it
                }
            // Passes every parsed value, including the initial values of absent properties; for
            // each bit still set, the constructor ignores the passed value and uses the declared
            // default instead. The trailing null fills the marker parameter, and a missing id
            // throws missingProperty before the constructor runs.
            return localConstructorRef.newInstance(
                id ?: throw Util.missingProperty("id", "id", reader),
                title,
                subject,
                topic,
                examType,
                questionCount,
                correctCount,
                incorrectCount,
                unansweredCount,
                scorePercentage,
                durationMinutes,
                timeSpentSeconds,
                chapterBreakdown,
                createdAt,
                mask0,
                null
            )
        }
    }

    /**
     * Writes all 14 names in declaration order, whatever order they were read in. Nullable
     * properties are passed to their adapters as they are, so how a null is written is up to those
     * adapters and the writer.
     */
    public override fun toJson(writer: JsonWriter, value_: ExamSessionSummaryDto?): Unit {
        if (value_ == null) {
            // A null top-level value is rejected here; wrapping this adapter with nullSafe() is
            // what handles null instead.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        this.stringAdapter.toJson(writer, value_.id)
        writer.name("title")
        this.nullableStringAdapter.toJson(writer, value_.title)
        writer.name("subject")
        this.nullableStringAdapter.toJson(writer, value_.subject)
        writer.name("topic")
        this.nullableStringAdapter.toJson(writer, value_.topic)
        writer.name("examType")
        this.nullableStringAdapter.toJson(writer, value_.examType)
        writer.name("questionCount")
        this.intAdapter.toJson(writer, value_.questionCount)
        writer.name("correctCount")
        this.intAdapter.toJson(writer, value_.correctCount)
        writer.name("incorrectCount")
        this.intAdapter.toJson(writer, value_.incorrectCount)
        writer.name("unansweredCount")
        this.intAdapter.toJson(writer, value_.unansweredCount)
        writer.name("scorePercentage")
        this.doubleAdapter.toJson(writer, value_.scorePercentage)
        writer.name("durationMinutes")
        this.intAdapter.toJson(writer, value_.durationMinutes)
        writer.name("timeSpentSeconds")
        this.intAdapter.toJson(writer, value_.timeSpentSeconds)
        writer.name("chapterBreakdown")
        this.nullableListOfExamChapterBreakdownDtoAdapter.toJson(writer, value_.chapterBreakdown)
        writer.name("createdAt")
        this.nullableStringAdapter.toJson(writer, value_.createdAt)
        writer.endObject()
    }
}
