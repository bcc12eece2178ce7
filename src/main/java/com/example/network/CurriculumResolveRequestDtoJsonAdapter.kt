/*
 * Reads and writes CurriculumResolveRequestDto as a JSON object with the keys reference, intent,
 * itemType and limit, each value handled by a child adapter fetched from the Moshi instance when
 * this adapter is built. fromJson takes keys in any order, skips unknown ones, and keeps a bitmask
 * of which of itemType and limit appeared. When both appeared it calls the plain constructor;
 * otherwise it calls a cached reflective default-argument constructor that receives the mask.
 * toJson writes all four keys in a fixed order.
 */
package com.example.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Moshi JSON adapter that maps [CurriculumResolveRequestDto] to and from JSON.
 */
@Suppress("unused")
public class CurriculumResolveRequestDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<CurriculumResolveRequestDto>() {
  /**
   * selectName returns a name's index in this list, and that index is the case number fromJson
   * branches on, so reordering these names changes which branch handles each key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("reference", "intent",
      "itemType", "limit")

  /**
   * Shared by reference and intent, and a JSON null for either is rejected rather than stored.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "reference")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "itemType")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "limit")

  /**
   * Cached default-argument constructor, filled by the first read that lacks itemType or limit;
   * concurrent first reads may each look it up, and the last write is kept.
   */
  @Volatile
  private var constructorRef: Constructor<CurriculumResolveRequestDto>? = null

  override fun toString(): String = buildString(49) {
      append("GeneratedJsonAdapter(").append("CurriculumResolveRequestDto").append(')') }

  override fun fromJson(reader: JsonReader): CurriculumResolveRequestDto {
    var reference: String? = null
    var intent: String? = null
    var itemType: String? = null
    var limit: Int = 0
    // Starts with every bit set; bit 2 stands for itemType and bit 3 for limit, while reference
    // and intent have no bit.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          reference = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("reference",
              "reference", reader)
        }
        1 -> {
          intent = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("intent", "intent",
              reader)
        }
        2 -> {
          // An explicit JSON null still counts as present, so null replaces any default value for
          // itemType.
          itemType = nullableStringAdapter.fromJson(reader)
          // Clear the default bit for itemType
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          limit = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("limit", "limit",
              reader)
          // Clear the default bit for limit
          mask0 = mask0 and 0xfffffff7.toInt()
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
    if (mask0 == 0xfffffff3.toInt()) {
      // Example: reading both optional keys gives -1 with bits 2 and 3 cleared, which is
      // 0xfffffff3, so no reflection is needed; a missing reference or intent fails here, after
      // the whole object has been consumed.
      return CurriculumResolveRequestDto(
        reference = reference ?: throw Util.missingProperty("reference", "reference", reader),
        intent = intent ?: throw Util.missingProperty("intent", "intent", reader),
        itemType = itemType,
        limit = limit,
      )
    } else {
      // Example: a request with only reference and intent leaves mask0 at -1, so the set bits 2
      // and 3 tell the constructor to use the declared defaults for itemType and limit; the
      // trailing null fills the marker parameter.
      val localConstructor: Constructor<CurriculumResolveRequestDto> = this.constructorRef ?:
          CurriculumResolveRequestDto::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, String::class.java, Int::class.javaPrimitiveType,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              this.constructorRef = it }
      return localConstructor.newInstance(
        reference ?: throw Util.missingProperty("reference", "reference", reader),
        intent ?: throw Util.missingProperty("intent", "intent", reader),
        itemType,
        limit,
        mask0,
        null,
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: CurriculumResolveRequestDto?) {
    // A null value throws instead of being written as JSON null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("reference")
    stringAdapter.toJson(writer, value_.reference)
    writer.name("intent")
    stringAdapter.toJson(writer, value_.intent)
    writer.name("itemType")
    nullableStringAdapter.toJson(writer, value_.itemType)
    writer.name("limit")
    intAdapter.toJson(writer, value_.limit)
    writer.endObject()
  }
}
