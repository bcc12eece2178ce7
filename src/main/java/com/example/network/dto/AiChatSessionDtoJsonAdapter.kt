/*
 * Converts AiChatSessionDto to and from a JSON object with five keys, using adapters taken from
 * the Moshi instance passed to the constructor. fromJson uses a bitmask to record which keys it
 * read. If all five were read it calls the plain constructor; otherwise it calls a defaults
 * constructor found by reflection. toJson writes the keys in a fixed order. The cached constructor
 * is the only mutable state.
 */
package com.example.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import kotlin.collections.emptySet

class AiChatSessionDtoJsonAdapter(moshi: Moshi) : JsonAdapter<AiChatSessionDto>() {
  /**
   * selectName returns a key's position in this list, or -1 for an unknown key, so this order must
   * match the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "title", "createdAt",
      "updatedAt", "body")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "id")

  /**
   * Nested body values use the adapter Moshi supplies for this same type, so a session inside a
   * session is read and written recursively.
   */
  private val nullableAiChatSessionDtoAdapter: JsonAdapter<AiChatSessionDto?> =
      moshi.adapter(AiChatSessionDto::class.java, emptySet(), "body")

  @Volatile
  private var constructorRef: Constructor<AiChatSessionDto>? = null

  /**
   * The capacity 38 is the exact length: 21 for the prefix, 16 for the type name and 1 for the
   * parenthesis.
   */
  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("AiChatSessionDto").append(')') }

  override fun fromJson(reader: JsonReader): AiChatSessionDto {
    var id: String? = null
    var title: String? = null
    var createdAt: String? = null
    var updatedAt: String? = null
    var body: AiChatSessionDto? = null
    // All bits start set, and reading a key clears its bit (id 1, title 2, createdAt 4, updatedAt
    // 8, body 16), so a bit still set means that key never appeared.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null is stored and still clears the bit, so an explicit null is kept rather
          // than replaced by a default; a repeated key keeps its last value.
          id = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1.inv())
        }
        1 -> {
          title = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (2.inv())
        }
        2 -> {
          createdAt = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (4.inv())
        }
        3 -> {
          updatedAt = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (8.inv())
        }
        4 -> {
          body = nullableAiChatSessionDtoAdapter.fromJson(reader)
          mask0 = mask0 and (16.inv())
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffffe0 is -1 with the five low bits cleared, meaning every key appeared. Example: an
    // object without body leaves 16 set, giving 0xfffffff0, and takes the reflective path.
    if (mask0 == 0xffffffe0.toInt()) {
      @Suppress("UNCHECKED_CAST")
      return AiChatSessionDto(
        id = id,
        title = title,
        createdAt = createdAt,
        updatedAt = updatedAt,
        body = body
      )
    } else {
      // The lookup targets the synthetic constructor, whose extra int receives the mask and whose
      // marker parameter gets null; each set bit makes it use the declared default for that
      // parameter.
      @Suppress("DEPRECATION")
      val localConstructor: Constructor<AiChatSessionDto> = this.constructorRef ?:
          AiChatSessionDto::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          String::class.java, String::class.java, AiChatSessionDto::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      return localConstructor.newInstance(
        id,
        title,
        createdAt,
        updatedAt,
        body,
        mask0,
        null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: AiChatSessionDto?) {
    // Null values are rejected here; wrapping with nullSafe() handles them before this method
    // runs.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    nullableStringAdapter.toJson(writer, value_.id)
    writer.name("title")
    nullableStringAdapter.toJson(writer, value_.title)
    writer.name("createdAt")
    nullableStringAdapter.toJson(writer, value_.createdAt)
    writer.name("updatedAt")
    nullableStringAdapter.toJson(writer, value_.updatedAt)
    writer.name("body")
    nullableAiChatSessionDtoAdapter.toJson(writer, value_.body)
    writer.endObject()
  }
}
