/*
 * Converts PlanDraftCommandRequestDto to and from a JSON object with Moshi. Each property is
 * handled by an adapter taken from the supplied Moshi instance. fromJson reads the three
 * properties, in any order, into nullable locals and builds the object only after the closing
 * brace is consumed. toJson writes them back in a fixed order.
 */
package com.example.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PlanDraftCommandRequestDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<PlanDraftCommandRequestDto>() {
  /**
   * The order of names here fixes the indexes that selectName returns below: 0 is requestId, 1 is
   * expectedRevision and 2 is command.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("requestId", "expectedRevision",
      "command")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "requestId")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "expectedRevision")

  private val planDraftCommandWireDtoAdapter: JsonAdapter<PlanDraftCommandWireDto> =
      moshi.adapter(PlanDraftCommandWireDto::class.java, emptySet(), "command")

  override fun toString(): String = buildString(48) {
      append("GeneratedJsonAdapter(").append("PlanDraftCommandRequestDto").append(')') }

  /**
   * All three properties are required. An explicit JSON null throws as soon as it is read, but an
   * absent name throws only after the whole object has been consumed. If a name appears more than
   * once, its last value is kept.
   */
  override fun fromJson(reader: JsonReader): PlanDraftCommandRequestDto {
    var requestId: String? = null
    var expectedRevision: Int? = null
    var command: PlanDraftCommandWireDto? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> requestId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("requestId",
            "requestId", reader)

        1 -> expectedRevision = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("expectedRevision",
            "expectedRevision", reader)

        2 -> command = planDraftCommandWireDtoAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("command", "command", reader)

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return PlanDraftCommandRequestDto(
        requestId = requestId ?: throw Util.missingProperty("requestId", "requestId", reader),
        expectedRevision = expectedRevision ?: throw Util.missingProperty("expectedRevision", "expectedRevision", reader),
        command = command ?: throw Util.missingProperty("command", "command", reader)
    )
  }

  /**
   * A null value is rejected instead of being written as JSON null. Callers that need to write
   * null must use the nullSafe wrapper.
   */
  override fun toJson(writer: JsonWriter, value_: PlanDraftCommandRequestDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("requestId")
    stringAdapter.toJson(writer, value_.requestId)
    writer.name("expectedRevision")
    intAdapter.toJson(writer, value_.expectedRevision)
    writer.name("command")
    planDraftCommandWireDtoAdapter.toJson(writer, value_.command)
    writer.endObject()
  }
}
