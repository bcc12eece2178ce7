/*
 * Reads and writes PersonalDevelopmentStatusDto as a JSON object with one boolean key, enabled,
 * using a boolean adapter taken from Moshi. Reading skips unknown keys and throws if enabled is
 * null or absent; writing emits the single key.
 */
package com.example.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PersonalDevelopmentStatusDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<PersonalDevelopmentStatusDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("enabled")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "enabled")

  /**
   * The capacity 50 is the exact length: 21 for the prefix, 28 for the type name and 1 for the
   * parenthesis.
   */
  override fun toString(): String = buildString(50) {
      append("GeneratedJsonAdapter(").append("PersonalDevelopmentStatusDto").append(')')
    }

  override fun fromJson(reader: JsonReader): PersonalDevelopmentStatusDto {
    // Boxed and starting at null so that an absent key can be told apart from false; the
    // constructor call below turns that null into a missing-property error.
    var enabled: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> enabled = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("enabled",
            "enabled", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return PersonalDevelopmentStatusDto(
        enabled = enabled ?: throw Util.missingProperty("enabled", "enabled", reader),
    )
  }

  override fun toJson(writer: JsonWriter, value: PersonalDevelopmentStatusDto?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("enabled")
    booleanAdapter.toJson(writer, value.enabled)
    writer.endObject()
  }
}
