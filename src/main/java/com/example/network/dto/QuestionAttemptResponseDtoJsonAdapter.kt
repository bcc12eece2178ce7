/*
 * Reads and writes QuestionAttemptResponseDto as a JSON object through Moshi. fromJson fills
 * status and statusCode from their keys, skips other keys and tracks in a bitmask which of the two
 * appeared. With both present it calls the constructor directly; otherwise it passes the mask to a
 * reflective defaults constructor stored in constructorRef. toJson writes both keys in order.
 */
package com.example.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class QuestionAttemptResponseDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<QuestionAttemptResponseDto>() {
  /**
   * Position 0 maps to status and position 1 to statusCode in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("status", "statusCode")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "status")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "statusCode")

  @Volatile
  private var constructorRef: Constructor<QuestionAttemptResponseDto>? = null

  override fun toString(): String = buildString(48) {
      append("GeneratedJsonAdapter(").append("QuestionAttemptResponseDto").append(')') }

  override fun fromJson(reader: JsonReader): QuestionAttemptResponseDto {
    var status: String? = null
    var statusCode: Int? = null
    // Bit 0 tracks status and bit 1 tracks statusCode, and reading a key clears its bit.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          status = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          statusCode = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Reading both keys leaves 0xfffffffc, with the two low bits cleared.
    if (mask0 == 0xfffffffc.toInt()) {
      return QuestionAttemptResponseDto(
        status = status,
        statusCode = statusCode,
      )
    }
    val localConstructor: Constructor<QuestionAttemptResponseDto> = this.constructorRef ?:
        QuestionAttemptResponseDto::class.java.getDeclaredConstructor(String::class.java,
        Int::class.javaObjectType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // For example, with only status present the mask is 0xfffffffe, so statusCode keeps its
    // default.
    return localConstructor.newInstance(
      status,
      statusCode,
      mask0,
      null
    )
  }

  /**
   * Throws rather than writing anything when the value itself is null.
   */
  override fun toJson(writer: JsonWriter, value_: QuestionAttemptResponseDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("status")
    nullableStringAdapter.toJson(writer, value_.status)
    writer.name("statusCode")
    nullableIntAdapter.toJson(writer, value_.statusCode)
    writer.endObject()
  }
}
