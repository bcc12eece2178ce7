/*
 * Converts PersonalDevLikeBodyDto to and from JSON with Moshi using two keys: likeCount, which
 * rejects JSON null, and isLiked, which accepts it. fromJson clears one mask0 bit for each key
 * seen. It then calls the constructor directly when both keys appeared, or otherwise a cached
 * reflective defaults constructor that supplies 0 or null for the missing key. toJson writes both
 * keys in a fixed order.
 */
package com.example.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.io.IOException
import java.lang.reflect.Constructor

@Suppress("DEPRECATION")
class PersonalDevLikeBodyDtoJsonAdapter(  
    moshi: Moshi
) : JsonAdapter<PersonalDevLikeBodyDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("likeCount", "isLiked")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "likeCount")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "isLiked")

  @Volatile
  private var constructorRef: Constructor<PersonalDevLikeBodyDto>? = null

  /**
   * 44 = 21 for the prefix + 22 for the name + 1 for the parenthesis.
   */
  override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("PersonalDevLikeBodyDto").append(')')
    }

  @Throws(IOException::class)
  override fun fromJson(reader: JsonReader): PersonalDevLikeBodyDto {
    var likeCount: Int? = 0
    var isLiked: Boolean? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // A JSON null likeCount throws rather than becoming 0.
          likeCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("likeCount",
              "likeCount", reader)
          mask0 = mask0 and (1.inv())
        }
        1 -> {
          // An explicit null still counts as present: it clears bit 2 and stores null.
          isLiked = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and (2.inv())
        }
        else -> {
        }
      }
    }
    reader.endObject()
    // Example: {"likeCount":3} gives mask0 0xfffffffe; bit 2 stays set, so the defaults
    // constructor leaves isLiked null.
    if (mask0 == 0xfffffffc.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return PersonalDevLikeBodyDto(
          likeCount = likeCount!!,
          isLiked = isLiked
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor (lazily looked up)
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<PersonalDevLikeBodyDto> = this.constructorRef ?:
          PersonalDevLikeBodyDto::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
          Boolean::class.javaObjectType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Arguments match the looked-up types: int, Boolean, the int mask, then the marker passed as
      // null.
      return localConstructor.newInstance(
          likeCount,
          isLiked,
          mask0,
          /* DefaultConstructorMarker */ null
      )
    }
  }

  @Throws(IOException::class)
  override fun toJson(writer: JsonWriter, value_: PersonalDevLikeBodyDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("likeCount")
    intAdapter.toJson(writer, value_.likeCount)
    writer.name("isLiked")
    nullableBooleanAdapter.toJson(writer, value_.isLiked)
    writer.endObject()
  }
}
