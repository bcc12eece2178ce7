/*
 * Converts LeagueTierSummaryDto to and from JSON, matching keys through a fixed options table.
 * fromJson collects each value into a local and tracks in a bit mask which optional keys were
 * seen. It then calls the constructor directly, or, when an optional key was absent, uses a cached
 * synthetic constructor that fills in the Kotlin defaults. toJson writes all five keys in a fixed
 * order.
 */
package com.example.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class LeagueTierSummaryDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<LeagueTierSummaryDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id", "nameFa", "nameEn",
      "colorHex", "iconKey")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "colorHex")

  @Volatile
  @JvmSuppressWildcards()
  private var constructorRef: Constructor<LeagueTierSummaryDto>? = null

  /**
   * Capacity 42 is the exact length of the result: 21 for the prefix, 20 for the class name and 1
   * for the closing paren.
   */
  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("LeagueTierSummaryDto").append(')') }

  override fun fromJson(reader: JsonReader): LeagueTierSummaryDto {
    var id: String? = null
    var nameFa: String? = null
    var nameEn: String? = null
    var colorHex: String? = null
    var iconKey: String? = null
    // All bits start set, and a cleared bit marks an optional key that was read: bit 3 is colorHex
    // and bit 4 is iconKey.
    var mask: Int = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            // A JSON null for a required key fails here, while an absent key fails only later, at
            // construction.
            id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        }
        1 -> {
            nameFa = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("nameFa", "nameFa",
                reader)
        }
        2 -> {
            nameEn = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("nameEn", "nameEn",
                reader)
        }
        3 -> {
            mask = mask and 0xFFFFFFF7.toInt()
            colorHex = nullableStringAdapter.fromJson(reader)
        }
        4 -> {
            mask = mask and 0xFFFFFFEF.toInt()
            iconKey = nullableStringAdapter.fromJson(reader)
        }
        -1 -> {
            // Unknown name, skip it.
            reader.skipName()
            reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Both optional bits cleared means every default is overridden, so the plain constructor is
    // enough. If only colorHex is sent, the mask is 0xFFFFFFF7 and bit 4 stays set, so the
    // reflective path runs and iconKey takes its default.
    return if (mask == 0xFFFFFFE7.toInt()) {
      LeagueTierSummaryDto(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        nameFa = nameFa ?: throw Util.missingProperty("nameFa", "nameFa", reader),
        nameEn = nameEn ?: throw Util.missingProperty("nameEn", "nameEn", reader),
        colorHex = colorHex,
        iconKey = iconKey
      )
    } else {
      // The constructor is looked up once and stored, and @Volatile makes the stored reference
      // visible to other threads.
      val localConstructor: Constructor<LeagueTierSummaryDto> = this.constructorRef ?:
          LeagueTierSummaryDto::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      val result = localConstructor.newInstance(
        id ?: throw Util.missingProperty("id", "id", reader),
        nameFa ?: throw Util.missingProperty("nameFa", "nameFa", reader),
        nameEn ?: throw Util.missingProperty("nameEn", "nameEn", reader),
        colorHex,
        iconKey,
        mask,
        null
      )
      result
    }
  }

  override fun toJson(writer: JsonWriter, value_: LeagueTierSummaryDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("nameFa")
    stringAdapter.toJson(writer, value_.nameFa)
    writer.name("nameEn")
    stringAdapter.toJson(writer, value_.nameEn)
    writer.name("colorHex")
    nullableStringAdapter.toJson(writer, value_.colorHex)
    writer.name("iconKey")
    nullableStringAdapter.toJson(writer, value_.iconKey)
    writer.endObject()
  }
}
