/*
 * Converts SetQuestionBookmarkResponseDto to and from JSON using Moshi. fromJson matches keys by
 * their index in options and records in a bit mask which fields appeared. It then uses the primary
 * constructor if all three appeared, or else a defaults-aware constructor found by reflection and
 * cached in constructorRef. toJson always writes all three keys.
 */
package com.example.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SetQuestionBookmarkResponseDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<SetQuestionBookmarkResponseDto>() {
  /**
   * The order here fixes the indices selectName returns: 0 questionId, 1 active, 2 changed.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("questionId", "active", "changed")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "questionId")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "active")

  /**
   * Volatile so a constructor cached by one thread is visible to others; a race only repeats the
   * lookup.
   */
  @Volatile
  private var constructorRef: Constructor<SetQuestionBookmarkResponseDto>? = null

  override fun toString(): String = buildString(52) {
      append("GeneratedJsonAdapter(").append("SetQuestionBookmarkResponseDto").append(')')
  }

  override fun fromJson(reader: JsonReader): SetQuestionBookmarkResponseDto {
    var questionId: String? = null
    var active: Boolean? = false
    var changed: Boolean? = false
    // Starts with every bit set; reading a key clears bit 0, 1 or 2 for questionId, active or
    // changed.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          questionId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (-1-0x1)
        }
        1 -> {
          // An explicit JSON null for active throws rather than leaving the false default.
          active = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("active",
              "active", reader)
          mask0 = mask0 and (-1-0x2)
        }
        2 -> {
          changed = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("changed",
              "changed", reader)
          mask0 = mask0 and (-1-0x4)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // True only when the low three bits are cleared, meaning all keys were present; with only
    // active present the mask is 0xfffffffd and the else branch runs.
    if (mask0 == 0xfffffff8.toInt()) {
      @Suppress("UNCHECKED_CAST")
      return SetQuestionBookmarkResponseDto(
        questionId = questionId,
        active = active!!,
        changed = changed!!,
      )
    } else {
      val localConstructor: Constructor<SetQuestionBookmarkResponseDto> =
          this.constructorRef ?:
          SetQuestionBookmarkResponseDto::class.java.getDeclaredConstructor(String::class.java,
          Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      return localConstructor.newInstance(
          questionId,
          active,
          changed,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: SetQuestionBookmarkResponseDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("questionId")
    nullableStringAdapter.toJson(writer, value_.questionId)
    writer.name("active")
    booleanAdapter.toJson(writer, value_.active)
    writer.name("changed")
    booleanAdapter.toJson(writer, value_.changed)
    writer.endObject()
  }
}
