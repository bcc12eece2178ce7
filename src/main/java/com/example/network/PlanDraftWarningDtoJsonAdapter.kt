/*
 * Converts PlanDraftWarningDto to and from a JSON object with the keys code, message and metadata.
 * fromJson reads the keys in any order through shared delegate adapters, skips unknown ones, and
 * clears one mask bit for each key it finds. When all three keys are present, the public
 * constructor is called. Otherwise a reflective defaults constructor is looked up, cached and
 * given the mask. toJson writes all three keys in fixed order.
 */
package com.example.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class PlanDraftWarningDtoJsonAdapter(moshi: Moshi) : JsonAdapter<PlanDraftWarningDto>() {
  /**
   * Indexes 0, 1 and 2 correspond to mask bits 0x1, 0x2 and 0x4; the constants below are their
   * complements, so 0xfffffffe clears bit 0.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("code", "message", "metadata")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "code")

  private val nullableMapOfStringNullableAnyAdapter: JsonAdapter<Map<String, Any?>?> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java),
      emptySet(), "metadata")

  @Volatile
  private var constructorRef: Constructor<PlanDraftWarningDto>? = null

  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("PlanDraftWarningDto").append(')') }

  override fun fromJson(reader: JsonReader): PlanDraftWarningDto {
    var code: String? = null
    var message: String? = null
    var metadata: Map<String, Any?>? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          code = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          message = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          metadata = nullableMapOfStringNullableAnyAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Here 0xfffffff8 means all three low bits are cleared, so every key was present.
    if (mask0 == 0xfffffff8.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return PlanDraftWarningDto(
          code = code,
          message = message,
          metadata = metadata
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<PlanDraftWarningDto> = this.constructorRef ?:
          PlanDraftWarningDto::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          Map::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      // Every default in PlanDraftWarningDto is null, so this path ends the same as passing null
      // for absent keys. For example, when only message arrives the mask is 0xfffffffd, and code
      // and metadata take their null defaults. The trailing null fills the marker parameter.
      return localConstructor.newInstance(
          code,
          message,
          metadata,
          mask0,
          null
      )
    }
  }

  /**
   * Throws on a null root value; null fields inside the object are left to the writer's
   * serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value_: PlanDraftWarningDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("code")
    nullableStringAdapter.toJson(writer, value_.code)
    writer.name("message")
    nullableStringAdapter.toJson(writer, value_.message)
    writer.name("metadata")
    nullableMapOfStringNullableAnyAdapter.toJson(writer, value_.metadata)
    writer.endObject()
  }
}
