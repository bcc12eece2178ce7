/*
 * Converts ExamSessionDetailsBodyDto to and from Moshi JSON streams. fromJson matches each field
 * name against a fixed option list and decodes each value with a delegate adapter built once in
 * the constructor. It also records in a bit mask which defaulted fields appeared. When all
 * fourteen appeared it calls the primary constructor; otherwise it reflectively calls the
 * constructor that accepts the mask and caches it in constructorRef. toJson writes all fifteen
 * properties in declaration order.
 */
package com.example.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@ExperimentalStdlibApi
class ExamSessionDetailsBodyDtoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ExamSessionDetailsBodyDto>() {
  /**
   * Filled on the first read that lacks a defaulted field. It is volatile so other threads see the
   * stored reference; two racing threads may each look it up, and the later write replaces an
   * equivalent reference.
   */
  @Volatile
  private var constructorRef: Constructor<ExamSessionDetailsBodyDto>? = null

  /**
   * selectName returns the index of the matched name in this list, or -1. That is why this order
   * must match the when branches in fromJson and the mask bits.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "title",
      "subject", "topic", "examType", "questionCount", "correctCount", "incorrectCount", "unansweredCount",
      "scorePercentage", "durationMinutes", "timeSpentSeconds", "chapterBreakdown",
      "createdAt", "questions")

  /**
   * Used only for id. fromJson still checks its result, so an explicit JSON null for id fails
   * instead of producing a null.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  /**
   * Shared by title, subject, topic, examType and createdAt, all of which accept JSON null.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "title")

  /**
   * Shared by all six Int properties.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "questionCount")

  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java, emptySet(),
      "scorePercentage")

  private val nullableListOfExamChapterBreakdownDtoAdapter:
      JsonAdapter<List<ExamChapterBreakdownDto>?> = moshi.adapter(Types.newParameterizedType(List::class.java,
      ExamChapterBreakdownDto::class.java), emptySet(), "chapterBreakdown")

  private val nullableListOfExamSessionQuestionDetailDtoAdapter:
      JsonAdapter<List<ExamSessionQuestionDetailDto>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      ExamSessionQuestionDetailDto::class.java), emptySet(), "questions")

  /**
   * Capacity 47 is exactly the length of the built text: 21 characters for the prefix, 25 for the
   * class name and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(47) {
      append("GeneratedJsonAdapter(").append("ExamSessionDetailsBodyDto").append(')') }

  override fun fromJson(reader: JsonReader): ExamSessionDetailsBodyDto {
    // Stays null until id is read; a missing id is only reported after the whole object has been
    // consumed.
    var localId: String? = null
    var title: String? = null
    var subject: String? = null
    var topic: String? = null
    var examType: String? = null
    // These start values are placeholders. When a field is absent its mask bit stays set and the
    // constructor uses the declared default instead.
    var questionCount: Int? = 0
    var correctCount: Int? = 0
    var incorrectCount: Int? = 0
    var unansweredCount: Int? = 0
    var scorePercentage: Double? = 0.0
    var durationMinutes: Int? = 0
    var timeSpentSeconds: Int? = 0
    var chapterBreakdown: List<ExamChapterBreakdownDto>? = null
    var createdAt: String? = null
    var questions: List<ExamSessionQuestionDetailDto>? = null
    // Bit i corresponds to option index i. Starting from -1 sets every bit, and each defaulted
    // field that is read clears its bit. Bit 0 for id is never cleared because id has no default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> localId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> {
          title = nullableStringAdapter.fromJson(reader)
          // The bit is cleared even for an explicit JSON null, so the null is kept rather than
          // defaulted; here both give null. Later duplicates of a name simply overwrite the value.
          mask0 = mask0 and 0x00000002.inv()
        }
        2 -> {
          subject = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000004.inv()
        }
        3 -> {
          topic = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000008.inv()
        }
        4 -> {
          examType = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000010.inv()
        }
        5 -> {
          // An explicit null cannot go into the non-null Int parameter, so it throws here instead
          // of falling back to the default of zero.
          questionCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("questionCount", "questionCount", reader)
          mask0 = mask0 and 0x00000020.inv()
        }
        6 -> {
          correctCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("correctCount", "correctCount", reader)
          mask0 = mask0 and 0x00000040.inv()
        }
        7 -> {
          incorrectCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("incorrectCount",
              "incorrectCount", reader)
          mask0 = mask0 and 0x00000080.inv()
        }
        8 -> {
          unansweredCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("unansweredCount",
              "unansweredCount", reader)
          mask0 = mask0 and 0x00000100.inv()
        }
        9 -> {
          scorePercentage = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("scorePercentage",
              "scorePercentage", reader)
          mask0 = mask0 and 0x00000200.inv()
        }
        10 -> {
          durationMinutes = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("durationMinutes",
              "durationMinutes", reader)
          mask0 = mask0 and 0x00000400.inv()
        }
        11 -> {
          timeSpentSeconds = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("timeSpentSeconds",
              "timeSpentSeconds", reader)
          mask0 = mask0 and 0x00000800.inv()
        }
        12 -> {
          chapterBreakdown = nullableListOfExamChapterBreakdownDtoAdapter.fromJson(reader)
          mask0 = mask0 and 0x00001000.inv()
        }
        13 -> {
          createdAt = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00002000.inv()
        }
        14 -> {
          questions = nullableListOfExamSessionQuestionDetailDtoAdapter.fromJson(reader)
          mask0 = mask0 and 0x00004000.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping both the name and the value leaves the reader at the next name, so unknown
          // fields are ignored without error.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Every defaulted property was present, so the primary constructor can be used.
    if (mask0 == 0xffff8001.toInt()) {
      // 0xffff8001 has bits 1 through 14 clear, with bit 0 and the unused high bits set. Equality
      // therefore means every defaulted field appeared, so each !! below sees a value that was
      // assigned non-null.
      return ExamSessionDetailsBodyDto(
        id = localId ?: throw Util.missingProperty("id", "id", reader),
        title = title,
        subject = subject,
        topic = topic,
        examType = examType,
        questionCount = questionCount!!,
        correctCount = correctCount!!,
        incorrectCount = incorrectCount!!,
        unansweredCount = unansweredCount!!,
        scorePercentage = scorePercentage!!,
        durationMinutes = durationMinutes!!,
        timeSpentSeconds = timeSpentSeconds!!,
        chapterBreakdown = chapterBreakdown,
        createdAt = createdAt,
        questions = questions
      )
    } else {
      // Example: a body with only id and title leaves mask0 at 0xfffffffd, so this path runs. Bits
      // 2 to 14 stay set, which gives null subject, topic and examType and zero for every count.
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<ExamSessionDetailsBodyDto> =
          this.constructorRef ?:
          (ExamSessionDetailsBodyDto::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java,
          Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
          Int::class.javaPrimitiveType, Double::class.javaPrimitiveType,
          Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
          List::class.java, String::class.java, List::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it })
      // Arguments follow declaration order, then the mask telling the constructor which parameters
      // to default, then null for the marker parameter.
      return localConstructor.newInstance(
        localId ?: throw Util.missingProperty("id", "id", reader),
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
        questions,
        mask0,
        null
      )
    }
  }

  /**
   * Writes every property, even one that equals its default; whether null values appear in the
   * output depends on the writer's serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value_: ExamSessionDetailsBodyDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("title")
    nullableStringAdapter.toJson(writer, value_.title)
    writer.name("subject")
    nullableStringAdapter.toJson(writer, value_.subject)
    writer.name("topic")
    nullableStringAdapter.toJson(writer, value_.topic)
    writer.name("examType")
    nullableStringAdapter.toJson(writer, value_.examType)
    writer.name("questionCount")
    intAdapter.toJson(writer, value_.questionCount)
    writer.name("correctCount")
    intAdapter.toJson(writer, value_.correctCount)
    writer.name("incorrectCount")
    intAdapter.toJson(writer, value_.incorrectCount)
    writer.name("unansweredCount")
    intAdapter.toJson(writer, value_.unansweredCount)
    writer.name("scorePercentage")
    doubleAdapter.toJson(writer, value_.scorePercentage)
    writer.name("durationMinutes")
    intAdapter.toJson(writer, value_.durationMinutes)
    writer.name("timeSpentSeconds")
    intAdapter.toJson(writer, value_.timeSpentSeconds)
    writer.name("chapterBreakdown")
    nullableListOfExamChapterBreakdownDtoAdapter.toJson(writer, value_.chapterBreakdown)
    writer.name("createdAt")
    nullableStringAdapter.toJson(writer, value_.createdAt)
    writer.name("questions")
    nullableListOfExamSessionQuestionDetailDtoAdapter.toJson(writer, value_.questions)
    writer.endObject()
  }
}
