/*
 * Converts SaveExamSessionRequestDto to and from JSON through Moshi, delegating each property to a
 * per-type adapter looked up once at construction. Reading collects values into local variables
 * and records in a bit mask which defaulted properties appeared. It then calls either the ordinary
 * constructor or, when some defaulted property was absent, a reflectively found synthetic
 * constructor that fills in the defaults. Writing emits all fourteen keys in declaration order.
 * The options table, the when branches and the mask bits all rely on the same property order.
 */
package com.example.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Takes the Moshi instance only to resolve the delegate adapters below; no reference to it is
 * kept.
 */
public class SaveExamSessionRequestDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<SaveExamSessionRequestDto>() {
  /**
   * Key order fixes the index selectName returns, so position i here must match branch i of
   * fromJson; reordering silently misroutes values.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("clientSessionId", "title",
      "subject", "topic", "examType", "questionCount", "correctCount", "incorrectCount",
      "unansweredCount", "scorePercentage", "durationMinutes", "timeSpentSeconds",
      "chapterBreakdown", "questions")

  /**
   * Shared by clientSessionId and topic; the name argument only labels the lookup.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "clientSessionId")

  /**
   * Reused for title, subject and examType, each of which rejects null.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "title")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "questionCount")

  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.javaPrimitiveType,
      emptySet(), "scorePercentage")

  /**
   * List types are built with Types.newParameterizedType because a List class literal carries no
   * element type.
   */
  private val nullableListOfExamChapterBreakdownDtoAdapter:
      JsonAdapter<List<ExamChapterBreakdownDto>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ExamChapterBreakdownDto::class.java),
      emptySet(), "chapterBreakdown")

  private val listOfExamSessionQuestionAnswerPayloadDtoAdapter:
      JsonAdapter<List<ExamSessionQuestionAnswerPayloadDto>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      ExamSessionQuestionAnswerPayloadDto::class.java), emptySet(), "questions")

  /**
   * Lazily cached synthetic constructor; Volatile makes a value stored by one thread visible to
   * others, and a race only repeats the same reflective lookup.
   */
  @Volatile
  private var constructorRef: Constructor<SaveExamSessionRequestDto>? = null

  /**
   * Capacity 47 equals the length of the produced text,
   * GeneratedJsonAdapter(SaveExamSessionRequestDto), so the builder never grows.
   */
  override fun toString(): String = buildString(47) {
      append("GeneratedJsonAdapter(").append("SaveExamSessionRequestDto").append(')')
  }

  /**
   * Keys may arrive in any order, and a repeated key overwrites the earlier value; required keys
   * still missing at the end raise missingProperty.
   */
  override fun fromJson(reader: JsonReader): SaveExamSessionRequestDto {
      var clientSessionId: String? = null
      var title: String? = null
      var subject: String? = null
      var topic: String? = null
      var examType: String? = null
      var questionCount: Int? = null
      var correctCount: Int? = null
      var incorrectCount: Int? = null
      var unansweredCount: Int? = null
      var scorePercentage: Double? = null
      // Zero here is only a placeholder; if the key is absent its mask bit stays set and the
      // constructor supplies the declared default instead.
      var durationMinutes: Int = 0
      var timeSpentSeconds: Int = 0
      var chapterBreakdown: List<ExamChapterBreakdownDto>? = null
      var questions: List<ExamSessionQuestionAnswerPayloadDto>? = null
      // All bits start set; clearing bit i records that the property at constructor position i was
      // read, so clientSessionId is bit 0, topic bit 3, examType bit 4, durationMinutes bit 10,
      // timeSpentSeconds bit 11 and chapterBreakdown bit 12.
      var mask: Int = -1
      reader.beginObject()
      while (reader.hasNext()) {
          // selectName returns the index into options, or -1 for a key not listed there.
          when (reader.selectName(options)) {
              0 -> {
                  // @Json(name = "clientSessionId") clientSessionId: String?
                  clientSessionId = nullableStringAdapter.fromJson(reader)
                  // Bit 0 is cleared even when the JSON value is null, so an explicit null is
                  // passed to the constructor rather than treated as absent.
                  mask = mask and 0xfffffffe.toInt()
              }
              // Required properties without defaults touch no mask bit; an explicit null fails
              // here, while absence is checked only after the object ends.
              1 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title",
                  "title", reader)
              2 -> subject = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("subject",
                  "subject", reader)
              3 -> {
                  // @Json(name = "topic") topic: String?
                  topic = nullableStringAdapter.fromJson(reader)
                  // Clearing bit 3 (0x8) rather than bit 1 follows constructor position: title and
                  // subject hold positions 1 and 2.
                  mask = mask and 0xfffffff7.toInt()
              }
              4 -> {
                  // @Json(name = "examType") examType: String
                  examType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("examType",
                      "examType", reader)
                  // examType rejects null yet has a default, so it both throws on null and clears
                  // bit 4.
                  mask = mask and 0xffffffef.toInt()
              }
              5 -> questionCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("questionCount",
                  "questionCount", reader)
              6 -> correctCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("correctCount",
                  "correctCount", reader)
              7 -> incorrectCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("incorrectCount",
                  "incorrectCount", reader)
              8 -> unansweredCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("unansweredCount",
                  "unansweredCount", reader)
              9 -> scorePercentage = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("scorePercentage",
                  "scorePercentage", reader)
              10 -> {
                  // @Json(name = "durationMinutes") durationMinutes: Int
                  durationMinutes = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("durationMinutes",
                      "durationMinutes", reader)
                  // 0xfffffbff clears bit 10 (0x400); bit values must match the parameter
                  // positions the synthetic constructor expects.
                  mask = mask and 0xfffffbff.toInt()
              }
              11 -> {
                  // @Json(name = "timeSpentSeconds") timeSpentSeconds: Int
                  timeSpentSeconds = intAdapter.fromJson(reader) ?:
                      throw Util.unexpectedNull("timeSpentSeconds", "timeSpentSeconds", reader)
                  mask = mask and 0xfffff7ff.toInt()
              }
              12 -> {
                  // @Json(name = "chapterBreakdown") chapterBreakdown: List<ExamChapterBreakdownDto>?
                  chapterBreakdown = nullableListOfExamChapterBreakdownDtoAdapter.fromJson(reader)
                  mask = mask and 0xffffefff.toInt()
              }
              // questions has no default, so a null list fails here instead of being passed on.
              13 -> questions = listOfExamSessionQuestionAnswerPayloadDtoAdapter.fromJson(reader)
                  ?: throw Util.unexpectedNull("questions", "questions", reader)
              -1 -> {
                  // Unknown name, skip it.
                  reader.skipName()
                  // skipValue consumes the whole value, including nested objects or arrays, so the
                  // loop resumes at the next key.
                  reader.skipValue()
              }
          }
      }
      // endObject must follow the loop so the reader is positioned after this object for any
      // enclosing adapter.
      reader.endObject()
      // 0xffffe3e6 is all ones with bits 0, 3, 4, 10, 11 and 12 cleared, meaning every defaulted
      // key was present. Example: if only examType is missing, bit 4 stays set, mask is
      // 0xffffe3f6, and the synthetic path runs so the declared default is used.
      if (mask == 0xffffe3e6.toInt()) {
          // We can simply call the constructor.
          return SaveExamSessionRequestDto(
              clientSessionId = clientSessionId,
              title = title ?: throw Util.missingProperty("title", "title", reader),
              subject = subject ?: throw Util.missingProperty("subject", "subject", reader),
              topic = topic,
              examType = examType as String,
              questionCount = questionCount ?: throw Util.missingProperty("questionCount",
                  "questionCount", reader),
              correctCount = correctCount ?: throw Util.missingProperty("correctCount",
                  "correctCount", reader),
              incorrectCount = incorrectCount ?: throw Util.missingProperty("incorrectCount",
                  "incorrectCount", reader),
              unansweredCount = unansweredCount ?: throw Util.missingProperty("unansweredCount",
                  "unansweredCount", reader),
              scorePercentage = scorePercentage ?: throw Util.missingProperty("scorePercentage",
                  "scorePercentage", reader),
              durationMinutes = durationMinutes,
              timeSpentSeconds = timeSpentSeconds,
              chapterBreakdown = chapterBreakdown,
              questions = questions ?: throw Util.missingProperty("questions", "questions", reader)
          )
      } else {
          // We use the synthetic constructor taking a DefaultConstructorMarker
          @Suppress("UNCHECKED_CAST")
          val localConstructor: Constructor<SaveExamSessionRequestDto> = this.constructorRef ?:
              SaveExamSessionRequestDto::class.java.getDeclaredConstructor(String::class.java,
              String::class.java, String::class.java, String::class.java, String::class.java,
              Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
              Int::class.javaPrimitiveType, Double::class.javaPrimitiveType,
              Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, List::class.java,
              List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
          // Arguments follow the fourteen properties, then the mask, whose set bits make the
          // synthetic constructor replace those arguments with defaults, then null for the
          // DefaultConstructorMarker slot.
          return localConstructor.newInstance(
              clientSessionId,
              title ?: throw Util.missingProperty("title", "title", reader),
              subject ?: throw Util.missingProperty("subject", "subject", reader),
              topic,
              examType,
              questionCount ?: throw Util.missingProperty("questionCount", "questionCount", reader),
              correctCount ?: throw Util.missingProperty("correctCount", "correctCount", reader),
              incorrectCount ?: throw Util.missingProperty("incorrectCount", "incorrectCount",
                  reader),
              unansweredCount ?: throw Util.missingProperty("unansweredCount", "unansweredCount",
                  reader),
              scorePercentage ?: throw Util.missingProperty("scorePercentage", "scorePercentage",
                  reader),
              durationMinutes,
              timeSpentSeconds,
              chapterBreakdown,
              questions ?: throw Util.missingProperty("questions", "questions", reader),
              mask,
              null
          )
      }
  }

  /**
   * Writes every key in declaration order, including nullable ones; whether a null value appears
   * in the output depends on the writer's serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value: SaveExamSessionRequestDto?) {
      if (value == null) {
        throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }
      writer.beginObject()
      writer.name("clientSessionId")
      nullableStringAdapter.toJson(writer, value.clientSessionId)
      writer.name("title")
      stringAdapter.toJson(writer, value.title)
      writer.name("subject")
      stringAdapter.toJson(writer, value.subject)
      writer.name("topic")
      nullableStringAdapter.toJson(writer, value.topic)
      writer.name("examType")
      stringAdapter.toJson(writer, value.examType)
      writer.name("questionCount")
      intAdapter.toJson(writer, value.questionCount)
      writer.name("correctCount")
      intAdapter.toJson(writer, value.correctCount)
      writer.name("incorrectCount")
      intAdapter.toJson(writer, value.incorrectCount)
      writer.name("unansweredCount")
      intAdapter.toJson(writer, value.unansweredCount)
      writer.name("scorePercentage")
      doubleAdapter.toJson(writer, value.scorePercentage)
      writer.name("durationMinutes")
      intAdapter.toJson(writer, value.durationMinutes)
      writer.name("timeSpentSeconds")
      intAdapter.toJson(writer, value.timeSpentSeconds)
      writer.name("chapterBreakdown")
      nullableListOfExamChapterBreakdownDtoAdapter.toJson(writer, value.chapterBreakdown)
      writer.name("questions")
      listOfExamSessionQuestionAnswerPayloadDtoAdapter.toJson(writer, value.questions)
      writer.endObject()
  }
}
