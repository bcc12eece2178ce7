/*
 * Converts SignalDto to and from JSON using Moshi. fromJson matches keys by their index in options
 * and marks each field it reads in a bit mask. It then picks the primary constructor or a
 * reflective defaults-aware one. Every field accepts an explicit JSON null, so no key can raise an
 * unexpected-null error.
 */
package com.example.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SignalDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<SignalDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("type", "severity", "evidence")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "type")

  /**
   * Evidence values keep whatever type Moshi reads for Any, such as Double for numbers, or nested
   * maps and lists.
   */
  private val nullableMapOfStringNullableAnyAdapter:
      JsonAdapter<Map<String, @JvmSuppressWildcards Any?>?> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
      Any::class.java), emptySet(), "evidence")

  @Volatile
  private var constructorRef: Constructor<SignalDto>? = null

  override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(").append("SignalDto").append(')')
  }

  override fun fromJson(reader: JsonReader): SignalDto {
    var type: String? = null
    var severity: String? = null
    var evidence: Map<String, Any?>? = null
    // Bits 0, 1 and 2 are cleared when type, severity or evidence is read.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          type = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (-1-0x1)
        }
        1 -> {
          severity = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (-1-0x2)
        }
        2 -> {
          evidence = nullableMapOfStringNullableAnyAdapter.fromJson(reader)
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
    // All three keys were seen; with only type present the mask is 0xfffffffe, which sends control
    // to the reflective path.
    if (mask0 == 0xfffffff8.toInt()) {
      return SignalDto(
        type = type,
        severity = severity,
        evidence = evidence,
      )
    } else {
      // The trailing int tells Kotlin's default-argument constructor which parameters to replace
      // with their defaults, here null; the marker argument is passed as null.
      val localConstructor: Constructor<SignalDto> = this.constructorRef ?:
          SignalDto::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          Map::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      return localConstructor.newInstance(
          type,
          severity,
          evidence,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: SignalDto?) {
    // Null values are refused; callers must wrap the adapter with nullSafe() to write them.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("type")
    nullableStringAdapter.toJson(writer, value_.type)
    writer.name("severity")
    nullableStringAdapter.toJson(writer, value_.severity)
    writer.name("evidence")
    nullableMapOfStringNullableAnyAdapter.toJson(writer, value_.evidence)
    writer.endObject()
  }
}
