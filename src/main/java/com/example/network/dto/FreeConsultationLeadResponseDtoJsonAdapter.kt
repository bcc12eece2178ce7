/*
 * Converts between JSON objects and FreeConsultationLeadResponseDto with Moshi, handling thirteen
 * named fields. fromJson matches each name against a fixed options table and reads the value with
 * one of three shared delegate adapters. It clears a bit in a mask to record each field that was
 * present. If every field was seen, the primary constructor is called; otherwise the defaults
 * constructor is found by reflection, cached, and given the mask so absent fields take their
 * declared defaults. toJson writes all thirteen names in the same order.
 */
package com.example.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class FreeConsultationLeadResponseDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<FreeConsultationLeadResponseDto>() {
  /**
   * The position of each name is the index selectName returns, so entry i must match branch i in
   * fromJson and bit i of the mask; reordering one without the others puts values in the wrong
   * fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("body", "statusCode", "status",
      "id", "studentId", "studentFullName", "studentPhone", "studentGrade", "studentFieldOfStudy",
      "counselorId", "offeredAt", "acceptedAt", "createdAt")

  private val nullableFreeConsultationLeadItemDtoAdapter:
      JsonAdapter<FreeConsultationLeadItemDto?> =
      moshi.adapter(FreeConsultationLeadItemDto::class.java, emptySet(), "body")

  /**
   * Int::class.javaObjectType asks for the boxed Integer adapter, so a JSON null reads as null
   * instead of failing as a primitive int would.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> =
      moshi.adapter(Int::class.javaObjectType, emptySet(), "statusCode")

  /**
   * This one adapter serves all eleven String fields, not only status.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "status")

  @Volatile
  private var constructorRef: Constructor<FreeConsultationLeadResponseDto>? = null

  /**
   * 53 is only a capacity hint for the builder; the resulting text names the adapter's target
   * type.
   */
  override fun toString(): String = buildString(53) {
      append("GeneratedJsonAdapter(").append("FreeConsultationLeadResponseDto").append(')')
  }

  override fun fromJson(reader: JsonReader): FreeConsultationLeadResponseDto {
    var body: FreeConsultationLeadItemDto? = null
    var statusCode: Int? = null
    var status: String? = null
    var id: String? = null
    var studentId: String? = null
    var studentFullName: String? = null
    var studentPhone: String? = null
    var studentGrade: String? = null
    var studentFieldOfStudy: String? = null
    var counselorId: String? = null
    var offeredAt: String? = null
    var acceptedAt: String? = null
    var createdAt: String? = null

    // Starts as -1 so every bit is set; reading option i clears bit i, so a set bit among the low
    // 13 marks a field absent from the JSON.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // body
          body = nullableFreeConsultationLeadItemDtoAdapter.fromJson(reader)
          // The bit is cleared even when the value is JSON null, so an explicit null overrides the
          // default instead of triggering it.
          mask = mask and 0xfffffffe.toInt()
        }
        1 -> {
          // statusCode
          statusCode = nullableIntAdapter.fromJson(reader)
          mask = mask and 0xfffffffd.toInt()
        }
        2 -> {
          // status
          status = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xfffffffb.toInt()
        }
        3 -> {
          // id
          id = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xfffffff7.toInt()
        }
        4 -> {
          // studentId
          studentId = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xffffffef.toInt()
        }
        5 -> {
          // studentFullName
          studentFullName = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xffffffdf.toInt()
        }
        6 -> {
          // studentPhone
          studentPhone = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xffffffbf.toInt()
        }
        7 -> {
          // studentGrade
          studentGrade = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xffffff7f.toInt()
        }
        8 -> {
          // studentFieldOfStudy
          studentFieldOfStudy = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xfffffeff.toInt()
        }
        9 -> {
          // counselorId
          counselorId = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xfffffdff.toInt()
        }
        10 -> {
          // offeredAt
          offeredAt = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xfffffbff.toInt()
        }
        11 -> {
          // acceptedAt
          acceptedAt = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xfffff7ff.toInt()
        }
        12 -> {
          // createdAt
          createdAt = nullableStringAdapter.fromJson(reader)
          mask = mask and 0xffffefff.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue discards the whole value, including nested objects or arrays, so the reader
          // stays positioned at the next name.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffe000 has exactly the low 13 bits clear, meaning all 13 fields were read. Example: JSON
    // with only body and status gives -1 and 0xfffffffe and 0xfffffffb = 0xfffffffa, which
    // differs, so the reflective path runs with bits 1 and 3 to 12 still set.
    if (mask == 0xffffe000.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return FreeConsultationLeadResponseDto(
          body,
          statusCode,
          status,
          id,
          studentId,
          studentFullName,
          studentPhone,
          studentGrade,
          studentFieldOfStudy,
          counselorId,
          offeredAt,
          acceptedAt,
          createdAt
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<FreeConsultationLeadResponseDto> =
          this.constructorRef ?:
              FreeConsultationLeadResponseDto::class.java.getDeclaredConstructor(FreeConsultationLeadItemDto::class.java, Int::class.javaObjectType,
              String::class.java, String::class.java, String::class.java, String::class.java,
              String::class.java, String::class.java, String::class.java, String::class.java,
              String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              this.constructorRef = it
          }
      // The trailing mask and null marker fill the synthetic constructor's extra Int and marker
      // parameters; parameters whose mask bit is still set get their defaults.
      return localConstructor.newInstance(
          body,
          statusCode,
          status,
          id,
          studentId,
          studentFullName,
          studentPhone,
          studentGrade,
          studentFieldOfStudy,
          counselorId,
          offeredAt,
          acceptedAt,
          createdAt,
          mask,
          null
      )
    }
  }

  /**
   * A null value throws instead of writing JSON null; every name is handed to the writer whatever
   * its value, in the same order as options.
   */
  override fun toJson(writer: JsonWriter, value_: FreeConsultationLeadResponseDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("body")
    nullableFreeConsultationLeadItemDtoAdapter.toJson(writer, value_.body)
    writer.name("statusCode")
    nullableIntAdapter.toJson(writer, value_.statusCode)
    writer.name("status")
    nullableStringAdapter.toJson(writer, value_.status)
    writer.name("id")
    nullableStringAdapter.toJson(writer, value_.id)
    writer.name("studentId")
    nullableStringAdapter.toJson(writer, value_.studentId)
    writer.name("studentFullName")
    nullableStringAdapter.toJson(writer, value_.studentFullName)
    writer.name("studentPhone")
    nullableStringAdapter.toJson(writer, value_.studentPhone)
    writer.name("studentGrade")
    nullableStringAdapter.toJson(writer, value_.studentGrade)
    writer.name("studentFieldOfStudy")
    nullableStringAdapter.toJson(writer, value_.studentFieldOfStudy)
    writer.name("counselorId")
    nullableStringAdapter.toJson(writer, value_.counselorId)
    writer.name("offeredAt")
    nullableStringAdapter.toJson(writer, value_.offeredAt)
    writer.name("acceptedAt")
    nullableStringAdapter.toJson(writer, value_.acceptedAt)
    writer.name("createdAt")
    nullableStringAdapter.toJson(writer, value_.createdAt)
    writer.endObject()
  }
}
