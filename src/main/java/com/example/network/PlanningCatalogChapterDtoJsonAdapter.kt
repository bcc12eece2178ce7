/*
 * Converts PlanningCatalogChapterDto to and from a JSON object. fromJson matches each key against
 * a fixed option list, keeps both strings, skips unknown keys and fails on any null or absent
 * value. toJson writes id then name, and both directions share one String adapter.
 */
package com.example.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PlanningCatalogChapterDtoJsonAdapter(moshi: Moshi) : JsonAdapter<PlanningCatalogChapterDto>() {
  /**
   * The index order here drives the when branches in fromJson: 0 is id, 1 is name, and -1 means no
   * match.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  override fun toString(): String = buildString(47) {
      append("GeneratedJsonAdapter(").append("PlanningCatalogChapterDto").append(')') }

  override fun fromJson(reader: JsonReader): PlanningCatalogChapterDto {
    var id: String? = null
    var name: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null throws here, so a null value and a missing key raise different
        // errors.
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key that never appeared leaves its local null, which throws missingProperty. A repeated
    // key keeps its last value.
    return PlanningCatalogChapterDto(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        name = name ?: throw Util.missingProperty("name", "name", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: PlanningCatalogChapterDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.endObject()
  }
}
