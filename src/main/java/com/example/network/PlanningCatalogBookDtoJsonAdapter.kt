/*
 * Reads and writes PlanningCatalogBookDto JSON with Moshi. fromJson treats id and name as required
 * and non-null. It rejects an explicit null for fields but lets grade be null. A bitmask tracks
 * whether grade and fields appeared, which picks between the primary constructor and a cached
 * defaults constructor that fills in the absent ones. toJson writes the four keys in a fixed order
 * and rejects a null DTO.
 */
package com.example.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class PlanningCatalogBookDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<PlanningCatalogBookDto>() {
  /**
   * The index of each name here selects the matching when branch and the mask bit (grade 0x4,
   * fields 0x8).
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "grade", "fields")

  /**
   * Shared by id and name, and a JSON null read through it is turned into an exception by the
   * callers.
   */
  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "id")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "grade")

  private val listOfStringAdapter: JsonAdapter<List<String>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
          "fields")

  @Volatile
  private var constructorRef: Constructor<PlanningCatalogBookDto>? = null

  override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("PlanningCatalogBookDto").append(')')
  }

  override fun fromJson(reader: JsonReader): PlanningCatalogBookDto {
    var id: String? = null
    var name: String? = null
    var grade: String? = null
    var fields: List<String>? = null
    // Only grade and fields clear bits, because they are the only parameters with defaults.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        // An explicit null throws unexpectedNull here, while an absent key is reported later as
        // missingProperty.
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
            reader)
        2 -> {
          grade = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x4.inv()
        }
        3 -> {
          // Unlike absence, which yields the empty-list default, an explicit null for fields is an
          // error.
          fields = listOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fields",
              "fields", reader)
          mask0 = mask0 and 0x8.inv()
        }
      }
    }
    reader.endObject()
    // 0xFFFFFFF3 is all bits set except 0x4 and 0x8, meaning both grade and fields were present.
    // For example, {"id":"a","name":"b"} leaves mask0 at -1, so the reflective path builds the DTO
    // with grade null and fields empty.
    if (mask0 == 0xFFFFFFF3.toInt()) {
      return PlanningCatalogBookDto(
          id = id ?: throw Util.missingProperty("id", "id", reader),
          name = name ?: throw Util.missingProperty("name", "name", reader),
          grade = grade,
          fields = fields as List<String>,
      )
    }
    val localConstructor: Constructor<PlanningCatalogBookDto> =
        this.constructorRef ?:
        PlanningCatalogBookDto::class.java.getDeclaredConstructor(String::class.java, String::class.java,
            String::class.java, List::class.java, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // id and name are checked before the call. fields may still be null here, but its set bit
    // makes the constructor substitute the empty list.
    return localConstructor.newInstance(
        id ?: throw Util.missingProperty("id", "id", reader),
        name ?: throw Util.missingProperty("name", "name", reader),
        grade,
        fields,
        mask0,
        null,
    )
  }

  override fun toJson(writer: JsonWriter, `value_`: PlanningCatalogBookDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("grade")
    nullableStringAdapter.toJson(writer, value_.grade)
    writer.name("fields")
    listOfStringAdapter.toJson(writer, value_.fields)
    writer.endObject()
  }
}
