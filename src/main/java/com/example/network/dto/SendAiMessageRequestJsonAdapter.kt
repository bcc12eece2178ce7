/*
 * Reads and writes SendAiMessageRequest as a JSON object with "content" and "attachments". content
 * is required and non-null. fromJson throws if that key holds JSON null or never appears.
 * attachments may be absent or null and then stays null. Unknown keys are skipped together with
 * their values, so extra fields in the input do not fail parsing.
 */
package com.example.network.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class SendAiMessageRequestJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SendAiMessageRequest>() {
    private val options: JsonReader.Options = JsonReader.Options.of("content", "attachments")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "content")

    /**
     * Building the parameterized List<AiAttachmentDto> type lets Moshi resolve an element adapter
     * for AiAttachmentDto rather than treating the value as a raw list.
     */
    private val nullableListOfAiAttachmentDtoAdapter: JsonAdapter<List<AiAttachmentDto>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, AiAttachmentDto::class.java),
        emptySet(), "attachments")

    override fun toString(): String = "GeneratedJsonAdapter(${"SendAiMessageRequest"})"

    override fun fromJson(reader: JsonReader): SendAiMessageRequest {
        var content: String? = null
        var attachments: List<AiAttachmentDto>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A present but null content fails here with an error naming the property, before
                // the missing-key check at construction can run.
                0 -> content = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("content",
                    "content", reader)
                1 -> attachments = nullableListOfAiAttachmentDtoAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // content is still null here only if the key never appeared, and missingProperty reports
        // that as an error.
        return SendAiMessageRequest(
            content = content ?: throw Util.missingProperty("content", "content", reader),
            attachments = attachments,
        )
    }

    override fun toJson(writer: JsonWriter, value_: SendAiMessageRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("content")
        stringAdapter.toJson(writer, value_.content)
        writer.name("attachments")
        nullableListOfAiAttachmentDtoAdapter.toJson(writer, value_.attachments)
        writer.endObject()
    }
}
