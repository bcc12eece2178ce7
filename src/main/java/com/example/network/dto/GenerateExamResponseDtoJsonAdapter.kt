/*
 * Converts between JSON objects and GenerateExamResponseDto with Moshi, handing each of the three
 * properties to a nested adapter fetched from the Moshi instance once at construction. fromJson
 * records in a bitmask which keys appeared, then calls the primary constructor if all were
 * present, or a cached reflective constructor that lets the class fill in defaults for absent
 * ones. toJson writes all three names in a fixed order.
 */
package com.example.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class GenerateExamResponseDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<GenerateExamResponseDto>() {
  /**
   * selectName returns the index in this list, so the when branches and mask bits depend on it:
   * "body" is 0 and bit 0x1, "count" 1 and 0x2, "questions" 2 and 0x4.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("body",
      "count",
      "questions")

  private val nullableGenerateExamResponseBodyDtoAdapter:
      JsonAdapter<GenerateExamResponseBodyDto?> =
      moshi.adapter<GenerateExamResponseBodyDto?>(GenerateExamResponseBodyDto::class.java, emptySet(),
      "body")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(Int::class.javaObjectType,
      emptySet(), "count")

  private val nullableListOfGeneratedExamQuestionDtoAdapter:
      JsonAdapter<List<GeneratedExamQuestionDto>?> =
      moshi.adapter<List<GeneratedExamQuestionDto>?>(Types.newParameterizedType(List::class.java,
      GeneratedExamQuestionDto::class.java), emptySet(), "questions")

  /**
   * Filled on the first read that lacks a key, then reused; threads racing here each store the
   * same constructor.
   */
  @Volatile
  private var constructorRef: Constructor<GenerateExamResponseDto>? = null

  override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("GenerateExamResponseDto").append(')') }

  override fun fromJson(reader: JsonReader): GenerateExamResponseDto {
    var body: GenerateExamResponseBodyDto? = null
    var count: Int? = null
    var questions: List<GeneratedExamQuestionDto>? = null
    // Starts with every bit set; a cleared bit means the key was seen, even as JSON null, so an
    // explicit null overrides the default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          body = nullableGenerateExamResponseBodyDtoAdapter.fromJson(reader)
          mask0 = mask0 and 0x1.inv()
        }
        1 -> {
          count = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0x2.inv()
        }
        2 -> {
          questions = nullableListOfGeneratedExamQuestionDtoAdapter.fromJson(reader)
          mask0 = mask0 and 0x4.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // -8 is -1 with bits 0x1, 0x2 and 0x4 cleared, meaning every key was present.
    if (mask0 == -8) {
      return GenerateExamResponseDto(
        body = body,
        count = count,
        questions = questions,
      )
    } else {
      // The synthetic defaults constructor takes the mask, where a set bit means use the default;
      // input with only "count" leaves mask0 at -3, so body and questions get their defaults.
      val localConstructor: Constructor<GenerateExamResponseDto> = this.constructorRef ?:
          GenerateExamResponseDto::class.java.getDeclaredConstructor(GenerateExamResponseBodyDto::class.java,

          Int::class.javaObjectType, List::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      return localConstructor.newInstance(
          body,
          count,
          questions,
          mask0,
          null,
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: GenerateExamResponseDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("body")
    nullableGenerateExamResponseBodyDtoAdapter.toJson(writer, value_.body)
    writer.name("count")
    nullableIntAdapter.toJson(writer, value_.count)
    writer.name("questions")
    nullableListOfGeneratedExamQuestionDtoAdapter.toJson(writer, value_.questions)
    writer.endObject()
  }
}
