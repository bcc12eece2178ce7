/*
 * Reads and writes the five counts of AvailableQuestionCountsBodyDto with Moshi, using one shared
 * Int adapter. fromJson records in a mask which of the five keys it saw. If all five were read, it
 * calls the constructor directly. If any key was missing, it uses the reflective default-argument
 * constructor, which is cached in constructorRef. toJson emits all five counts in a fixed order.
 */
package com.example.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import kotlin.collections.emptySet

class AvailableQuestionCountsBodyDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<AvailableQuestionCountsBodyDto>() {
  /**
   * Index order, easy as 0 through total as 4, decides which mask bit each key clears.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("easy", "medium", "hard",
      "veryHard", "total")

  /**
   * A JSON null count comes back as null here, and fromJson rejects it because every property is a
   * non-null Int.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "easy")

  @Volatile
  private var constructorRef: Constructor<AvailableQuestionCountsBodyDto>? = null

  /**
   * Capacity 52 is 21 for "GeneratedJsonAdapter(", 30 for the class name and 1 for the closing
   * parenthesis.
   */
  override fun toString(): String = buildString(52) {
      append("GeneratedJsonAdapter(").append("AvailableQuestionCountsBodyDto").append(')')
  }

  override fun fromJson(reader: JsonReader): AvailableQuestionCountsBodyDto {
    // 0 is only a placeholder for a primitive slot; any count whose mask bit stays set gets its
    // default, which is also 0.
    var easy: Int? = 0
    var medium: Int? = 0
    var hard: Int? = 0
    var veryHard: Int? = 0
    var total: Int? = 0
    // The low five bits stand for the five keys, and each successful read clears one of them.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          easy = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("easy", "easy", reader)
          mask = mask and (0.inv() xor (1 shl 0))
        }
        1 -> {
          medium = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("medium", "medium",
              reader)
          mask = mask and (0.inv() xor (1 shl 1))
        }
        2 -> {
          hard = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hard", "hard", reader)
          mask = mask and (0.inv() xor (1 shl 2))
        }
        3 -> {
          veryHard = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("veryHard",
              "veryHard", reader)
          mask = mask and (0.inv() xor (1 shl 3))
        }
        4 -> {
          total = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("total", "total", reader)
          mask = mask and (0.inv() xor (1 shl 4))
        }
      }
    }
    reader.endObject()
    // 0xffffffe0 has bits 0 to 4 clear, so this direct path runs only when all five keys were
    // read.
    if (mask == 0xffffffe0.toInt()) {
      return AvailableQuestionCountsBodyDto(
        easy = easy!!,
        medium = medium!!,
        hard = hard!!,
        veryHard = veryHard!!,
        total = total!!
      )
    }
    // Example: {"easy":3,"total":3} leaves mask 0xffffffee, with bits 0 and 4 cleared, so medium,
    // hard and veryHard take their 0 defaults through this constructor.
    val localConstructor: Constructor<AvailableQuestionCountsBodyDto> = this.constructorRef ?:
        AvailableQuestionCountsBodyDto::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
        Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
        Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // The mask follows the five counts, and the final null fills the DefaultConstructorMarker
    // slot.
    return localConstructor.newInstance(
        easy,
        medium,
        hard,
        veryHard,
        total,
        mask,
        null
    )
  }

  /**
   * Writes all five counts even when they are 0, so the output always carries the full key set in
   * options order.
   */
  override fun toJson(writer: JsonWriter, value_: AvailableQuestionCountsBodyDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("easy")
    intAdapter.toJson(writer, value_.easy)
    writer.name("medium")
    intAdapter.toJson(writer, value_.medium)
    writer.name("hard")
    intAdapter.toJson(writer, value_.hard)
    writer.name("veryHard")
    intAdapter.toJson(writer, value_.veryHard)
    writer.name("total")
    intAdapter.toJson(writer, value_.total)
    writer.endObject()
  }
}
