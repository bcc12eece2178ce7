/*
 * Converts MyFreeConsultationStatusBodyDto to and from a JSON object with the keys hasRequested
 * and inquiry through Moshi. fromJson records in a bitmask which keys it has read. If both keys
 * were read it calls the constructor directly; otherwise it passes the mask to a reflectively
 * found constructor, so any absent property takes its declared default. toJson always writes both
 * keys.
 */
package com.example.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class MyFreeConsultationStatusBodyDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<MyFreeConsultationStatusBodyDto>() {
  /**
   * The order sets the selectName indices: 0 is hasRequested and 1 is inquiry.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("hasRequested", "inquiry")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "hasRequested")

  private val inquiryAdapter: JsonAdapter<FreeConsultationLeadItemDto?> =
      moshi.adapter(FreeConsultationLeadItemDto::class.java, emptySet(), "inquiry")

  @Volatile
  private var constructorRef: Constructor<MyFreeConsultationStatusBodyDto>? = null

  override fun toString(): String = buildString(53) {
      append("GeneratedJsonAdapter(").append("MyFreeConsultationStatusBodyDto").append(')')
    }

  override fun fromJson(reader: JsonReader): MyFreeConsultationStatusBodyDto {
    var hasRequested: Boolean? = false
    var inquiry: FreeConsultationLeadItemDto? = null
    // Bit 0 stands for hasRequested and bit 1 for inquiry, and a set bit means that key has not
    // been read yet.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null here fails the read instead of being treated as an absent key.
          hasRequested = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hasRequested",
              "hasRequested", reader)
          mask0 = mask0 and 1.inv()
        }
        1 -> {
          inquiry = inquiryAdapter.fromJson(reader)
          mask0 = mask0 and 2.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // With both keys read the mask is -1 and ~1 and ~2, which is -4. With only hasRequested read
    // it stays at -2, so the reflective path runs.
    if (mask0 == -4) {
      return MyFreeConsultationStatusBodyDto(
        hasRequested = hasRequested!!,
        inquiry = inquiry,
      )
    } else {
      // The lookup runs once and is then kept in the volatile field. The trailing Int and marker
      // parameters carry the mask and a null.
      val localConstructor: Constructor<MyFreeConsultationStatusBodyDto> =
          this.constructorRef ?: MyFreeConsultationStatusBodyDto::class.java.getDeclaredConstructor(
          Boolean::class.javaPrimitiveType, FreeConsultationLeadItemDto::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      return localConstructor.newInstance(hasRequested, inquiry, mask0, null)
    }
  }

  override fun toJson(writer: JsonWriter, `value`: MyFreeConsultationStatusBodyDto?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("hasRequested")
    booleanAdapter.toJson(writer, value.hasRequested)
    writer.name("inquiry")
    inquiryAdapter.toJson(writer, value.inquiry)
    writer.endObject()
  }
}
