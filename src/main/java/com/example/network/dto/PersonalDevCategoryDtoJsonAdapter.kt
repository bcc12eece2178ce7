/*
 * Converts PersonalDevCategoryDto to and from a JSON object with seven known keys. fromJson reads
 * the keys in any order into locals and records in a bitmask which ones arrived. It then builds
 * the DTO either directly or through a cached reflective constructor that supplies the DTO's
 * defaults for absent keys. toJson writes the seven keys in a fixed order with the same child
 * adapters, which are resolved once from Moshi when the adapter is created.
 */
package com.example.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PersonalDevCategoryDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<PersonalDevCategoryDto>() {
  /**
   * Order matters: selectName returns the index of the matched name, and the when branches 0 to 6
   * and mask bits 0x1 to 0x40 in fromJson follow this same order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id",
      "title", "description", "iconUrl", "iconResolvedUrl", "orderIndex",
      "isActive")

  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "id")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "description")

  private val intAdapter: JsonAdapter<Int> =
      moshi.adapter(Int::class.java, emptySet(), "orderIndex")

  private val booleanAdapter: JsonAdapter<Boolean> =
      moshi.adapter(Boolean::class.java, emptySet(), "isActive")

  /**
   * Looked up by the first fromJson call that needs defaults, then reused; concurrent first calls
   * may each look it up and store equivalent values.
   */
  @Volatile
  private var constructorRef: Constructor<PersonalDevCategoryDto>? = null

  override fun toString(): String = "GeneratedJsonAdapter(PersonalDevCategoryDto)"

  override fun fromJson(reader: JsonReader): PersonalDevCategoryDto {
    var id: String? = null
    var title: String? = null
    var description: String? = null
    var iconUrl: String? = null
    var iconResolvedUrl: String? = null
    // These are placeholders, not defaults: the reflective constructor takes a primitive int and
    // boolean, so these locals must be non-null, and their values are ignored while the matching
    // mask bit stays set.
    var orderIndex: Int? = 0
    var isActive: Boolean? = false
    // Every bit starts set, meaning use the default; reading a key clears its bit.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          id = stringAdapter.fromJson(reader)
          if (id == null) {
            // An explicit JSON null for a non-null field fails with the JSON path, whereas a
            // missing key keeps its bit set and falls back to the default.
            throw Util.unexpectedNull("id", "id", reader)
          }
          mask0 = mask0 and 0x1.inv()
        }
        1 -> {
          title = stringAdapter.fromJson(reader)
          if (title == null) {
            throw Util.unexpectedNull("title", "title", reader)
          }
          mask0 = mask0 and 0x2.inv()
        }
        2 -> {
          description = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x4.inv()
        }
        3 -> {
          iconUrl = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x8.inv()
        }
        4 -> {
          iconResolvedUrl = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x10.inv()
        }
        5 -> {
          orderIndex = intAdapter.fromJson(reader)
          if (orderIndex == null) {
            throw Util.unexpectedNull("orderIndex", "orderIndex", reader)
          }
          mask0 = mask0 and 0x20.inv()
        }
        6 -> {
          isActive = booleanAdapter.fromJson(reader)
          if (isActive == null) {
            throw Util.unexpectedNull("isActive", "isActive", reader)
          }
          mask0 = mask0 and 0x40.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // True only when all seven keys were read: -1 with the low seven bits cleared is 0xffffff80.
    // If only id and title arrive, mask0 is 0xfffffffc and the reflective path runs.
    if (mask0 == 0xffffff80.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return PersonalDevCategoryDto(id!!, title!!, description, iconUrl, iconResolvedUrl,
          orderIndex!!, isActive!!)
    } else {
      // Reflectively invoke the synthetic defaults constructor
      val localConstructor: Constructor<PersonalDevCategoryDto> =
          this.constructorRef ?:
              PersonalDevCategoryDto::class.java.getDeclaredConstructor(String::class.java,
              String::class.java, String::class.java, String::class.java, String::class.java,
              Int::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
              Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              this.constructorRef = it }
      // The mask tells the constructor which parameters take their defaults, and the trailing null
      // fills the marker parameter.
      return localConstructor.newInstance(id, title, description, iconUrl, iconResolvedUrl,
          orderIndex, isActive, mask0, null)
    }
  }

  /**
   * Writes every property; whether a null nullable value is written or its key is dropped depends
   * on the writer's serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value_: PersonalDevCategoryDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.name("description")
    nullableStringAdapter.toJson(writer, value_.description)
    writer.name("iconUrl")
    nullableStringAdapter.toJson(writer, value_.iconUrl)
    writer.name("iconResolvedUrl")
    nullableStringAdapter.toJson(writer, value_.iconResolvedUrl)
    writer.name("orderIndex")
    intAdapter.toJson(writer, value_.orderIndex)
    writer.name("isActive")
    booleanAdapter.toJson(writer, value_.isActive)
    writer.endObject()
  }
}
