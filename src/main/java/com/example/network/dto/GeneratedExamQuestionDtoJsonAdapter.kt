/*
 * Converts between JSON objects and GeneratedExamQuestionDto with Moshi, using one nested adapter
 * per property type, each shared by properties of that type. fromJson treats id and question as
 * required, throwing on a JSON null or a missing key, while the other fifteen properties each
 * clear a bit in a mask when their key appears. If all fifteen appeared it calls the primary
 * constructor; otherwise it calls a cached reflective constructor that supplies class defaults for
 * absent keys. toJson writes all seventeen names, so output always carries both flash card
 * spellings.
 */
package com.example.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class GeneratedExamQuestionDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<GeneratedExamQuestionDto>() {
  /**
   * The position of each name is the index selectName returns and the bit fromJson clears (index n
   * clears 1 shl n), so a new key must be appended here with a matching branch and mask bit;
   * "flashCard" and "flash_card" are distinct entries, 12 and 13.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id",
      "question",
      "type",
      "level",
      "questionCategory",
      "learningStage",
      "standardTimeSeconds",
      "source",
      "options",
      "images",
      "explanation",
      "answer",
      "flashCard",
      "flash_card",
      "book",
      "chapter",
      "topic")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "id")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter<String?>(String::class.java, emptySet(), "type")

  private val nullableIntAdapter: JsonAdapter<Int?> =
      moshi.adapter<Int?>(Int::class.javaObjectType, emptySet(), "standardTimeSeconds")

  private val nullableListOfQuestionOptionDtoAdapter:
      JsonAdapter<List<QuestionOptionDto>?> =
      moshi.adapter<List<QuestionOptionDto>?>(Types.newParameterizedType(List::class.java,
      QuestionOptionDto::class.java), emptySet(), "options")

  private val nullableQuestionImagesDtoAdapter: JsonAdapter<QuestionImagesDto?> =
      moshi.adapter<QuestionImagesDto?>(QuestionImagesDto::class.java, emptySet(), "images")

  private val nullableQuestionExplanationDtoAdapter: JsonAdapter<QuestionExplanationDto?> =
      moshi.adapter<QuestionExplanationDto?>(QuestionExplanationDto::class.java, emptySet(),
      "explanation")

  private val nullableQuestionFlashCardDtoAdapter: JsonAdapter<QuestionFlashCardDto?> =
      moshi.adapter<QuestionFlashCardDto?>(QuestionFlashCardDto::class.java, emptySet(),
      "flashCard")

  private val nullableQuestionEntitySummaryDtoAdapter:
      JsonAdapter<QuestionEntitySummaryDto?> =
      moshi.adapter<QuestionEntitySummaryDto?>(QuestionEntitySummaryDto::class.java, emptySet(),
      "book")

  /**
   * Looked up only when some optional key is absent, then reused; concurrent first calls may each
   * resolve it and store the same constructor.
   */
  @Volatile
  private var constructorRef: Constructor<GeneratedExamQuestionDto>? = null

  /**
   * 46 is the exact length: 21 characters of prefix, 24 of class name and 1 closing parenthesis.
   */
  override fun toString(): String = buildString(46) {
      append("GeneratedJsonAdapter(").append("GeneratedExamQuestionDto").append(')') }

  override fun fromJson(reader: JsonReader): GeneratedExamQuestionDto {
    // Nullable even though id is required, so that a never-seen key can be told apart and reported
    // after the loop.
    var id: String? = null
    var question: String? = null
    var type: String? = null
    var level: String? = null
    var questionCategory: String? = null
    var learningStage: String? = null
    var standardTimeSeconds: Int? = null
    var source: String? = null
    var options: List<QuestionOptionDto>? = null
    var images: QuestionImagesDto? = null
    var explanation: QuestionExplanationDto? = null
    var answer: String? = null
    var flashCard: QuestionFlashCardDto? = null
    // Holds the "flash_card" spelling apart from flashCard; neither value replaces the other, and
    // both reach the constructor.
    var flashCardSnake: QuestionFlashCardDto? = null
    var book: QuestionEntitySummaryDto? = null
    var chapter: QuestionEntitySummaryDto? = null
    var topic: QuestionEntitySummaryDto? = null
    // Every bit starts set; bits 0 and 1 are never cleared because id and question carry no
    // default and are checked separately.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // this.options is needed because the local options list above shadows the property.
      when (reader.selectName(this.options)) {
        0 -> {
          // A JSON null for id fails here at once, while an absent id is only caught at
          // construction time.
          id = stringAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("id", "id", reader)
        }
        1 -> {
          question = stringAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("question", "question", reader)
        }
        2 -> {
          type = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x4.inv()
        }
        3 -> {
          level = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x8.inv()
        }
        4 -> {
          questionCategory = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x10.inv()
        }
        5 -> {
          learningStage = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x20.inv()
        }
        6 -> {
          standardTimeSeconds = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0x40.inv()
        }
        7 -> {
          source = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x80.inv()
        }
        8 -> {
          options = nullableListOfQuestionOptionDtoAdapter.fromJson(reader)
          mask0 = mask0 and 0x100.inv()
        }
        9 -> {
          images = nullableQuestionImagesDtoAdapter.fromJson(reader)
          mask0 = mask0 and 0x200.inv()
        }
        10 -> {
          explanation = nullableQuestionExplanationDtoAdapter.fromJson(reader)
          mask0 = mask0 and 0x400.inv()
        }
        11 -> {
          answer = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x800.inv()
        }
        12 -> {
          flashCard = nullableQuestionFlashCardDtoAdapter.fromJson(reader)
          mask0 = mask0 and 0x1000.inv()
        }
        13 -> {
          flashCardSnake = nullableQuestionFlashCardDtoAdapter.fromJson(reader)
          mask0 = mask0 and 0x2000.inv()
        }
        14 -> {
          book = nullableQuestionEntitySummaryDtoAdapter.fromJson(reader)
          mask0 = mask0 and 0x4000.inv()
        }
        15 -> {
          chapter = nullableQuestionEntitySummaryDtoAdapter.fromJson(reader)
          mask0 = mask0 and 0x8000.inv()
        }
        16 -> {
          topic = nullableQuestionEntitySummaryDtoAdapter.fromJson(reader)
          mask0 = mask0 and 0x10000.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0x1FFFC is 131068, so -1 with bits 0x4 through 0x10000 cleared is -131069; bits 0x1 and 0x2
    // remain set.
    if (mask0 == -131069) {
      return GeneratedExamQuestionDto(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        question = question ?: throw Util.missingProperty("question", "question", reader),
        type = type,
        level = level,
        questionCategory = questionCategory,
        learningStage = learningStage,
        standardTimeSeconds = standardTimeSeconds,
        source = source,
        options = options,
        images = images,
        explanation = explanation,
        answer = answer,
        flashCard = flashCard,
        flashCardSnake = flashCardSnake,
        book = book,
        chapter = chapter,
        topic = topic,
      )
    } else {
      // Example: every key but "level" gives mask0 = -131069 or 0x8 = -131061, so only bit 3 is
      // set and level takes its class default.
      val localConstructor: Constructor<GeneratedExamQuestionDto> = this.constructorRef ?:
          GeneratedExamQuestionDto::class.java.getDeclaredConstructor(String::class.java,
              String::class.java, String::class.java, String::class.java, String::class.java,
              String::class.java, Int::class.javaObjectType, String::class.java,
              List::class.java, QuestionImagesDto::class.java, QuestionExplanationDto::class.java,
              String::class.java, QuestionFlashCardDto::class.java,
              QuestionFlashCardDto::class.java, QuestionEntitySummaryDto::class.java,
              QuestionEntitySummaryDto::class.java, QuestionEntitySummaryDto::class.java,
              Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              this.constructorRef = it }
      // The same presence checks on id and question run on this path too, so a missing required
      // key throws before any reflective call.
      return localConstructor.newInstance(
          id ?: throw Util.missingProperty("id", "id", reader),
          question ?: throw Util.missingProperty("question", "question", reader),
          type,
          level,
          questionCategory,
          learningStage,
          standardTimeSeconds,
          source,
          options,
          images,
          explanation,
          answer,
          flashCard,
          flashCardSnake,
          book,
          chapter,
          topic,
          mask0,
          null,
      )
    }
  }

  /**
   * A null value is rejected rather than written; nullable callers must wrap the adapter with
   * nullSafe.
   */
  override fun toJson(writer: JsonWriter, value_: GeneratedExamQuestionDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("question")
    stringAdapter.toJson(writer, value_.question)
    writer.name("type")
    nullableStringAdapter.toJson(writer, value_.type)
    writer.name("level")
    nullableStringAdapter.toJson(writer, value_.level)
    writer.name("questionCategory")
    nullableStringAdapter.toJson(writer, value_.questionCategory)
    writer.name("learningStage")
    nullableStringAdapter.toJson(writer, value_.learningStage)
    writer.name("standardTimeSeconds")
    nullableIntAdapter.toJson(writer, value_.standardTimeSeconds)
    writer.name("source")
    nullableStringAdapter.toJson(writer, value_.source)
    writer.name("options")
    nullableListOfQuestionOptionDtoAdapter.toJson(writer, value_.options)
    writer.name("images")
    nullableQuestionImagesDtoAdapter.toJson(writer, value_.images)
    writer.name("explanation")
    nullableQuestionExplanationDtoAdapter.toJson(writer, value_.explanation)
    writer.name("answer")
    nullableStringAdapter.toJson(writer, value_.answer)
    writer.name("flashCard")
    nullableQuestionFlashCardDtoAdapter.toJson(writer, value_.flashCard)
    writer.name("flash_card")
    nullableQuestionFlashCardDtoAdapter.toJson(writer, value_.flashCardSnake)
    writer.name("book")
    nullableQuestionEntitySummaryDtoAdapter.toJson(writer, value_.book)
    writer.name("chapter")
    nullableQuestionEntitySummaryDtoAdapter.toJson(writer, value_.chapter)
    writer.name("topic")
    nullableQuestionEntitySummaryDtoAdapter.toJson(writer, value_.topic)
    writer.endObject()
  }
}
