/*
 * Reads StudyTimeSummaryResponseDto in two steps. The JSON is first read into a generic map. The
 * payload map is then written back to a string, which the DTO adapter that follows Factory in
 * Moshi's chain parses. Writing goes straight to that next adapter, so the output is never wrapped
 * in an envelope.
 */
package com.example.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Type

// Unwraps a "body" or "data" envelope object, if present, before handing the payload to the next adapter.
class StudyTimeSummaryResponseJsonAdapter(private val moshi: Moshi) : JsonAdapter<StudyTimeSummaryResponseDto>() {
  override fun fromJson(reader: JsonReader): StudyTimeSummaryResponseDto? {
    // A JSON null yields null without reaching the next adapter.
    if (reader.peek() == JsonReader.Token.NULL) {
      reader.nextNull<Any>()
      return null
    }
    val raw = reader.readJsonValue()
    // A top-level array or scalar also yields null instead of throwing.
    if (raw !is Map<*, *>) return null

    var coreMap: Map<*, *> = raw
    // body wins when both body and data are objects. With neither, the whole object is the
    // payload, e.g. {"data":{...}} parses the inner object.
    if (raw["body"] is Map<*, *>) {
        coreMap = raw["body"] as Map<*, *>
    } else if (raw["data"] is Map<*, *>) {
        coreMap = raw["data"] as Map<*, *>
    }

    val jsonStr = moshi.adapter<Map<*, *>>(Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java)).toJson(coreMap)
    // nextAdapter skips Factory itself, so this never recurses back into this adapter.
    return moshi.nextAdapter<StudyTimeSummaryResponseDto>(Factory, StudyTimeSummaryResponseDto::class.java, emptySet()).fromJson(jsonStr)
  }

  override fun toJson(writer: JsonWriter, value: StudyTimeSummaryResponseDto?) {
    moshi.nextAdapter<StudyTimeSummaryResponseDto>(Factory, StudyTimeSummaryResponseDto::class.java, emptySet()).toJson(writer, value)
  }

  object Factory : JsonAdapter.Factory {
    override fun create(
      type: Type,
      annotations: Set<Annotation>,
      moshi: Moshi,
    ): JsonAdapter<*>? {
      if (type != StudyTimeSummaryResponseDto::class.java) return null
      // Annotated uses are left to other factories.
      if (annotations.isNotEmpty()) return null
      return StudyTimeSummaryResponseJsonAdapter(moshi)
    }
  }
}
