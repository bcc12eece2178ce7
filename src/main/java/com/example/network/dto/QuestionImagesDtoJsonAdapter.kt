/*
 * Converts QuestionImagesDto to and from JSON objects with keys q and a, using one list-of-string
 * adapter for both. Reading tracks which keys appeared in a bitmask and then picks either the
 * plain constructor or a reflected defaults-filling constructor, which is cached after its first
 * lookup.
 */
package com.example.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class QuestionImagesDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<QuestionImagesDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("q", "a")

  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "q")

  @Volatile
  private var constructorRef: Constructor<QuestionImagesDto>? = null

  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("QuestionImagesDto").append(')')
  }

  override fun fromJson(reader: JsonReader): QuestionImagesDto? {
    var q: List<String>? = null
    var a: List<String>? = null
    // Every bit starts set, and each key read clears its own bit, so a bit still set at the end
    // means that property must take its default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          q = nullableListOfStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x1.inv()
        }
        1 -> {
          a = nullableListOfStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x2.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Both low bits cleared means both keys appeared, so the plain constructor is enough; a key
    // present with JSON null still counts as present and yields null.
    if (mask0 == 0xfffffffc.toInt()) {
      return QuestionImagesDto(
        q = q,
        a = a
      )
    }
    // Otherwise, for example when only q was read, mask0 is 0xfffffffe, and the synthetic
    // constructor fills a from its default.
    val localConstructor: Constructor<QuestionImagesDto> = this.constructorRef ?:
        QuestionImagesDto::class.java.getDeclaredConstructor(List::class.java, List::class.java,
        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
          }
    return localConstructor.newInstance(
      q,
      a,
      mask0,
      null
    )
  }

  /**
   * Writes both names in declaration order, passing null properties to the list adapter, and
   * throws on a null top-level value.
   */
  override fun toJson(writer: JsonWriter, value_: QuestionImagesDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("q")
    nullableListOfStringAdapter.toJson(writer, value_.q)
    writer.name("a")
    nullableListOfStringAdapter.toJson(writer, value_.a)
    writer.endObject()
  }
}
