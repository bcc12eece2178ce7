/*
 * Reads and writes LeagueTitleDto JSON through one nullable string adapter shared by all three
 * keys. fromJson records in a bit mask which keys appeared. Unless all three did, it builds the
 * object through a cached synthetic constructor so that absent keys take their defaults. Unknown
 * keys are skipped, and a repeated key keeps its last value.
 */
package com.example.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class LeagueTitleDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<LeagueTitleDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id", "nameFa", "nameEn")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "id")

  @Volatile
  @JvmSuppressWildcards()
  private var constructorRef: Constructor<LeagueTitleDto>? = null

  /**
   * 36 equals the output length: 21 prefix characters, 14 for the class name and 1 for the closing
   * paren.
   */
  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("LeagueTitleDto").append(')') }

  override fun fromJson(reader: JsonReader): LeagueTitleDto {
    var id: String? = null
    var nameFa: String? = null
    var nameEn: String? = null
    // Bits 0 to 2 map to id, nameFa and nameEn, and an explicit JSON null still clears its bit.
    var mask: Int = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            mask = mask and 0xFFFFFFFE.toInt()
            id = nullableStringAdapter.fromJson(reader)
        }
        1 -> {
            mask = mask and 0xFFFFFFFD.toInt()
            nameFa = nullableStringAdapter.fromJson(reader)
        }
        2 -> {
            mask = mask and 0xFFFFFFFB.toInt()
            nameEn = nullableStringAdapter.fromJson(reader)
        }
        -1 -> {
            // Unknown name, skip it.
            reader.skipName()
            reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xFFFFFFF8 means all three keys were read. If only id arrives, the mask is 0xFFFFFFFE, so
    // nameFa and nameEn fall back to their defaults.
    return if (mask == 0xFFFFFFF8.toInt()) {
      LeagueTitleDto(
        id = id,
        nameFa = nameFa,
        nameEn = nameEn
      )
    } else {
      val localConstructor: Constructor<LeagueTitleDto> = this.constructorRef ?:
          LeagueTitleDto::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      val result = localConstructor.newInstance(
        id,
        nameFa,
        nameEn,
        mask,
        null
      )
      result
    }
  }

  override fun toJson(writer: JsonWriter, value_: LeagueTitleDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every key is written, including keys whose value is null.
    writer.beginObject()
    writer.name("id")
    nullableStringAdapter.toJson(writer, value_.id)
    writer.name("nameFa")
    nullableStringAdapter.toJson(writer, value_.nameFa)
    writer.name("nameEn")
    nullableStringAdapter.toJson(writer, value_.nameEn)
    writer.endObject()
  }
}
