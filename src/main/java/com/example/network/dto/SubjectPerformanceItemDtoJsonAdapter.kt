/*
 * Converts SubjectPerformanceItemDto to and from a JSON object of two strings and eight integers,
 * none of which may be null. fromJson matches names against a fixed option table, rejects any null
 * value at once, and records in a bit mask which properties appeared. If all ten appeared it calls
 * the plain constructor; otherwise it calls a reflectively found constructor that fills the gaps
 * from the data class defaults. toJson writes all ten properties in the same fixed order.
 */
package com.example.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SubjectPerformanceItemDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SubjectPerformanceItemDto>() {
    /**
     * A name's position here is both the index selectName returns and the mask bit fromJson
     * clears, from 0 for bookId to 9 for changePercentage; reordering names without the when
     * branches and masks mixes up properties.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "bookId",
        "bookName",
        "totalQuestions",
        "correctCount",
        "incorrectCount",
        "unansweredCount",
        "scorePercentage",
        "averageTimePerQuestionSeconds",
        "historicalAveragePercentage",
        "changePercentage",
    )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "bookId")

    /**
     * Shared by all eight integer properties; each read is still null-checked before it is stored.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "totalQuestions")

    /**
     * Cached constructor for the partial-object path; volatile so a constructor stored by one
     * thread is seen by others, and a race only repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<SubjectPerformanceItemDto>? = null

    override fun toString(): String = "GeneratedJsonAdapter(SubjectPerformanceItemDto)"

    override fun fromJson(reader: JsonReader): SubjectPerformanceItemDto {
        var bookId: String? = null
        var bookName: String? = null
        // The 0 is a placeholder: when a property is absent its mask bit stays set and the
        // constructor uses the declared default instead of this value.
        var totalQuestions: Int? = 0
        var correctCount: Int? = 0
        var incorrectCount: Int? = 0
        var unansweredCount: Int? = 0
        var scorePercentage: Int? = 0
        var averageTimePerQuestionSeconds: Int? = 0
        var historicalAveragePercentage: Int? = 0
        var changePercentage: Int? = 0
        // Every bit starts set and reading the property at index i clears bit i, so set bits among
        // the low ten mark absent properties; an empty object leaves mask0 at -1.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null for a non-null property stops parsing with the exception from
                    // Util.unexpectedNull, built from the property name, JSON name and reader,
                    // instead of falling back to the default.
                    bookId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bookId", "bookId", reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    bookName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bookName", "bookName", reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    totalQuestions = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("totalQuestions",
                            "totalQuestions", reader)
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    correctCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("correctCount",
                            "correctCount", reader)
                    mask0 = mask0 and 8.inv()
                }
                4 -> {
                    incorrectCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("incorrectCount",
                            "incorrectCount", reader)
                    mask0 = mask0 and 16.inv()
                }
                5 -> {
                    unansweredCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("unansweredCount",
                            "unansweredCount", reader)
                    mask0 = mask0 and 32.inv()
                }
                6 -> {
                    scorePercentage = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("scorePercentage",
                            "scorePercentage", reader)
                    mask0 = mask0 and 64.inv()
                }
                7 -> {
                    averageTimePerQuestionSeconds = intAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("averageTimePerQuestionSeconds",
                            "averageTimePerQuestionSeconds", reader)
                    mask0 = mask0 and 128.inv()
                }
                8 -> {
                    historicalAveragePercentage = intAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("historicalAveragePercentage",
                            "historicalAveragePercentage", reader)
                    mask0 = mask0 and 256.inv()
                }
                9 -> {
                    changePercentage = intAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("changePercentage",
                            "changePercentage", reader)
                    mask0 = mask0 and 512.inv()
                }
                -1 -> {
                    // An unknown name is skipped together with its value; a repeated known name
                    // overwrites its earlier value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -1024 is -1 with the low ten bits cleared, so this branch runs only when all ten
        // properties were read, and the casts and !! below hold because each read rejected null.
        return if (mask0 == -1024) {
            SubjectPerformanceItemDto(
                bookId = bookId as String,
                bookName = bookName as String,
                totalQuestions = totalQuestions!!,
                correctCount = correctCount!!,
                incorrectCount = incorrectCount!!,
                unansweredCount = unansweredCount!!,
                scorePercentage = scorePercentage!!,
                averageTimePerQuestionSeconds = averageTimePerQuestionSeconds!!,
                historicalAveragePercentage = historicalAveragePercentage!!,
                changePercentage = changePercentage!!,
            )
        } else {
            // Missing fields fall back to the constructor's defaults through the synthetic default constructor.
            val localConstructor: Constructor<SubjectPerformanceItemDto> = this.constructorRef
                ?: SubjectPerformanceItemDto::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER,
                ).also { this.constructorRef = it }
            // The mask tells the constructor which arguments to replace with defaults, and the
            // trailing null fills the marker parameter. Example: for
            // {"bookId":"b1","scorePercentage":80}, mask0 is -1 and ~1 and ~64 = -66, so bookName
            // becomes "" and the seven other integers become 0.
            localConstructor.newInstance(
                bookId,
                bookName,
                totalQuestions,
                correctCount,
                incorrectCount,
                unansweredCount,
                scorePercentage,
                averageTimePerQuestionSeconds,
                historicalAveragePercentage,
                changePercentage,
                mask0,
                null,
            )
        }
    }

    /**
     * Throws on a null object, leaving the writing of null to a nullSafe wrapper; a non-null
     * object always yields all ten names, including properties still at their defaults.
     */
    override fun toJson(writer: JsonWriter, value_: SubjectPerformanceItemDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("bookId")
        stringAdapter.toJson(writer, value_.bookId)
        writer.name("bookName")
        stringAdapter.toJson(writer, value_.bookName)
        writer.name("totalQuestions")
        intAdapter.toJson(writer, value_.totalQuestions)
        writer.name("correctCount")
        intAdapter.toJson(writer, value_.correctCount)
        writer.name("incorrectCount")
        intAdapter.toJson(writer, value_.incorrectCount)
        writer.name("unansweredCount")
        intAdapter.toJson(writer, value_.unansweredCount)
        writer.name("scorePercentage")
        intAdapter.toJson(writer, value_.scorePercentage)
        writer.name("averageTimePerQuestionSeconds")
        intAdapter.toJson(writer, value_.averageTimePerQuestionSeconds)
        writer.name("historicalAveragePercentage")
        intAdapter.toJson(writer, value_.historicalAveragePercentage)
        writer.name("changePercentage")
        intAdapter.toJson(writer, value_.changePercentage)
        writer.endObject()
    }
}
