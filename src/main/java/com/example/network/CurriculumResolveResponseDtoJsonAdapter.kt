/*
 * Reads and writes CurriculumResolveResponseDto as JSON, passing each value to a child adapter
 * fetched from Moshi when this adapter is built. fromJson accepts keys in any order, skips unknown
 * ones, and rejects a null or missing status. It clears one mask bit for each optional key it
 * sees, and the mask decides between the plain constructor and a cached reflective
 * default-argument constructor. toJson writes all five keys in a fixed order, with nested targets
 * going through the target adapter.
 */
package com.example.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class CurriculumResolveResponseDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<CurriculumResolveResponseDto>() {
  /**
   * selectName returns a name's index in this list, and that index is the case number fromJson
   * branches on.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("status", "reference",
      "resolved", "candidates", "reasonCode")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "status")

  /**
   * Serves both reference and reasonCode.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "reference")

  private val nullableCurriculumTargetDtoAdapter: JsonAdapter<CurriculumTargetDto?> =
      moshi.adapter(CurriculumTargetDto::class.java, emptySet(), "resolved")

  /**
   * Built from a parameterized List type, so Moshi supplies a list adapter whose elements go
   * through the CurriculumTargetDto adapter.
   */
  private val nullableListOfCurriculumTargetDtoAdapter: JsonAdapter<List<CurriculumTargetDto>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, CurriculumTargetDto::class.java),
      emptySet(), "candidates")

  /**
   * Filled the first time a reply lacks some optional key; later such replies reuse it without a
   * reflective lookup.
   */
  @Volatile
  private var constructorRef: Constructor<CurriculumResolveResponseDto>? = null

  override fun toString(): String = buildString(50) {
      append("GeneratedJsonAdapter(").append("CurriculumResolveResponseDto").append(')') }

  override fun fromJson(reader: JsonReader): CurriculumResolveResponseDto {
    var status: String? = null
    var reference: String? = null
    var resolved: CurriculumTargetDto? = null
    var candidates: List<CurriculumTargetDto>? = null
    var reasonCode: String? = null
    // Bits 1 to 4 stand for reference, resolved, candidates and reasonCode; status has no bit
    // because it has no default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          status = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status", "status",
              reader)
        }
        1 -> {
          // A JSON null here still clears the bit, so an explicit null and an absent key both end
          // as null but take different constructor paths.
          reference = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          resolved = nullableCurriculumTargetDtoAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          candidates = nullableListOfCurriculumTargetDtoAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          reasonCode = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // All defaulted properties were present
    if (mask0 == 0xffffffe1.toInt()) {
      // Example: reading all four optional keys gives -1 with bits 1 to 4 cleared, which is
      // 0xffffffe1, so the plain constructor is used.
      return CurriculumResolveResponseDto(
        status = status ?: throw Util.missingProperty("status", "status", reader),
        reference = reference,
        resolved = resolved,
        candidates = candidates,
        reasonCode = reasonCode,
      )
    } else {
      // Example: a reply with only status and resolved leaves mask0 at 0xfffffffb, so the set bits
      // 1, 3 and 4 tell the constructor to default reference, candidates and reasonCode; the final
      // null fills the marker parameter.
      val localConstructor: Constructor<CurriculumResolveResponseDto> = this.constructorRef ?:
          CurriculumResolveResponseDto::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, CurriculumTargetDto::class.java, List::class.java, String::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              this.constructorRef = it }
      return localConstructor.newInstance(
        status ?: throw Util.missingProperty("status", "status", reader),
        reference,
        resolved,
        candidates,
        reasonCode,
        mask0,
        null,
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: CurriculumResolveResponseDto?) {
    // A null value throws instead of being written as JSON null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("status")
    stringAdapter.toJson(writer, value_.status)
    writer.name("reference")
    nullableStringAdapter.toJson(writer, value_.reference)
    writer.name("resolved")
    nullableCurriculumTargetDtoAdapter.toJson(writer, value_.resolved)
    writer.name("candidates")
    nullableListOfCurriculumTargetDtoAdapter.toJson(writer, value_.candidates)
    writer.name("reasonCode")
    nullableStringAdapter.toJson(writer, value_.reasonCode)
    writer.endObject()
  }
}
