/*
 * Reads a study time entries list response, unwraps a "body" or "data" object if one is present,
 * and passes the inner object to the next adapter in the Moshi chain. The inner map is written
 * back to a JSON string so that adapter can parse it as usual. Factory supplies this adapter only
 * for the exact DTO class with no qualifier annotations. Writing adds no envelope.
 */
package com.example.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Type

// Unwraps a "body" or "data" envelope object, if present, before handing the payload to the next adapter.
class StudyTimeEntriesListResponseJsonAdapter(private val moshi: Moshi) : JsonAdapter<StudyTimeEntriesListResponseDto>() {
  override fun fromJson(reader: JsonReader): StudyTimeEntriesListResponseDto? {
    if (reader.peek() == JsonReader.Token.NULL) {
      reader.nextNull<Any>()
      return null
    }
    val raw = reader.readJsonValue()
    // A top-level array, string or number yields null instead of an error.
    if (raw !is Map<*, *>) return null
    
    var coreMap: Map<*, *> = raw
    // "body" wins over "data": for {"body":{...},"data":{...}} only body is decoded.
    if (raw["body"] is Map<*, *>) {
        coreMap = raw["body"] as Map<*, *>
    } else if (raw["data"] is Map<*, *>) {
        coreMap = raw["data"] as Map<*, *>
    }

    val jsonStr = moshi.adapter<Map<*, *>>(Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java)).toJson(coreMap)
    
    // Passing Factory to nextAdapter skips this factory, so the call reaches a later adapter and
    // does not recurse into this one.
    return moshi.nextAdapter<StudyTimeEntriesListResponseDto>(Factory, StudyTimeEntriesListResponseDto::class.java, emptySet()).fromJson(jsonStr)
  }

  override fun toJson(writer: JsonWriter, value: StudyTimeEntriesListResponseDto?) {
    moshi.nextAdapter<StudyTimeEntriesListResponseDto>(Factory, StudyTimeEntriesListResponseDto::class.java, emptySet()).toJson(writer, value)
  }

  object Factory : JsonAdapter.Factory {
    override fun create(
      type: Type,
      annotations: Set<Annotation>,
      moshi: Moshi,
    ): JsonAdapter<*>? {
      if (type != StudyTimeEntriesListResponseDto::class.java) return null
      // Qualified uses of the type fall through to other factories.
      if (annotations.isNotEmpty()) return null
      return StudyTimeEntriesListResponseJsonAdapter(moshi)
    }
  }
}
