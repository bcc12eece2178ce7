/*
 * Converts PersonalDevUserProgressDto to and from a JSON object with five keys, handing each value
 * to a type adapter obtained from Moshi. fromJson clears one bit of mask0 for each key it reads.
 * With every key present it calls the primary constructor; otherwise it calls a reflected
 * default-arguments constructor, found on first need and cached in constructorRef. toJson writes
 * all five keys in a fixed order.
 */
package com.example.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PersonalDevUserProgressDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<PersonalDevUserProgressDto>() {
  /**
   * Positions in this list are the indices selectName returns, so they must stay in step with the
   * branch numbers 0 to 4 in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "status", "isLiked",
      "consumedSeconds", "lastPlayedAt")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "id")

  /**
   * A JSON null read through this adapter still comes back as null, which fromJson turns into an
   * error for status.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "status")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "isLiked")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "consumedSeconds")

  /**
   * Holds the cached default-arguments constructor; concurrent first reads may each look it up and
   * store an equivalent value.
   */
  @Volatile
  private var constructorRef: Constructor<PersonalDevUserProgressDto>? = null

  /**
   * The capacity 48 is the exact result length: 21 characters of prefix, 26 of type name and 1 for
   * the closing parenthesis.
   */
  override fun toString(): String = buildString(48) {
      append("GeneratedJsonAdapter(").append("PersonalDevUserProgressDto").append(')')
    }

  override fun fromJson(reader: JsonReader): PersonalDevUserProgressDto {
    var id: String? = null
    var status: String? = null
    // Placeholders for absent primitives; on the default path a still-set bit tells the synthetic
    // constructor to use the parameter's default where one is declared.
    var isLiked: Boolean = false
    var consumedSeconds: Int = 0
    var lastPlayedAt: String? = null
    // One bit per property; a bit is cleared once that property has been read.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          id = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x1.inv()
        }
        1 -> {
          status = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status", "status",
              reader)
          mask0 = mask0 and 0x2.inv()
        }
        2 -> {
          isLiked = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isLiked",
              "isLiked", reader)
          mask0 = mask0 and 0x4.inv()
        }
        3 -> {
          consumedSeconds = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("consumedSeconds",
              "consumedSeconds", reader)
          mask0 = mask0 and 0x8.inv()
        }
        4 -> {
          lastPlayedAt = nullableStringAdapter.fromJson(reader)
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
    // Clearing the five low bits turns -1 into -32. If only status and isLiked arrive, mask0 is -1
    // with 0x2 and 0x4 cleared, which is -7, so control falls through to the reflective path.
    if (mask0 == -32) {
      // Every property was present, so the primary constructor can be used directly.
      return PersonalDevUserProgressDto(
          id = id,
          status = status as String,
          isLiked = isLiked,
          consumedSeconds = consumedSeconds,
          lastPlayedAt = lastPlayedAt,
      )
    }
    // Some properties are missing: the synthetic constructor applies their default values.
    val localConstructor: Constructor<PersonalDevUserProgressDto> = this.constructorRef
        ?: PersonalDevUserProgressDto::class.java.getDeclaredConstructor(String::class.java,
            String::class.java, Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType,
            String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
            .also { this.constructorRef = it }
    // The mask follows the five properties, and the trailing null fills the marker parameter that
    // sets this constructor's signature apart from ordinary ones.
    return localConstructor.newInstance(id, status, isLiked, consumedSeconds, lastPlayedAt, mask0,
        null)
  }

  override fun toJson(writer: JsonWriter, value: PersonalDevUserProgressDto?) {
    // A null value is rejected outright rather than written as JSON null.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    nullableStringAdapter.toJson(writer, value.id)

    writer.name("status")
    stringAdapter.toJson(writer, value.status)

    writer.name("isLiked")
    booleanAdapter.toJson(writer, value.isLiked)

    writer.name("consumedSeconds")
    intAdapter.toJson(writer, value.consumedSeconds)

    writer.name("lastPlayedAt")
    nullableStringAdapter.toJson(writer, value.lastPlayedAt)

    writer.endObject()
  }
}
