/*
 * Converts ExamReportSummaryDto to and from a JSON object through Moshi. Reading walks the
 * object's keys and decodes each of the ten known fields with a shared Int, Double or nested
 * adapter. It records in a bitmask which fields appeared. When all ten appeared, the data class
 * constructor is called directly; otherwise a cached reflective constructor fills the Kotlin
 * defaults for the missing ones. Writing always emits all ten keys in declaration order, using
 * adapters fetched once from the Moshi passed in.
 */
package com.example.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class ExamReportSummaryDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ExamReportSummaryDto>() {
  /**
   * The key order here fixes the indices that selectName returns, so the when branches in fromJson
   * must keep the same order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("totalQuestions", "correctCount",
      "incorrectCount", "unansweredCount", "scorePercentage", "totalTimeSpentSeconds",
      "averageTimePerQuestionSeconds", "allowedDurationMinutes", "allowedDurationSeconds",
      "timeComparison")

  /**
   * All nine integer fields share this one Int adapter, even though it is requested under the
   * first field's name.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "totalQuestions")

  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.javaPrimitiveType,
      emptySet(), "scorePercentage")

  /**
   * This adapter is resolved from the same Moshi instance, so any adapter registered there for the
   * nested type is the one used.
   */
  private val examReportTimeComparisonDtoAdapter: JsonAdapter<ExamReportTimeComparisonDto> =
      moshi.adapter(ExamReportTimeComparisonDto::class.java, emptySet(), "timeComparison")

  @Volatile
  private var constructorRef: Constructor<ExamReportSummaryDto>? = null

  override fun toString(): String = "GeneratedJsonAdapter(ExamReportSummaryDto)"

  /**
   * A JSON null for any known key is rejected through Util.unexpectedNull, while an absent key
   * keeps its default. If a key appears twice, the later value overwrites the earlier one.
   */
  override fun fromJson(reader: JsonReader): ExamReportSummaryDto {
    var totalQuestions: Int? = 0
    var correctCount: Int? = 0
    var incorrectCount: Int? = 0
    var unansweredCount: Int? = 0
    var scorePercentage: Double? = 0.0
    var totalTimeSpentSeconds: Int? = 0
    var averageTimePerQuestionSeconds: Int? = 0
    var allowedDurationMinutes: Int? = 0
    var allowedDurationSeconds: Int? = 0
    var timeComparison: ExamReportTimeComparisonDto? = null
    // Every bit starts set, and bit i is cleared when option i is read, so a bit still set later
    // means "use this parameter's default". For example, reading only totalQuestions and
    // timeComparison leaves 0xfffffdfe.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          totalQuestions = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("totalQuestions",
              "totalQuestions", reader)
          // Clears bit 0; each later branch clears the bit that matches its option index, up to
          // bit 9 for timeComparison.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          correctCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("correctCount",
              "correctCount", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          incorrectCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("incorrectCount",
              "incorrectCount", reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          unansweredCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("unansweredCount",
              "unansweredCount", reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          scorePercentage = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("scorePercentage",
              "scorePercentage", reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          totalTimeSpentSeconds = intAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("totalTimeSpentSeconds", "totalTimeSpentSeconds", reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          averageTimePerQuestionSeconds = intAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("averageTimePerQuestionSeconds",
              "averageTimePerQuestionSeconds", reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          allowedDurationMinutes = intAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("allowedDurationMinutes", "allowedDurationMinutes", reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
          allowedDurationSeconds = intAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("allowedDurationSeconds", "allowedDurationSeconds", reader)
          mask0 = mask0 and 0xfffffeff.toInt()
        }
        9 -> {
          timeComparison = examReportTimeComparisonDtoAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("timeComparison", "timeComparison", reader)
          mask0 = mask0 and 0xfffffdff.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping the value as well as the name leaves the reader at the next name, so the loop
          // can continue.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffc00 is -1 with the low ten bits cleared, which means every field was present, so the
    // !! operators and the cast below cannot fail.
    if (mask0 == 0xfffffc00.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return ExamReportSummaryDto(
          totalQuestions = totalQuestions!!,
          correctCount = correctCount!!,
          incorrectCount = incorrectCount!!,
          unansweredCount = unansweredCount!!,
          scorePercentage = scorePercentage!!,
          totalTimeSpentSeconds = totalTimeSpentSeconds!!,
          averageTimePerQuestionSeconds = averageTimePerQuestionSeconds!!,
          allowedDurationMinutes = allowedDurationMinutes!!,
          allowedDurationSeconds = allowedDurationSeconds!!,
          timeComparison = timeComparison as ExamReportTimeComparisonDto
      )
    }
    // Reflectively invoke the synthetic defaults constructor (cached between calls to [fromJson])
    @Suppress("UNCHECKED_CAST")
    val localConstructor: Constructor<ExamReportSummaryDto> = this.constructorRef ?:
        ExamReportSummaryDto::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
        Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
        Double::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
        Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
        ExamReportTimeComparisonDto::class.java, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // The int after the fields carries mask0, so the synthetic constructor substitutes defaults
    // for fields whose bits are still set. This is why the placeholder zeros and null never reach
    // the object; the final null fills the marker parameter.
    return localConstructor.newInstance(
        totalQuestions,
        correctCount,
        incorrectCount,
        unansweredCount,
        scorePercentage,
        totalTimeSpentSeconds,
        averageTimePerQuestionSeconds,
        allowedDurationMinutes,
        allowedDurationSeconds,
        timeComparison,
        mask0,
        null
    )
  }

  /**
   * Only non-null values are accepted here; wrapping the adapter with nullSafe lets callers write
   * a JSON null instead.
   */
  override fun toJson(writer: JsonWriter, value_: ExamReportSummaryDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Fields are written in declaration order and without conditions, so default values such as
    // zero counts appear in the output rather than being left out.
    writer.beginObject()
    writer.name("totalQuestions")
    intAdapter.toJson(writer, value_.totalQuestions)
    writer.name("correctCount")
    intAdapter.toJson(writer, value_.correctCount)
    writer.name("incorrectCount")
    intAdapter.toJson(writer, value_.incorrectCount)
    writer.name("unansweredCount")
    intAdapter.toJson(writer, value_.unansweredCount)
    writer.name("scorePercentage")
    doubleAdapter.toJson(writer, value_.scorePercentage)
    writer.name("totalTimeSpentSeconds")
    intAdapter.toJson(writer, value_.totalTimeSpentSeconds)
    writer.name("averageTimePerQuestionSeconds")
    intAdapter.toJson(writer, value_.averageTimePerQuestionSeconds)
    writer.name("allowedDurationMinutes")
    intAdapter.toJson(writer, value_.allowedDurationMinutes)
    writer.name("allowedDurationSeconds")
    intAdapter.toJson(writer, value_.allowedDurationSeconds)
    writer.name("timeComparison")
    // The nested object goes to the adapter obtained from Moshi when this adapter was built.
    examReportTimeComparisonDtoAdapter.toJson(writer, value_.timeComparison)
    writer.endObject()
  }
}
