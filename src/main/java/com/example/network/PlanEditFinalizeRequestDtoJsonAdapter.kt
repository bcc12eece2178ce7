/*
 * Reads and writes PlanEditFinalizeRequestDto as a JSON object with Moshi's streaming API. It uses
 * the same options-index dispatch as the metadata adapter but requires every field. A key whose
 * value reads as null fails at once with unexpectedNull. A key never seen fails after the closing
 * brace with missingProperty, so a DTO is built only when all three keys are present.
 */
package com.example.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@OptIn(ExperimentalStdlibApi::class)
class PlanEditFinalizeRequestDtoJsonAdapter(moshi: Moshi) : JsonAdapter<PlanEditFinalizeRequestDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("requestId", "sessionId",
      "expectedRevision")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "requestId")

  /**
   * Int::class.java is the primitive type, unlike the boxed type used for the nullable fields.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "expectedRevision")

  /**
   * 48 is the exact length of the text: 21 for the prefix, 26 for the class name and 1 for the
   * parenthesis.
   */
  override fun toString(): String = buildString(48) {
      append("GeneratedJsonAdapter(").append("PlanEditFinalizeRequestDto").append(')') }

  override fun fromJson(reader: JsonReader): PlanEditFinalizeRequestDto {
    var requestId: String? = null
    var sessionId: String? = null
    var expectedRevision: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> requestId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("requestId",
            "requestId", reader)
        1 -> sessionId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sessionId",
            "sessionId", reader)
        2 -> expectedRevision = intAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("expectedRevision", "expectedRevision", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Arguments are checked in the order written, so an object missing both ids reports requestId
    // first.
    return PlanEditFinalizeRequestDto(
        requestId = requestId ?: throw Util.missingProperty("requestId", "requestId", reader),
        sessionId = sessionId ?: throw Util.missingProperty("sessionId", "sessionId", reader),
        expectedRevision = expectedRevision ?: throw Util.missingProperty("expectedRevision",
            "expectedRevision", reader)
    )
  }

  /**
   * Writes the three keys in options order; none of the properties can be null, so all three
   * always appear.
   */
  override fun toJson(writer: JsonWriter, value_: PlanEditFinalizeRequestDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("requestId")
    stringAdapter.toJson(writer, value_.requestId)
    writer.name("sessionId")
    stringAdapter.toJson(writer, value_.sessionId)
    writer.name("expectedRevision")
    intAdapter.toJson(writer, value_.expectedRevision)
    writer.endObject()
  }
}
