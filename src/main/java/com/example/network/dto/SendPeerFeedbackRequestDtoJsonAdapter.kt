/*
 * Serializes SendPeerFeedbackRequestDto as a JSON object holding a single string key, "code".
 * fromJson requires the value and throws in two separate cases: when "code" is JSON null, and when
 * it is absent after the whole object has been consumed. Any other key is skipped along with its
 * value.
 */
package com.example.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SendPeerFeedbackRequestDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SendPeerFeedbackRequestDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of("code")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "code")

    override fun toString(): String = "GeneratedJsonAdapter(${"SendPeerFeedbackRequestDto"})"

    override fun fromJson(reader: JsonReader): SendPeerFeedbackRequestDto {
        var code: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // With repeated "code" keys the last value wins, but a null in any of them throws
                // at once.
                0 -> code = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("code", "code",
                    reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return SendPeerFeedbackRequestDto(
            code = code ?: throw Util.missingProperty("code", "code", reader),
        )
    }

    /**
     * Writing a null DTO throws, so callers holding a nullable value need the nullSafe wrapper.
     */
    override fun toJson(writer: JsonWriter, value_: SendPeerFeedbackRequestDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("code")
        stringAdapter.toJson(writer, value_.code)
        writer.endObject()
    }
}
