/*
 * Reads and writes ExamReportResponseDto with Moshi, using one nullable ExamReportBodyDto adapter
 * for both the body and data keys. fromJson records in a bit mask which of the two keys appeared.
 * It calls the plain constructor only when both did; otherwise it passes the mask to a cached
 * defaults constructor so that missing keys take their declared defaults.
 */
package com.example.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ExamReportResponseDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ExamReportResponseDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("body", "data")

  /**
   * Nullable, so a JSON null under either key is stored as null instead of raising an error.
   */
  private val nullableExamReportBodyDtoAdapter: JsonAdapter<ExamReportBodyDto?> =
      moshi.adapter(ExamReportBodyDto::class.java, emptySet(), "body")

  @Volatile
  private var constructorRef: Constructor<ExamReportResponseDto>? = null

  override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("ExamReportResponseDto").append(')') }

  override fun fromJson(reader: JsonReader): ExamReportResponseDto {
    var body: ExamReportBodyDto? = null
    var data: ExamReportBodyDto? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // Reading a null still clears the bit, so an explicit null and an absent key both end as
          // a null property, but by different constructor paths.
          body = nullableExamReportBodyDtoAdapter.fromJson(reader)
          mask0 = mask0 and (0x1.inv())
        }
        1 -> {
          data = nullableExamReportBodyDtoAdapter.fromJson(reader)
          mask0 = mask0 and (0x2.inv())
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffffc is -1 with bits 0x1 and 0x2 cleared. A response with only body leaves 0x2 set,
    // giving 0xfffffffe and the reflective path.
    if (mask0 == 0xfffffffc.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return ExamReportResponseDto(
        body = body,
        data = data
      )
    } else {
      val localConstructor: Constructor<ExamReportResponseDto> = this.constructorRef ?:
          ExamReportResponseDto::class.java.getDeclaredConstructor(ExamReportBodyDto::class.java,
          ExamReportBodyDto::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
      }
      return localConstructor.newInstance(
        body,
        data,
        mask0,
        null
      )
    }
  }

  /**
   * Emits body before data, and throws for a null response instead of writing JSON null.
   */
  override fun toJson(writer: JsonWriter, value_: ExamReportResponseDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("body")
    nullableExamReportBodyDtoAdapter.toJson(writer, value_.body)
    writer.name("data")
    nullableExamReportBodyDtoAdapter.toJson(writer, value_.data)
    writer.endObject()
  }
}
