/*
 * Reads and writes PlanEditFinalizeMetadataDto as a JSON object with Moshi's streaming reader and
 * writer. fromJson matches each key against a fixed options table and hands its value to one of
 * three shared nullable adapters. It keeps each result in a local and builds the DTO only after
 * the closing brace. toJson writes the twelve keys back in the same order. No field is checked for
 * presence, so a partial or empty object still yields a DTO.
 */
package com.example.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

@OptIn(ExperimentalStdlibApi::class)
class PlanEditFinalizeMetadataDtoJsonAdapter(moshi: Moshi) : JsonAdapter<PlanEditFinalizeMetadataDto>() {
  /**
   * Position in this list is the index selectName returns, and the when branches in fromJson
   * depend on it: "draftRevision" is index 3, so it goes to the Int adapter. Adding or reordering
   * names means renumbering those branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("requestId",
      "sessionId", "draftId", "draftRevision", "sessionStatus", "draftStatus",
      "sourcePlanVersionId", "publishedPlanVersionId", "publishedChanged",
      "finalizeRevisionId", "committedAt", "replayed")

  /**
   * One String adapter serves all nine String fields; the last argument only labels it.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "requestId")

  /**
   * javaObjectType requests the boxed Integer rather than primitive int, so the adapter's result
   * type can be null.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "draftRevision")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "publishedChanged")

  /**
   * 49 is the exact length of the resulting text: 21 for the prefix, 27 for the class name and 1
   * for the closing parenthesis.
   */
  override fun toString(): String = buildString(49) {
      append("GeneratedJsonAdapter(").append("PlanEditFinalizeMetadataDto").append(')') }

  override fun fromJson(reader: JsonReader): PlanEditFinalizeMetadataDto {
    // Each field starts null and stays null if its key never appears; a repeated key overwrites
    // the earlier value, so the last one wins.
    var requestId: String? = null
    var sessionId: String? = null
    var draftId: String? = null
    var draftRevision: Int? = null
    var sessionStatus: String? = null
    var draftStatus: String? = null
    var sourcePlanVersionId: String? = null
    var publishedPlanVersionId: String? = null
    var publishedChanged: Boolean? = null
    var finalizeRevisionId: String? = null
    var committedAt: String? = null
    var replayed: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> requestId = nullableStringAdapter.fromJson(reader)
        1 -> sessionId = nullableStringAdapter.fromJson(reader)
        2 -> draftId = nullableStringAdapter.fromJson(reader)
        3 -> draftRevision = nullableIntAdapter.fromJson(reader)
        4 -> sessionStatus = nullableStringAdapter.fromJson(reader)
        5 -> draftStatus = nullableStringAdapter.fromJson(reader)
        6 -> sourcePlanVersionId = nullableStringAdapter.fromJson(reader)
        7 -> publishedPlanVersionId = nullableStringAdapter.fromJson(reader)
        8 -> publishedChanged = nullableBooleanAdapter.fromJson(reader)
        9 -> finalizeRevisionId = nullableStringAdapter.fromJson(reader)
        10 -> committedAt = nullableStringAdapter.fromJson(reader)
        11 -> replayed = nullableBooleanAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue consumes the whole value, including a nested object or array, which keeps
          // the reader aligned for the next name.
          reader.skipValue()
        }
      }
    }
    // Consumes the closing brace so the reader sits after this object for whatever encloses it.
    reader.endObject()
    return PlanEditFinalizeMetadataDto(
        requestId = requestId,
        sessionId = sessionId,
        draftId = draftId,
        draftRevision = draftRevision,
        sessionStatus = sessionStatus,
        draftStatus = draftStatus,
        sourcePlanVersionId = sourcePlanVersionId,
        publishedPlanVersionId = publishedPlanVersionId,
        publishedChanged = publishedChanged,
        finalizeRevisionId = finalizeRevisionId,
        committedAt = committedAt,
        replayed = replayed
    )
  }

  override fun toJson(writer: JsonWriter, value_: PlanEditFinalizeMetadataDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every key is written in the options order; for a null property, whether the key appears
    // depends on the writer's serializeNulls setting.
    writer.beginObject()
    writer.name("requestId")
    nullableStringAdapter.toJson(writer, value_.requestId)
    writer.name("sessionId")
    nullableStringAdapter.toJson(writer, value_.sessionId)
    writer.name("draftId")
    nullableStringAdapter.toJson(writer, value_.draftId)
    writer.name("draftRevision")
    nullableIntAdapter.toJson(writer, value_.draftRevision)
    writer.name("sessionStatus")
    nullableStringAdapter.toJson(writer, value_.sessionStatus)
    writer.name("draftStatus")
    nullableStringAdapter.toJson(writer, value_.draftStatus)
    writer.name("sourcePlanVersionId")
    nullableStringAdapter.toJson(writer, value_.sourcePlanVersionId)
    writer.name("publishedPlanVersionId")
    nullableStringAdapter.toJson(writer, value_.publishedPlanVersionId)
    writer.name("publishedChanged")
    nullableBooleanAdapter.toJson(writer, value_.publishedChanged)
    writer.name("finalizeRevisionId")
    nullableStringAdapter.toJson(writer, value_.finalizeRevisionId)
    writer.name("committedAt")
    nullableStringAdapter.toJson(writer, value_.committedAt)
    writer.name("replayed")
    nullableBooleanAdapter.toJson(writer, value_.replayed)
    writer.endObject()
  }
}
