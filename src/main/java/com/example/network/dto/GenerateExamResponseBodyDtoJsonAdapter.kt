/*
 * Reads and writes GenerateExamResponseBodyDto as a JSON object with "count" and "questions",
 * using the same scheme as the request adapter. Each name seen clears a mask bit. If either name
 * is missing, the cached synthetic constructor applies the class defaults. Unknown names are
 * skipped, and writing always emits both names in order.
 */
package com.example.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class GenerateExamResponseBodyDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<GenerateExamResponseBodyDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("count", "questions")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "count")

  private val nullableListOfGeneratedExamQuestionDtoAdapter:
      JsonAdapter<List<GeneratedExamQuestionDto>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      GeneratedExamQuestionDto::class.java), emptySet(), "questions")

  @Volatile
  private var constructorRef: Constructor<GenerateExamResponseBodyDto>? = null

  override fun toString(): String = buildString(49) {
      append("GeneratedJsonAdapter(").append("GenerateExamResponseBodyDto").append(')') }

  override fun fromJson(reader: JsonReader): GenerateExamResponseBodyDto {
    var count: Int? = null
    var questions: List<GeneratedExamQuestionDto>? = null
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          count = this.nullableIntAdapter.fromJson(reader)
          mask = mask and (1 shl 0).inv()
        }
        1 -> {
          questions = this.nullableListOfGeneratedExamQuestionDtoAdapter.fromJson(reader)
          mask = mask and (1 shl 1).inv()
        }
      }
    }
    reader.endObject()
    // Both low bits cleared means both names appeared. Example: {"questions": []} clears only bit
    // 1, leaving 0xfffffffe, so the synthetic constructor gives count its default of 0. By
    // contrast, {"count": null, "questions": null} takes this branch with a null count.
    if (mask == 0xfffffffc.toInt()) {
      return GenerateExamResponseBodyDto(
        count = count,
        questions = questions
      )
    } else {
      // Parameter types follow declaration order: Integer for count, List for questions, then the
      // Int mask and the marker slot.
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<GenerateExamResponseBodyDto> = this.constructorRef ?:
          GenerateExamResponseBodyDto::class.java.getDeclaredConstructor(Integer::class.java,
          List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      return localConstructor.newInstance(
      count,
      questions,
      mask,
      null
      )
    }
  }

  /**
   * Null input throws; wrap with nullSafe() to emit a JSON null.
   */
  override fun toJson(writer: JsonWriter, value: GenerateExamResponseBodyDto?) {
    if (value == null) {
      throw
          NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("count")
    this.nullableIntAdapter.toJson(writer, value.count)
    writer.name("questions")
    this.nullableListOfGeneratedExamQuestionDtoAdapter.toJson(writer, value.questions)
    writer.endObject()
  }
}
