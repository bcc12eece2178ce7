/*
 * Converts MyFreeConsultationStatusDto to and from a five-key JSON object through Moshi, handing
 * each value to its own adapter. fromJson tracks the keys it has seen in a five-bit mask. If all
 * five appeared it calls the constructor directly; otherwise it uses a cached reflective
 * constructor that receives the mask, so unread properties take their defaults. rootHasRequested
 * and rootInquiry travel under the JSON names hasRequested and inquiry, both on read and on write.
 */
package com.example.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class MyFreeConsultationStatusDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<MyFreeConsultationStatusDto>() {
  /**
   * The index order here must match the when branches in fromJson, with body as 0 through inquiry
   * as 4.
   */
  private val options: JsonReader.Options =
      JsonReader.Options.of("body", "statusCode", "status", "hasRequested", "inquiry")

  private val bodyAdapter: JsonAdapter<MyFreeConsultationStatusBodyDto?> =
      moshi.adapter(MyFreeConsultationStatusBodyDto::class.java, emptySet(), "body")

  private val statusCodeAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "statusCode")

  private val statusAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "status")

  /**
   * The boxed Boolean type lets a JSON null become null here, whereas the body adapter throws on a
   * null hasRequested.
   */
  private val rootHasRequestedAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "rootHasRequested")

  private val rootInquiryAdapter: JsonAdapter<FreeConsultationLeadItemDto?> =
      moshi.adapter(FreeConsultationLeadItemDto::class.java, emptySet(), "rootInquiry")

  @Volatile
  private var constructorRef: Constructor<MyFreeConsultationStatusDto>? = null

  override fun toString(): String = buildString(49) {
      append("GeneratedJsonAdapter(").append("MyFreeConsultationStatusDto").append(')')
    }

  override fun fromJson(reader: JsonReader): MyFreeConsultationStatusDto {
    var body: MyFreeConsultationStatusBodyDto? = null
    var statusCode: Int? = null
    var status: String? = null
    var rootHasRequested: Boolean? = null
    var rootInquiry: FreeConsultationLeadItemDto? = null
    // Bits 0 to 4 follow the option indices, and each read clears its own bit.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          body = bodyAdapter.fromJson(reader)
          mask0 = mask0 and 1.inv()
        }
        1 -> {
          statusCode = statusCodeAdapter.fromJson(reader)
          mask0 = mask0 and 2.inv()
        }
        2 -> {
          status = statusAdapter.fromJson(reader)
          mask0 = mask0 and 4.inv()
        }
        3 -> {
          rootHasRequested = rootHasRequestedAdapter.fromJson(reader)
          mask0 = mask0 and 8.inv()
        }
        4 -> {
          rootInquiry = rootInquiryAdapter.fromJson(reader)
          mask0 = mask0 and 0x10.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Reading all five keys clears bits 0 to 4 of -1, which gives -32. If only statusCode is
    // missing the mask is -30, and the reflective path runs.
    if (mask0 == -32) {
      return MyFreeConsultationStatusDto(
        body = body,
        statusCode = statusCode,
        status = status,
        rootHasRequested = rootHasRequested,
        rootInquiry = rootInquiry,
      )
    } else {
      // The lookup runs once and is then stored in the volatile field. The trailing Int and marker
      // parameters receive the mask and a null.
      val localConstructor: Constructor<MyFreeConsultationStatusDto> =
          this.constructorRef ?: MyFreeConsultationStatusDto::class.java.getDeclaredConstructor(
          MyFreeConsultationStatusBodyDto::class.java, Int::class.javaObjectType, String::class.java, Boolean::class.javaObjectType,
          FreeConsultationLeadItemDto::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      return localConstructor.newInstance(body, statusCode, status, rootHasRequested, rootInquiry, mask0,
          null)
    }
  }

  /**
   * A null value throws here, so callers who need null written must use the nullSafe wrapper named
   * in the message.
   */
  override fun toJson(writer: JsonWriter, `value`: MyFreeConsultationStatusDto?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("body")
    bodyAdapter.toJson(writer, value.body)
    writer.name("statusCode")
    statusCodeAdapter.toJson(writer, value.statusCode)
    writer.name("status")
    statusAdapter.toJson(writer, value.status)
    // This writes only the top-level copy, not the merged hasRequested getter, so a round trip
    // keeps the body and root values apart.
    writer.name("hasRequested")
    rootHasRequestedAdapter.toJson(writer, value.rootHasRequested)
    writer.name("inquiry")
    rootInquiryAdapter.toJson(writer, value.rootInquiry)
    writer.endObject()
  }
}
