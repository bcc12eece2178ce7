/*
 * Converts QuestionOptionDto to and from JSON objects with five keys, sharing one string adapter
 * among id, value and imageKey. Reading clears one mask bit per key seen, then uses the plain
 * constructor when all keys appeared and otherwise a cached reflected constructor that fills in
 * defaults for the missing ones. Writing emits every key in declaration order.
 */
package com.example.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class QuestionOptionDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<QuestionOptionDto>() {
  private val options: JsonReader.Options =
      JsonReader.Options.of("id", "position", "value", "imageKey", "isCorrect")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "id")

  /**
   * The boxed Integer type is used because position is a nullable Int.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "position")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "isCorrect")

  @Volatile
  private var constructorRef: Constructor<QuestionOptionDto>? = null

  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("QuestionOptionDto").append(')')
  }

  override fun fromJson(reader: JsonReader): QuestionOptionDto? {
    var id: String? = null
    var position: Int? = null
    var value: String? = null
    var imageKey: String? = null
    var isCorrect: Boolean? = null
    // Bit 0 is id, 1 position, 2 value, 3 imageKey, 4 isCorrect; each bit is cleared once its key
    // has been read.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the index of the key in options, or -1 for a name not listed there,
      // which is skipped along with its value.
      when (reader.selectName(options)) {
        0 -> {
          id = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x1.inv()
        }
        1 -> {
          position = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0x2.inv()
        }
        2 -> {
          value = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x4.inv()
        }
        3 -> {
          imageKey = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x8.inv()
        }
        4 -> {
          isCorrect = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 0x10.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // All five low bits cleared gives 0xffffffe0, meaning every key appeared, so no defaults are
    // needed.
    if (mask0 == 0xffffffe0.toInt()) {
      return QuestionOptionDto(
        id = id,
        position = position,
        value = value,
        imageKey = imageKey,
        isCorrect = isCorrect
      )
    }
    // For example, JSON with only id and value leaves mask0 at 0xfffffffa, so position, imageKey
    // and isCorrect take defaults; the parameter types must follow the property order, with the
    // primitive int mask and the marker last.
    val localConstructor: Constructor<QuestionOptionDto> = this.constructorRef ?:
        QuestionOptionDto::class.java.getDeclaredConstructor(String::class.java,
        Int::class.javaObjectType, String::class.java, String::class.java,
        Boolean::class.javaObjectType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
          }
    return localConstructor.newInstance(
      id,
      position,
      value,
      imageKey,
      isCorrect,
      mask0,
      null
    )
  }

  /**
   * A null top-level value throws instead of writing JSON null, and a null property is handed to
   * its adapter as is.
   */
  override fun toJson(writer: JsonWriter, value_: QuestionOptionDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    nullableStringAdapter.toJson(writer, value_.id)
    writer.name("position")
    nullableIntAdapter.toJson(writer, value_.position)
    writer.name("value")
    nullableStringAdapter.toJson(writer, value_.value)
    writer.name("imageKey")
    nullableStringAdapter.toJson(writer, value_.imageKey)
    writer.name("isCorrect")
    nullableBooleanAdapter.toJson(writer, value_.isCorrect)
    writer.endObject()
  }
}
