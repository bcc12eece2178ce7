/*
 * Converts AiAttachmentDto to and from a JSON object with the keys url, type and originalName.
 * fromJson decodes each known key, skips any other key, and records in a bitmask whether
 * originalName appeared. That mask chooses between a direct constructor call and a cached
 * reflective constructor that fills in defaults. toJson writes all three keys in a fixed order.
 */
package com.example.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class AiAttachmentDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<AiAttachmentDto>() {
  /**
   * Indexes match the branches in fromJson: 0 is url, 1 is type and 2 is originalName. selectName
   * returns -1 for any other key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("url", "type", "originalName")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "url")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "originalName")

  @Volatile
  private var constructorRef: Constructor<AiAttachmentDto>? = null

  public override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("AiAttachmentDto").append(')') }

  public override fun fromJson(reader: JsonReader): AiAttachmentDto {
    var url: String? = null
    var type: String? = null
    var originalName: String? = null
    // Every bit starts set, and a set bit means use that parameter's default. Only bit 2, worth 4,
    // is ever cleared, and it belongs to originalName.
    var _mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null for url throws here instead of storing null, because url is non-nullable.
          url = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("url", "url", reader)
        }
        1 -> {
          type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type",
              reader)
        }
        2 -> {
          originalName = nullableStringAdapter.fromJson(reader)
          // originalName has a default value, so clear its mask bit.
          _mask0 = _mask0 and 0xfffffffb.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Equals 0xfffffffb only when originalName appeared, even as null. Example:
    // {"url":"a","type":"b"} leaves the mask at -1, so the reflective branch runs and originalName
    // gets its default null.
    return if (_mask0 == 0xfffffffb.toInt()) {
      AiAttachmentDto(
        url = url ?: throw Util.missingProperty("url", "url", reader),
        type = type ?: throw Util.missingProperty("type", "type", reader),
        originalName = originalName
      )
    } else {
      val localConstructor: Constructor<AiAttachmentDto> = this.constructorRef ?:
          AiAttachmentDto::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      localConstructor.newInstance(
          url ?: throw Util.missingProperty("url", "url", reader),
          type ?: throw Util.missingProperty("type", "type", reader),
          originalName,
          _mask0,
          null
      )
    }
  }

  public override fun toJson(writer: JsonWriter, value_: AiAttachmentDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("url")
    stringAdapter.toJson(writer, value_.url)
    writer.name("type")
    stringAdapter.toJson(writer, value_.type)
    // A null originalName is still handed to the writer, which drops the name and value unless
    // serializeNulls is enabled.
    writer.name("originalName")
    nullableStringAdapter.toJson(writer, value_.originalName)
    writer.endObject()
  }
}
