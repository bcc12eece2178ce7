/*
 * Decodes a single study time entry by stripping an optional "body" or "data" wrapper object and
 * then handing the remaining object to the next adapter Moshi offers for the DTO. Reading goes
 * through readJsonValue, then a JSON string, then the delegate. Serialization delegates straight
 * to that adapter, so output is never wrapped.
 */
package com.example.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Type

// Unwraps a "body" or "data" envelope object, if present, before handing the payload to the next adapter.
class StudyTimeEntryResponseJsonAdapter(private val moshi: Moshi) : JsonAdapter<StudyTimeEntryResponseDto>() {
  override fun fromJson(reader: JsonReader): StudyTimeEntryResponseDto? {
    if (reader.peek() == JsonReader.Token.NULL) {
      reader.nextNull<Any>()
      return null
    }
    val raw = reader.readJsonValue()
    // Anything but a JSON object decodes to null.
    if (raw !is Map<*, *>) return null
    
    var coreMap: Map<*, *> = raw
    // Checked before "data"; a "body" that is not an object falls through to "data", then to the
    // raw map.
    if (raw["body"] is Map<*, *>) {
        coreMap = raw["body"] as Map<*, *>
    } else if (raw["data"] is Map<*, *>) {
        coreMap = raw["data"] as Map<*, *>
    }

    val jsonStr = moshi.adapter<Map<*, *>>(Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java)).toJson(coreMap)
    
    // Factory is skipped here, which stops this adapter from delegating to itself.
    return moshi.nextAdapter<StudyTimeEntryResponseDto>(Factory, StudyTimeEntryResponseDto::class.java, emptySet()).fromJson(jsonStr)
  }

  override fun toJson(writer: JsonWriter, value: StudyTimeEntryResponseDto?) {
    moshi.nextAdapter<StudyTimeEntryResponseDto>(Factory, StudyTimeEntryResponseDto::class.java, emptySet()).toJson(writer, value)
  }

  object Factory : JsonAdapter.Factory {
    override fun create(
      type: Type,
      annotations: Set<Annotation>,
      moshi: Moshi,
    ): JsonAdapter<*>? {
      if (type != StudyTimeEntryResponseDto::class.java) return null
      if (annotations.isNotEmpty()) return null
      return StudyTimeEntryResponseJsonAdapter(moshi)
    }
  }
}
