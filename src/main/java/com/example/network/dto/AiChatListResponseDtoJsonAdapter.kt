/*
 * Converts AiChatListResponseDto to and from JSON with the keys body, chats, status and
 * statusCode. fromJson decodes each known key, skips unknown ones, and clears that field's bit in
 * a mask. When all four keys appeared, it calls the constructor directly; otherwise a cached
 * reflective constructor applies defaults for the missing ones. toJson always writes all four
 * keys.
 */
package com.example.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class AiChatListResponseDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<AiChatListResponseDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("body", "chats", "status",
      "statusCode")

  /**
   * One adapter serves both lists, and Moshi decodes each element with its adapter for
   * AiChatSessionDto.
   */
  private val nullableListOfAiChatSessionDtoAdapter: JsonAdapter<List<AiChatSessionDto>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, AiChatSessionDto::class.java),
      emptySet(), "body")

  /**
   * status has no fixed type, so it decodes into Moshi's standard values such as String, Double,
   * Boolean, Map or List.
   */
  private val nullableAnyAdapter: JsonAdapter<Any?> = moshi.adapter(Any::class.java, emptySet(),
      "status")

  /**
   * Uses a boxed Integer so that a JSON null for statusCode stays null.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "statusCode")

  @Volatile
  private var constructorRef: Constructor<AiChatListResponseDto>? = null

  public override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("AiChatListResponseDto").append(')') }

  public override fun fromJson(reader: JsonReader): AiChatListResponseDto {
    var body: List<AiChatSessionDto>? = null
    var chats: List<AiChatSessionDto>? = null
    var status: Any? = null
    var statusCode: Int? = null
    // Bits 0 to 3 stand for body, chats, status and statusCode, and a set bit means take that
    // parameter's default.
    var _mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null also clears the bit, so body becomes null instead of its default
          // empty list.
          body = nullableListOfAiChatSessionDtoAdapter.fromJson(reader)
          // body has a default value, so clear its mask bit.
          _mask0 = _mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          chats = nullableListOfAiChatSessionDtoAdapter.fromJson(reader)
          // chats has a default value, so clear its mask bit.
          _mask0 = _mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          status = nullableAnyAdapter.fromJson(reader)
          // status has a default value, so clear its mask bit.
          _mask0 = _mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          statusCode = nullableIntAdapter.fromJson(reader)
          // statusCode has a default value, so clear its mask bit.
          _mask0 = _mask0 and 0xfffffff7.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffff0 means all four low bits were cleared. Example: {"chats":[]} leaves the mask at
    // 0xfffffffd, so the reflective path runs with body defaulting to an empty list and status and
    // statusCode to null.
    return if (_mask0 == 0xfffffff0.toInt()) {
      AiChatListResponseDto(
        body = body,
        chats = chats,
        status = status,
        statusCode = statusCode
      )
    } else {
      val localConstructor: Constructor<AiChatListResponseDto> = this.constructorRef ?:
          AiChatListResponseDto::class.java.getDeclaredConstructor(List::class.java, List::class.java,
          Any::class.java, Int::class.javaObjectType, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      localConstructor.newInstance(
          body,
          chats,
          status,
          statusCode,
          _mask0,
          null
      )
    }
  }

  public override fun toJson(writer: JsonWriter, value_: AiChatListResponseDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("body")
    nullableListOfAiChatSessionDtoAdapter.toJson(writer, value_.body)
    writer.name("chats")
    nullableListOfAiChatSessionDtoAdapter.toJson(writer, value_.chats)
    writer.name("status")
    nullableAnyAdapter.toJson(writer, value_.status)
    writer.name("statusCode")
    nullableIntAdapter.toJson(writer, value_.statusCode)
    writer.endObject()
  }
}
