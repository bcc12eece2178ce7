/*
 * Reads a study execution batch response that arrives either as a bare JSON array of run ids or as
 * an object with succeeded, failed, runIds and body keys, and writes it back as a run id array.
 * fromJson picks a branch from the first token. parseBatchBody walks the object's keys and
 * recurses into nested body objects, merging their lists into the caller's accumulators. Factory
 * supplies this adapter only for the exact DTO type with no qualifier annotations. The reader is
 * consumed strictly in order, so each branch must fully read or skip its value before the next
 * name is read.
 */
package com.example.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Type

class StudyExecutionBatchResponseJsonAdapter : JsonAdapter<StudyExecutionBatchResponseDto>() {

  override fun fromJson(reader: JsonReader): StudyExecutionBatchResponseDto? {
    // A JSON null yields a null DTO rather than an empty one.
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull()
    }
    // The response is either a bare array of run ids or a batch body object.
    return when (reader.peek()) {
      JsonReader.Token.BEGIN_ARRAY -> {
        val runIds = mutableListOf<String>()
        reader.beginArray()
        while (reader.hasNext()) {
          // Null elements are dropped, so ["a", null, "b"] gives run ids a and b.
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.nextNull<Unit>()
            continue
          }
          runIds.add(reader.nextString())
        }
        reader.endArray()
        StudyExecutionBatchResponseDto(runIds = runIds)
      }
      JsonReader.Token.BEGIN_OBJECT -> parseBatchBody(reader)
      else -> {
        // Any scalar top-level value is skipped and yields an empty, non-null run id list.
        reader.skipValue()
        StudyExecutionBatchResponseDto(runIds = emptyList())
      }
    }
  }

  /**
   * Fills local lists as keys arrive in any order. runIds stays null unless a runIds array
   * appears, unlike the empty list produced for a bare array or a scalar.
   */
  private fun parseBatchBody(
    reader: JsonReader,
  ): StudyExecutionBatchResponseDto {
    val succeeded = mutableListOf<BatchSucceededExecutionEventDto>()
    val failed = mutableListOf<BatchFailedExecutionEventDto>()
    var runIds: List<String>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.nextName()) {
        "succeeded" -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.nextNull<Unit>()
            // Here continue resumes the outer key loop after the null is consumed, leaving
            // succeeded unchanged.
            continue
          }
          reader.beginArray()
          while (reader.hasNext()) {
            reader.beginObject()
            // Missing fields fall back to an empty string and zero. Unknown fields are skipped so
            // that endObject finds the object closed.
            var clientEventId = ""
            var runId = ""
            var preResetSeconds = 0
            while (reader.hasNext()) {
              when (reader.nextName()) {
                "clientEventId" -> clientEventId = reader.nextString()
                "runId" -> runId = reader.nextString()
                "preResetSeconds" -> preResetSeconds = reader.nextInt()
                else -> reader.skipValue()
              }
            }
            reader.endObject()
            succeeded.add(
              BatchSucceededExecutionEventDto(
                clientEventId = clientEventId,
                runId = runId,
                preResetSeconds = preResetSeconds,
              ),
            )
          }
          reader.endArray()
        }
        "failed" -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.nextNull<Unit>()
            continue
          }
          reader.beginArray()
          while (reader.hasNext()) {
            reader.beginObject()
            var clientEventId = ""
            var reason = ""
            // code and retryable stay null when they are absent or explicitly null, whereas
            // clientEventId and reason default to empty strings.
            var code: String? = null
            var retryable: Boolean? = null
            while (reader.hasNext()) {
              when (reader.nextName()) {
                "clientEventId" -> clientEventId = reader.nextString()
                "reason" -> reason = reader.nextString()
                "code" -> {
                  if (reader.peek() == JsonReader.Token.NULL) {
                    reader.nextNull<Unit>()
                    code = null
                  } else {
                    code = reader.nextString()
                  }
                }
                "retryable" -> {
                  if (reader.peek() == JsonReader.Token.NULL) {
                    reader.nextNull<Unit>()
                    retryable = null
                  } else {
                    retryable = reader.nextBoolean()
                  }
                }
                else -> reader.skipValue()
              }
            }
            reader.endObject()
            failed.add(
              BatchFailedExecutionEventDto(
                clientEventId = clientEventId,
                reason = reason,
                code = code,
                retryable = retryable,
              ),
            )
          }
          reader.endArray()
        }
        "runIds" -> {
          if (reader.peek() == JsonReader.Token.NULL) {
            reader.nextNull<Unit>()
            continue
          }
          val ids = mutableListOf<String>()
          reader.beginArray()
          while (reader.hasNext()) {
            if (reader.peek() == JsonReader.Token.NULL) {
              reader.nextNull<Unit>()
              continue
            }
            ids.add(reader.nextString())
          }
          reader.endArray()
          // A later runIds key replaces an earlier one rather than appending to it.
          runIds = ids
        }
        // A nested envelope is merged into the outer result.
        "body" -> {
          if (reader.peek() == JsonReader.Token.BEGIN_OBJECT) {
            val nested = parseBatchBody(reader)
            // Nested run ids replace the outer ones only when they are non-null. A runIds key read
            // after body overrides them again, so key order decides the result.
            nested.runIds?.let { runIds = it }
            succeeded.addAll(nested.succeeded)
            failed.addAll(nested.failed)
          } else {
            // A body that is not an object, including null, is skipped whole.
            reader.skipValue()
          }
        }
        else -> reader.skipValue()
      }
    }
    reader.endObject()
    return StudyExecutionBatchResponseDto(
      runIds = runIds,
      succeeded = succeeded,
      failed = failed,
    )
  }

  override fun toJson(writer: JsonWriter, value: StudyExecutionBatchResponseDto?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    // Only run ids are written, so succeeded and failed entries read from an object are not
    // written back. A null runIds becomes an empty array.
    writer.beginArray()
    value.runIds?.forEach { writer.value(it) }
    writer.endArray()
  }

  object Factory : JsonAdapter.Factory {
    override fun create(
      type: Type,
      annotations: Set<Annotation>,
      moshi: Moshi,
    ): JsonAdapter<*>? {
      // Returning null lets Moshi fall through to other factories for any other type or for
      // annotated uses.
      if (type != StudyExecutionBatchResponseDto::class.java || annotations.isNotEmpty()) return null
      return StudyExecutionBatchResponseJsonAdapter()
    }
  }
}
