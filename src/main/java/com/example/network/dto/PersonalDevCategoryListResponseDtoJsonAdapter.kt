/*
 * Converts PersonalDevCategoryListResponseDto to and from JSON with four optional keys, using the
 * same scheme of a presence mask and a cached constructor. Both list keys share one list adapter,
 * which Moshi builds to read and write each element with the PersonalDevCategoryDto adapter.
 * Because every field is nullable, values are not checked for null while reading.
 */
package com.example.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PersonalDevCategoryListResponseDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<PersonalDevCategoryListResponseDto>() {
  /**
   * Indices 0 to 3 here match the when branches and the mask bits 0x1 to 0x8 in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("body",
      "data", "status", "statusCode")

  private val nullableListOfPersonalDevCategoryDtoAdapter:
      JsonAdapter<List<PersonalDevCategoryDto>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      PersonalDevCategoryDto::class.java), emptySet(), "body")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "status")

  /**
   * Uses the boxed Integer type so that a JSON null is read as a null statusCode.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> =
      moshi.adapter(Int::class.javaObjectType, emptySet(), "statusCode")

  @Volatile
  private var constructorRef: Constructor<PersonalDevCategoryListResponseDto>? = null

  override fun toString(): String = "GeneratedJsonAdapter(PersonalDevCategoryListResponseDto)"

  override fun fromJson(reader: JsonReader): PersonalDevCategoryListResponseDto {
    var body: List<PersonalDevCategoryDto>? = null
    var `data`: List<PersonalDevCategoryDto>? = null
    var status: String? = null
    var statusCode: Int? = null
    // Starts with every bit set. Only keys that are actually present clear their bits, even when
    // their value is null, so an explicit null counts as set.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          body = nullableListOfPersonalDevCategoryDtoAdapter.fromJson(reader)
          mask0 = mask0 and 0x1.inv()
        }
        1 -> {
          `data` = nullableListOfPersonalDevCategoryDtoAdapter.fromJson(reader)
          mask0 = mask0 and 0x2.inv()
        }
        2 -> {
          status = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x4.inv()
        }
        3 -> {
          statusCode = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0x8.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Holds only when all four keys were present: -1 with the low four bits cleared is 0xfffffff0.
    // If only data is present, mask0 is 0xfffffffd.
    if (mask0 == 0xfffffff0.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return PersonalDevCategoryListResponseDto(body, `data`, status, statusCode)
    } else {
      // Reflectively invoke the synthetic defaults constructor
      val localConstructor: Constructor<PersonalDevCategoryListResponseDto> =
          this.constructorRef ?:
              PersonalDevCategoryListResponseDto::class.java.getDeclaredConstructor(List::class.java,
              List::class.java, String::class.java, Int::class.javaObjectType,
              Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              this.constructorRef = it }
      // statusCode is boxed in this constructor signature while the mask is primitive. Absent keys
      // pass their null locals, and the mask tells the constructor to use the defaults instead.
      return localConstructor.newInstance(body, `data`, status, statusCode, mask0, null)
    }
  }

  /**
   * Writes all four keys in a fixed order; whether null values are written follows the writer's
   * serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value_: PersonalDevCategoryListResponseDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("body")
    nullableListOfPersonalDevCategoryDtoAdapter.toJson(writer, value_.body)
    writer.name("data")
    nullableListOfPersonalDevCategoryDtoAdapter.toJson(writer, value_.`data`)
    writer.name("status")
    nullableStringAdapter.toJson(writer, value_.status)
    writer.name("statusCode")
    nullableIntAdapter.toJson(writer, value_.statusCode)
    writer.endObject()
  }
}
